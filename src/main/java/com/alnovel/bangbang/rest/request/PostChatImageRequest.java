/*
 * Describes a POST that uploads raw image bytes into a chat and reports back the URL from the
 * reply. The chat ID goes into the path, and the bytes form the binary body, declared as
 * image/jpeg. There is neither a query nor a text body. The reply is decoded as a URLHolder, and
 * only its url field reaches the Handler.
 */
package com.alnovel.bangbang.rest.request;

import com.alnovel.bangbang.primitive.URLHolder;
import com.alnovel.bangbang.rest.RESTCredentials;
import com.alnovel.bangbang.rest.RESTHeader;
import com.alnovel.bangbang.rest.RESTRequest;
import com.alnovel.bangbang.rest.builder.RESTPayloadBuilder;
import com.alnovel.bangbang.rest.builder.RESTQueryBuilder;
import com.alnovel.util.HTTPMethod;

import java.lang.reflect.Type;
import java.util.HashMap;

public class PostChatImageRequest extends RESTRequest<PostChatImageRequest.Handler, URLHolder>{

	private String chatID;
	
	/**
	 * The constructor keeps the caller's array, not a copy, so changes the caller makes before the
	 * payload is built appear in the upload.
	 */
	private byte[] chatImageData;
	
	public PostChatImageRequest(RESTCredentials creds,
	                            String chatID,
	                            byte[] chatImageData) {
		super(creds);
		
		this.chatID = chatID;
		this.chatImageData = chatImageData;
	}
	
	public String getChatID() {
		return chatID;
	}

	@Override
	public HTTPMethod getMethod() {
		return HTTPMethod.POST;
	}

	@Override
	public String getAPIPath() {
		// For chatID "abc" the path is /private/chat/abc/photo; the ID is concatenated exactly as
		// given.
		return "/private/chat/"+chatID+"/photo";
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
		// Cloning gives each call its own array, so changes to the returned payload cannot alter
		// the stored image; a null array throws NullPointerException here.
		return chatImageData.clone();
	}

	@Override
	public Type getResponseType() {
		return URLHolder.class;
	}

	@Override
	public String getContentType() {
		return "image/jpeg";
	}

	@Override
	public void notifyHandlerOnResponseReceived(
			Handler handler, int statusCode, URLHolder response, HashMap<String, RESTHeader> responseHeaders) {
		// The response must be non-null, because its url field is read without a check.
		handler.onPostChatImageResponseReceived(this, statusCode, response.url);
	}
	
	public interface Handler {
		public void onPostChatImageResponseReceived(PostChatImageRequest request, int statusCode, String url);
	}
}
