/*
 * Describes a DELETE that removes one contact from the current user's friends list, addressed by
 * appending contactID to the path. No query or body is built, the response is typed Void, and only
 * the response code reaches the Handler.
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

public class DeleteContactRequest extends RESTRequest<DeleteContactRequest.Handler, Void> {

	private String contactID;
	
	public DeleteContactRequest(RESTCredentials credentials, String contactID) {
		super(credentials);
		this.contactID = contactID;
	}

	/**
	 * The handler receives this request, so this getter lets it find out which contact the
	 * response code refers to.
	 */
	public String getContactID() { 
		return contactID; 
	}
	
	@Override
	public HTTPMethod getMethod() {
		return HTTPMethod.DELETE;
	}

	@Override
	public String getAPIPath() {
		// contactID goes into the path unescaped, so it must be a valid path segment.
		return "/private/profiles/me/friends/" + contactID;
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
		void onDeleteContactResponseReceived(DeleteContactRequest request, int responseCode);
	}
	
	@Override
	public void notifyHandlerOnResponseReceived(Handler handler, int responseCode, Void response, HashMap<String, RESTHeader> headers) {
		handler.onDeleteContactResponseReceived(this, responseCode);
	}

}
