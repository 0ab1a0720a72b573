/*
 * Describes a POST that adds one profile to the current user's blocked list. The profile ID is
 * appended to the API path, and no query string or body is built because each builder hook returns
 * null. The response body is typed Void, so the handler hears only the HTTP response code.
 */
package com.alnovel.bangbang.rest.request;

import com.alnovel.bangbang.rest.RESTCredentials;
import com.alnovel.bangbang.rest.RESTHeader;
import com.alnovel.bangbang.rest.RESTRequest;
import com.alnovel.bangbang.rest.builder.RESTPayloadBuilder;
import com.alnovel.bangbang.rest.builder.RESTQueryBuilder;
import com.alnovel.util.HTTPMethod;

import java.lang.reflect.Type;
import java.util.HashMap;

public class BlockProfileRequest extends RESTRequest<BlockProfileRequest.Handler, Void> {

	private String profileID;
	
	public BlockProfileRequest(RESTCredentials restCredentials, String profileID) {
		super(restCredentials);
		this.profileID = profileID;
	}

	public String getProfileID() { 
		return profileID; 
	}
	
	@Override
	public HTTPMethod getMethod() {
		return HTTPMethod.POST;
	}

	@Override
	public String getAPIPath() {
		// profileID is concatenated as-is, so it must already be a valid path segment; a null ID
		// puts the text "null" in the path.
		return "/private/profiles/me/blocked/" + profileID;
	}

	@Override
	public String buildQuery(RESTQueryBuilder queryBuilder) {
		return null;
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
	public Type getResponseType() {
		return Void.class;
	}

	public interface Handler {
		void onBlockProfileResponseReceived(BlockProfileRequest request, int responseCode);
	}
	
	@Override
	public void notifyHandlerOnResponseReceived(Handler handler, int responseCode, Void response, HashMap<String, RESTHeader> headers) {
		handler.onBlockProfileResponseReceived(this, responseCode);
	}

}
