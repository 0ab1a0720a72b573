/*
 * Describes a POST that uploads the user's profile photo as raw bytes and expects no response
 * object. The bytes, held from construction, become the binary body each time it is built. There
 * is no query and no text body, and the Handler receives only the status code.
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

public class PostProfilePhotoRequest extends RESTRequest<PostProfilePhotoRequest.Handler, Void>{

	/**
	 * Holds the caller's array itself, not a copy, so edits the caller makes before the payload is
	 * built are uploaded; no getter exposes it.
	 */
	private byte[] profilePhotoImageData;
	
	public PostProfilePhotoRequest(RESTCredentials creds,
	                               byte[] profilePhotoImageData) {
		super(creds);

		this.profilePhotoImageData = profilePhotoImageData;
	}

	@Override
	public HTTPMethod getMethod() {
		return HTTPMethod.POST;
	}

	@Override
	public String getAPIPath() {
		return "/private/profiles/me/photo";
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
		// Returns a fresh copy on each call, so whoever sends the payload cannot change the stored
		// bytes; a null array given to the constructor throws here.
		return profilePhotoImageData.clone();
	}

	@Override
	public Type getResponseType() {
		return Void.class;
	}

	@Override
	public void notifyHandlerOnResponseReceived(
			Handler handler, int statusCode, Void response, HashMap<String, RESTHeader> responseHeaders) {
		handler.onPostProfilePhotoResponseReceived(
				this, statusCode);
	}
	
	public interface Handler {
		public void onPostProfilePhotoResponseReceived(
				PostProfilePhotoRequest request, int statusCode);
	}

}
