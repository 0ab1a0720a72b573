/*
 * Describes a POST that submits two integer ratings for one party in one chat. The chat and party
 * IDs form the path, while the whole request, with its ratings exposed by getters, goes to the
 * payload builder for the text body. There is no query and no binary body. The response is typed
 * Void, so the Handler gets only the status code.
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

public class RateChatRequest extends RESTRequest<RateChatRequest.Handler, Void>{

	private String chatID;
	private String partyID;
	/**
	 * Neither rating is bounded by this class; any int the caller passes, including zero or a
	 * negative value, reaches the payload builder.
	 */
	private int attractivenessRating;
	private int likenessRating;
	
	public RateChatRequest(RESTCredentials creds,
	                       String chatID,
	                       String partyID,
	                       int attractivenessRating,
	                       int likenessRating) {
		super(creds);
		
		this.chatID = chatID;
		this.partyID = partyID;
		this.attractivenessRating = attractivenessRating;
		this.likenessRating = likenessRating;
	}

	public String getChatID() {
		return chatID;
	}

	public String getPartyID() {
		return partyID;
	}

	public int getAttractivenessRating() {
		return attractivenessRating;
	}

	public int getLikenessRating() {
		return likenessRating;
	}

	@Override
	public HTTPMethod getMethod() {
		return HTTPMethod.POST;
	}

	@Override
	public String getAPIPath() {
		// For chatID "c1" and partyID "p2" the path is /private/chat/c1/p2/evaluate, with the chat
		// ID first and the party ID second.
		return "/private/chat/"+chatID+"/"+partyID+"/evaluate";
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
		return Void.class;
	}

	@Override
	public void notifyHandlerOnResponseReceived(
			Handler handler, int statusCode, Void response, HashMap<String, RESTHeader> responseHeaders) {
		// The Void response and the headers are discarded; only the status code is forwarded.
		handler.onRateChatResponseReceived(
				this, statusCode);
	}
	
	public interface Handler {
		public void onRateChatResponseReceived(
				RateChatRequest request, int statusCode);
	}

}
