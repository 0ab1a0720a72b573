/*
 * Describes a GET of the signed-in user's own profile. No query or body is sent, and the reply is
 * decoded as a Profile. An Android-Version response header is read as a minimum app version, which
 * the Handler receives alongside the profile.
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

public class GetMyProfileRequest extends RESTRequest<GetMyProfileRequest.Handler, Profile> {

	private static final String ANDROID_VERSION_HEADER_KEY = "Android-Version";
	
	public GetMyProfileRequest(RESTCredentials restCredentials) {
		super(restCredentials);
	}

	@Override
	public HTTPMethod getMethod() {
		return HTTPMethod.GET;
	}

	@Override
	public String getAPIPath() {
		return "/private/profiles/me";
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
		return Profile.class;
	}

	public interface Handler {
		void onGetMyProfileResponseReceived(GetMyProfileRequest request, int responseCode, Profile profile, Integer minAppVersion);
	}

	@Override
	public void notifyHandlerOnResponseReceived(Handler handler, int responseCode, Profile response, HashMap<String, RESTHeader> headers) {
		// This stays null when the headers map is null or lacks the header, so handlers must treat
		// null as "no minimum given".
		Integer minAppVersion = null;
		if (headers != null) {
			RESTHeader header = headers.get(ANDROID_VERSION_HEADER_KEY);
			if (header != null) {
				// The header value must be a plain integer such as "42"; anything else makes
				// Integer.parseInt throw NumberFormatException, and the handler is not called.
				minAppVersion = Integer.parseInt(header.getValue());
			}
		}
		handler.onGetMyProfileResponseReceived(this, responseCode, response, minAppVersion);
	}

}
