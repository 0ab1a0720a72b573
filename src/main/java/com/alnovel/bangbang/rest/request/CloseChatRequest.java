/*
 * Describes a DELETE of one chat, addressed by appending chatID to /private/chat/. It sends no
 * query or body, expects no response body (Void) and reports only the response code to its
 * Handler.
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

public class CloseChatRequest extends RESTRequest<CloseChatRequest.Handler, Void> {

	/**
	 * This field has no getter, so its value reaches the server only through the path built in
	 * getAPIPath.
	 */
	private String chatID;
	
	public CloseChatRequest(RESTCredentials restCredentials, String chatID) {
		super(restCredentials);
		this.chatID = chatID;
	}

	@Override
	public HTTPMethod getMethod() {
		return HTTPMethod.DELETE;
	}

	@Override
	public String getAPIPath() {
		return "/private/chat/" + chatID;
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
		void onCloseChatResponseReceived(CloseChatRequest request, int responseCode);
	}
	
	@Override
	public void notifyHandlerOnResponseReceived(Handler handler, int responseCode, Void response, HashMap<String, RESTHeader> headers) {
		handler.onCloseChatResponseReceived(this, responseCode);
	}

}
