/*
 * Describes a GET for the showcase profile list, typed as ArrayList<Profile>, that carries only
 * credentials. buildQuery still passes the request to the query builder, and both payload methods
 * return null. The response list and status code go to the nested Handler, and response headers
 * are ignored.
 */
package com.alnovel.bangbang.rest.request;

import com.google.gson.reflect.TypeToken;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.rest.RESTCredentials;
import com.alnovel.bangbang.rest.RESTHeader;
import com.alnovel.bangbang.rest.RESTRequest;
import com.alnovel.bangbang.rest.builder.RESTPayloadBuilder;
import com.alnovel.bangbang.rest.builder.RESTQueryBuilder;
import com.alnovel.util.HTTPMethod;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class GetShowcaseProfilesRequest extends RESTRequest<GetShowcaseProfilesRequest.Handler, ArrayList<Profile>>{
	
	public GetShowcaseProfilesRequest(RESTCredentials creds) {
		super(creds);
	}

	@Override
	public HTTPMethod getMethod() {
		return HTTPMethod.GET;
	}

	@Override
	public String getAPIPath() {
		return "/private/profiles/showcase";
	}

	@Override
	public String buildTextPayload(RESTPayloadBuilder builder) {
		return null;
	}

	@Override
	public byte[] buildBinaryPayload(RESTPayloadBuilder builder) {
		return null;
	}

	@Override
	public String buildQuery(RESTQueryBuilder builder) {
		// Even with no fields of its own, this request delegates the query to the builder's
		// overload for its type instead of returning null as the POST requests do.
		return builder.buildQuery(this);
	}

	@Override
	public Type getResponseType() {
		// The TypeToken subclass keeps the ArrayList<Profile> element type for deserialization,
		// which Profile.class or ArrayList.class alone would lose.
		return new TypeToken<ArrayList<Profile>>(){}.getType();
	}

	@Override
	public void notifyHandlerOnResponseReceived(
			Handler handler, int statusCode, ArrayList<Profile> response, HashMap<String, RESTHeader> responseHeaders) {
		handler.onGetShowcaseProfilesResponseReceived(
				this, statusCode, response);
	}
	
	public interface Handler {
		public void onGetShowcaseProfilesResponseReceived(
				GetShowcaseProfilesRequest request, int statusCode, ArrayList<Profile> response);
	}

}
