/*
 * Describes a POST that sets the user's own profile to a gender and an age. Both values are
 * exposed by getters and serialized by the payload builder into the text body, with no query and
 * no binary body. The reply is typed Void, so the Handler receives only the request and the status
 * code.
 */
package com.alnovel.bangbang.rest.request;

import com.alnovel.bangbang.profile.Gender;
import com.alnovel.bangbang.rest.RESTCredentials;
import com.alnovel.bangbang.rest.RESTHeader;
import com.alnovel.bangbang.rest.RESTRequest;
import com.alnovel.bangbang.rest.builder.RESTPayloadBuilder;
import com.alnovel.bangbang.rest.builder.RESTQueryBuilder;
import com.alnovel.util.HTTPMethod;

import java.lang.reflect.Type;
import java.util.HashMap;

public class PostMyProfileRequest extends RESTRequest<PostMyProfileRequest.Handler, Void>{
	
	private Gender gender;
	/**
	 * Passed through unchanged; this class applies no range check, so a zero or negative age
	 * reaches the payload builder as is.
	 */
	private int age;
	
	public PostMyProfileRequest(RESTCredentials creds,
	                          Gender gender,
	                          int age) {
		super(creds);
		
		this.gender = gender;
		this.age = age;
	}

	public Gender getGender() {
		return gender;
	}

	public int getAge() {
		return age;
	}

	@Override
	public HTTPMethod getMethod() {
		return HTTPMethod.POST;
	}

	@Override
	public String getAPIPath() {
		return "/private/profiles/me";
	}

	@Override
	public String buildQuery(RESTQueryBuilder builder) {
		return null;
	}

	@Override
	public String buildTextPayload(RESTPayloadBuilder builder) {
		return builder.buildPayload(this);
	}

	@Override
	public byte[] buildBinaryPayload(RESTPayloadBuilder builder) {
		return null;
	}

	@Override
	public Type getResponseType() {
		// Void.class declares that no response object is decoded, which is why the notification
		// below never touches its response argument.
		return Void.class;
	}

	@Override
	public void notifyHandlerOnResponseReceived(
			Handler handler, int statusCode, Void response, HashMap<String, RESTHeader> responseHeaders) {
		handler.onPostMyProfileResponseReceived(
				this, statusCode);
	}
	
	public interface Handler {
		public void onPostMyProfileResponseReceived(
				PostMyProfileRequest request, int statusCode);
	}

}
