/*
 * Describes a POST that invites a party to a chat and expects a ChatInvitation back. Its two
 * strings, the device token and the party ID, are exposed through getters, and the whole request
 * is turned into the text body by the payload builder. There is no query string and no binary
 * body. The decoded invitation and status code are passed straight to the Handler, and response
 * headers are not used.
 */
package com.alnovel.bangbang.rest.request;

import com.alnovel.bangbang.handshake.ChatInvitation;
import com.alnovel.bangbang.rest.RESTCredentials;
import com.alnovel.bangbang.rest.RESTHeader;
import com.alnovel.bangbang.rest.RESTRequest;
import com.alnovel.bangbang.rest.builder.RESTPayloadBuilder;
import com.alnovel.bangbang.rest.builder.RESTQueryBuilder;
import com.alnovel.util.HTTPMethod;

import java.lang.reflect.Type;
import java.util.HashMap;

public class InviteToChatRequest extends RESTRequest<InviteToChatRequest.Handler, ChatInvitation>{
	
	/**
	 * Both identifiers are final, so one instance always sends the same pair; inviting with other
	 * values needs a new request.
	 */
	private final String deviceToken;
	private final String partyID;

	public InviteToChatRequest(RESTCredentials creds, String deviceToken, String partyID) {
		super(creds);
		
		this.deviceToken = deviceToken;
		this.partyID = partyID;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public String getPartyID() {
		return partyID;
	}

	@Override
	public HTTPMethod getMethod() {
		return HTTPMethod.POST;
	}

	@Override
	public String getAPIPath() {
		return "/private/chat/invite";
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
		// A plain class literal is enough because ChatInvitation is not a generic type.
		return ChatInvitation.class;
	}

	@Override
	public void notifyHandlerOnResponseReceived(Handler handler, int statusCode,
			ChatInvitation response, HashMap<String, RESTHeader> responseHeaders) {
		handler.onInviteToChatResponseReceived(this, statusCode, response);
	}
	
	public interface Handler {
		public void onInviteToChatResponseReceived(InviteToChatRequest request, int statusCode, ChatInvitation response);
	}

}
