/*
 * Describes a GET of the current user's blocked profiles. No query or body is built, and the
 * response is decoded into an ArrayList of Profile, which is passed to the Handler together with
 * the response code.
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

public class GetBlockedProfilesRequest extends RESTRequest<GetBlockedProfilesRequest.Handler, ArrayList<Profile>> {

	public GetBlockedProfilesRequest(RESTCredentials restCredentials) {
		super(restCredentials);
	}

	@Override
	public HTTPMethod getMethod() {
		return HTTPMethod.GET;
	}

	@Override
	public String getAPIPath() {
		return "/private/profiles/me/blocked";
	}

	@Override
	public String buildTextPayload(RESTPayloadBuilder payloadBuilder) {
		return null;
	}

	@Override
	public byte[] buildBinaryPayload(RESTPayloadBuilder payloadBuilder) {
		return null;
	}

	@Override
	public String buildQuery(RESTQueryBuilder queryBuilder) {
		return null;
	}

	@Override
	public Type getResponseType() {
		// A plain Class cannot carry the ArrayList<Profile> type argument, so an anonymous Gson
		// TypeToken subclass captures the full generic type for decoding; a new token is created
		// on each call.
		return new TypeToken<ArrayList<Profile>>() {}.getType();
	}

	public interface Handler {
		void onGetBlockedProfilesResponseReceived(GetBlockedProfilesRequest request, int responseCode, ArrayList<Profile> profiles);
	}

	@Override
	public void notifyHandlerOnResponseReceived(Handler handler, int responseCode, ArrayList<Profile> response, HashMap<String, RESTHeader> headers) {
		// The headers map is not read here.
		handler.onGetBlockedProfilesResponseReceived(this, responseCode, response);
	}

	
	
}
