/*
 * Describes a GET of one portion of the chat history with a given party. The path is always
 * /private/chat, and the party and starting index travel in the query string that RESTQueryBuilder
 * builds from this object's getters. No body is sent, and the reply is decoded as a
 * ChatHistoryPortion handed to the Handler.
 */
package com.alnovel.bangbang.rest.request;

import com.alnovel.bangbang.chat.primitive.ChatHistoryPortion;
import com.alnovel.bangbang.rest.RESTCredentials;
import com.alnovel.bangbang.rest.RESTHeader;
import com.alnovel.bangbang.rest.RESTRequest;
import com.alnovel.bangbang.rest.builder.RESTPayloadBuilder;
import com.alnovel.bangbang.rest.builder.RESTQueryBuilder;
import com.alnovel.util.HTTPMethod;

import java.lang.reflect.Type;
import java.util.HashMap;

public class GetChatHistoryRequest extends RESTRequest<GetChatHistoryRequest.Handler, ChatHistoryPortion> {

	private String partyID;
	/**
	 * Sent as the start query parameter, for example start=20.
	 */
	private int historyIndex;
	
	public GetChatHistoryRequest(RESTCredentials restCredentials, String partyID, int historyIndex) {
		super(restCredentials);
		this.partyID = partyID;
		this.historyIndex = historyIndex;
	}
	
	public String getPartyID() { 
		return partyID; 
	}
	
	public int getHistoryIndex() { 
		return historyIndex; 
	}
	
	@Override
	public HTTPMethod getMethod() {
		return HTTPMethod.GET;
	}

	@Override
	public String getAPIPath() {
		return "/private/chat";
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
		// Yields start=<historyIndex>&withUser=<partyID>; this query is the only place where
		// partyID reaches the server.
		return queryBuilder.buildQuery(this);
	}

	@Override
	public Type getResponseType() {
		return ChatHistoryPortion.class;
	}

	public interface Handler {
		void onGetChatHistoryResponseReceived(GetChatHistoryRequest request, int responseCode, ChatHistoryPortion historyPortion);
	}
	
	@Override
	public void notifyHandlerOnResponseReceived(Handler handler, int responseCode, ChatHistoryPortion response, HashMap<String, RESTHeader> headers) {
		handler.onGetChatHistoryResponseReceived(this, responseCode, response);
	}

}
