/*
 * Describes a GET for a single Profile by ID that also reads a server clock value from the
 * response headers. The ID is appended to the path, and no query or body is built. On response,
 * the Bang-Server-Time header is looked up and parsed as a long, and the Handler receives it
 * together with the status code and the Profile.
 */
package com.alnovel.bangbang.rest.request;

import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.rest.RESTCredentials;
import com.alnovel.bangbang.rest.RESTHeader;
import com.alnovel.bangbang.rest.RESTRequest;
import com.alnovel.bangbang.rest.builder.RESTPayloadBuilder;
import com.alnovel.bangbang.rest.builder.RESTQueryBuilder;
import com.alnovel.util.HTTPMethod;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ProfileRequest extends RESTRequest<ProfileRequest.Handler, Profile>{

	private String profileID;
	
	public ProfileRequest(RESTCredentials creds,
	                      String profileID) {
		super(creds);
		
		this.profileID = profileID;
	}

	@Override
	public HTTPMethod getMethod() {
		return HTTPMethod.GET;
	}

	@Override
	public String getAPIPath() {
		// For profileID "42" the path becomes /private/profiles/42.
		return "/private/profiles/"+profileID;
	}

	@Override
	public String buildQuery(RESTQueryBuilder builder) {
		return null;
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
	public Type getResponseType() {
		return Profile.class;
	}

	@Override
	public void notifyHandlerOnResponseReceived(
			Handler handler, int statusCode, Profile response, HashMap<String, RESTHeader> responseHeaders) {
		// HashMap keys match exactly, so a header stored under any other spelling or case is
		// treated as absent.
		RESTHeader bangTimeHeader = responseHeaders.get("Bang-Server-Time");
		
		handler.onProfileResponseReceived(
				this, statusCode, response, bangTimeHeader != null ? Long.parseLong(bangTimeHeader.getValue()) : 0);
	}
	
	public interface Handler {
		public void onProfileResponseReceived(
				ProfileRequest request, int statusCode, Profile response, long bangServerTime);
	}

}
