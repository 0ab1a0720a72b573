/*
 * Describes the POST that confirms a chat invitation. RESTPayloadBuilder turns the device token
 * and invitation ID into a JSON body, and the reply is read as a ChatConfirmation. The handler
 * also receives a server time taken from a response header.
 */
package com.alnovel.bangbang.rest.request;

import com.alnovel.bangbang.handshake.ChatConfirmation;
import com.alnovel.bangbang.rest.RESTCredentials;
import com.alnovel.bangbang.rest.RESTHeader;
import com.alnovel.bangbang.rest.RESTRequest;
import com.alnovel.bangbang.rest.builder.RESTPayloadBuilder;
import com.alnovel.bangbang.rest.builder.RESTQueryBuilder;
import com.alnovel.util.HTTPMethod;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ConfirmChatInvitationRequest extends RESTRequest<ConfirmChatInvitationRequest.Handler, ChatConfirmation> {

	private final String deviceToken;
	private String chatInvitationId;
	
	public ConfirmChatInvitationRequest(RESTCredentials restCredentials, String deviceToken, String chatInvitationId) {
		super(restCredentials);
		this.deviceToken = deviceToken;
		this.chatInvitationId = chatInvitationId;
	}
	
	public String getDeviceToken() { 
		return deviceToken; 
	}
	
	public String getChatInvitationId() { 
		return chatInvitationId; 
	}
	
	@Override
	public HTTPMethod getMethod() {
		return HTTPMethod.POST;
	}

	@Override
	public String getAPIPath() {
		return "/private/chat/confirm_invitation";
	}

	@Override
	public String buildQuery(RESTQueryBuilder queryBuilder) {
		return null;
	}

	@Override
	public String buildTextPayload(RESTPayloadBuilder payloadBuilder) {
		// Passing itself selects the ConfirmChatInvitationRequest overload, which produces a body
		// with deviceToken and chatInviteId keys.
		return payloadBuilder.buildPayload(this);
	}

	@Override
	public byte[] buildBinaryPayload(RESTPayloadBuilder payloadBuilder) {
		return null;
	}

	@Override
	public Type getResponseType() {
		return ChatConfirmation.class;
	}

	public interface Handler {
		void onConfirmChatInvitationResponseReceived(ConfirmChatInvitationRequest request, int responseCode, ChatConfirmation chatConfirmation, long bangTime);
	}
	
	@Override
	public void notifyHandlerOnResponseReceived(Handler handler, int responseCode, ChatConfirmation response, HashMap<String, RESTHeader> headers) {
		// Unlike GetMyProfileRequest, this expects a non-null headers map. A missing
		// Bang-Server-Time header gives 0 as bangTime. A header that is present must hold a plain
		// integer, or Long.parseLong throws NumberFormatException before the handler is called.
		RESTHeader bangTimeHeader = headers.get("Bang-Server-Time");
		handler.onConfirmChatInvitationResponseReceived(this, responseCode, response, bangTimeHeader != null ? Long.parseLong(bangTimeHeader.getValue()) : 0);
	}

}
