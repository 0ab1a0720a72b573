// Stand-in for the Facebook SDK's GraphObject (sign-in service): a Graph answer's JSON.
package com.facebook.model;

import org.json.JSONObject;

/**
 * A class here; in the SDK, an interface built by GraphObject.Factory.
 */
public class GraphObject {

	private final JSONObject json;

	public GraphObject(JSONObject json) {
		this.json = json;
	}

	public JSONObject getInnerJSONObject() {
		return json;
	}

}
