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

/**
 * Represents a REST request to write a new message to chat, and simultaneously
 * get all messages from chat (starting from a specific timestamp).
 */
public class WriteToChatRequest extends RESTRequest<WriteToChatRequest.Handler, ChatUpdate> {
    
    // important request data
    
    private String chatID;
    /**
     * Only chatID goes into the path. This field and the two below reach the server only through
     * the query and payload builders, which are handed this request.
     */
    private long sinceTimestamp;
    private String newMessage;
    private boolean specialWrite;
    
    // public methods
    
    /**
     * Constructs the request.
     * 
     * @param credentials credentials used for the request
     * @param chatID ID of chat to be written in
     * @param sinceTimestamp timestamp delimiting the oldest returned message
     * @param newMessage the new message to be sent
     * @param specialMessage true for special message
     */
    public WriteToChatRequest(RESTCredentials credentials, String chatID, long sinceTimestamp, String newMessage, boolean specialMessage) {
        // The specialMessage argument is stored as specialWrite and exposed through
        // isSpecialWrite.
        super(credentials);
        this.chatID = chatID;
        this.sinceTimestamp = sinceTimestamp;
        this.newMessage = newMessage;
        this.specialWrite = specialMessage;
    }
    
    /**
     * Getter for chat ID.
     * 
     * @return chat ID
     */
    public String getChatID() {
        return this.chatID;
    }
    
    /**
     * Getter for the timestamp delimiting the oldest returned message.
     * 
     * @return the timestamp
     */
    public long getSinceTimestamp() {
        return this.sinceTimestamp;
    }
    
    /**
     * Getter for the new message.
     * 
     * @return the message
     */
    public String getNewMessage() {
        return this.newMessage;
    }

    /**
     * Getter for the 'specialWrite' flag.
     * 
     * @return the 'specialWrite' flag
     */
    public boolean isSpecialWrite() {
        return specialWrite;
    }
    
//------------------------------------------------------------------------------
// RESTRequest
//------------------------------------------------------------------------------
    
    @Override
    public HTTPMethod getMethod() {
        return HTTPMethod.POST;
    }
    
    @Override
    public String getAPIPath() {
        // chatID is appended unchanged as the last path segment. A null ID becomes the text
        // "null".
        return "/private/chat/write/" + this.chatID;
    }
    
    @Override
    public String buildQuery(RESTQueryBuilder queryBuilder) {
        // This request builds both a query and a text payload, so both builders must handle
        // WriteToChatRequest.
        return queryBuilder.buildQuery(this);
    }
    
    @Override
    public String buildTextPayload(RESTPayloadBuilder payloadBuilder) {
        return payloadBuilder.buildPayload(this);
    }
    
    @Override
    public byte[] buildBinaryPayload(RESTPayloadBuilder payloadBuilder) {
        return null;
    }
    
    @Override
    public Type getResponseType() {
        // The response body is parsed into a ChatUpdate. That object is the one forwarded to the
        // handler.
        return ChatUpdate.class;
    }
    
    @Override
    public void notifyHandlerOnResponseReceived(WriteToChatRequest.Handler handler, int code, ChatUpdate object, HashMap<String, RESTHeader> headers) {
        // Unlike the Void requests, the parsed ChatUpdate is forwarded along with the code.
        // Headers are still dropped.
        handler.onWriteToChatResponseReceived(this, code, object);
    }
    
//------------------------------------------------------------------------------
// Handler
//------------------------------------------------------------------------------
    
    /**
     * The handler interface.
     */
    public interface Handler {
        
        /**
         * Called by the request when the response is received
         * 
         * @param request the request that invoked the callback 
         * @param code the response code
         * @param object the response object (parsed)
         */
        public void onWriteToChatResponseReceived(WriteToChatRequest request, int code, ChatUpdate object);
    }
}
