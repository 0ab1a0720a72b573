// Stand-in for the Facebook SDK's GraphUser (sign-in service): the "me" answer's id and names.
package com.facebook.model;

import org.json.JSONObject;

/**
 * An interface in the SDK, with getName and getBirthday too.
 */
public class GraphUser extends GraphObject {

	public GraphUser(JSONObject json) {
		super(json);
	}

	public String getId() {
		return getInnerJSONObject().optString("id", null);
	}

	public String getFirstName() {
		return getInnerJSONObject().optString("first_name", null);
	}

	public String getMiddleName() {
		return getInnerJSONObject().optString("middle_name", null);
	}

	public String getLastName() {
		return getInnerJSONObject().optString("last_name", null);
	}

}
