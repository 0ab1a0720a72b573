/*
 * Describes a GET that fetches updates for one chat since a given timestamp, decoded as a
 * ChatUpdate. The chat ID goes into the path, and the query builder is handed this request, whose
 * getters expose the ID and the timestamp. No body is built. The decoded update and status code
 * are forwarded to the Handler without the headers.
 */
package com.alnovel.bangbang.rest.request;

import com.alnovel.bangbang.chat.primitive.ChatUpdate;
import com.alnovel.bangbang.rest.RESTCredentials;
import com.alnovel.bangbang.rest.RESTHeader;
import com.alnovel.bangbang.rest.RESTRequest;
import com.alnovel.bangbang.rest.builder.RESTPayloadBuilder;
import com.alnovel.bangbang.rest.builder.RESTQueryBuilder;
import com.alnovel.util.HTTPMethod;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ReadChatRequest extends RESTRequest<ReadChatRequest.Handler, ChatUpdate> {
	
	private String chatID;
	/**
	 * Stored as given; this class does not check it, so zero or negative values reach the query
	 * builder unchanged.
	 */
	private long sinceTimestamp;
	
	public ReadChatRequest(RESTCredentials creds,
	                       String chatID,
	                       long sinceTimestamp) {
		super(creds);
		
		this.chatID = chatID;
		this.sinceTimestamp = sinceTimestamp;
	}

	public String getChatID() {
		return chatID;
	}

	public long getSinceTimestamp() {
		return sinceTimestamp;
	}

	@Override
	public HTTPMethod getMethod() {
		return HTTPMethod.GET;
	}

	@Override
	public String getAPIPath() {
		// For chatID "room7" the path is /private/chat/read/room7; here the ID comes after "read",
		// not before the action as in the other chat paths.
		return "/private/chat/read/"+chatID;
	}

	@Override
	public String buildQuery(RESTQueryBuilder builder) {
		return builder.buildQuery(this);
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
		return ChatUpdate.class;
	}

	@Override
	public void notifyHandlerOnResponseReceived(
			Handler handler, int statusCode, ChatUpdate response, HashMap<String, RESTHeader> responseHeaders) {
		handler.onReadChatResponseReceived(
				this, statusCode, response);
	}
	
	public interface Handler {
		public void onReadChatResponseReceived(
				ReadChatRequest request, int statusCode, ChatUpdate response);
	}

}
