package com.alnovel.bangbang.rest.request;

import com.alnovel.bangbang.rest.RESTCredentials;
import com.alnovel.bangbang.rest.RESTHeader;
import com.alnovel.bangbang.rest.RESTRequest;
import com.alnovel.bangbang.rest.builder.RESTPayloadBuilder;
import com.alnovel.bangbang.rest.builder.RESTQueryBuilder;
import com.alnovel.util.HTTPMethod;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Represents a REST request to reject a one existing chat invitation.
 */
public class RejectChatRequest extends RESTRequest<RejectChatRequest.Handler, Void> {

    // important request data
    
    private String inviteID;
    
    // public methods
    
    /**
     * Constructs the request.
     * 
     * @param credentials credentials used
     * @param inviteID ID of invitation to be rejected
     */
    public RejectChatRequest(RESTCredentials credentials, String inviteID) {
        super(credentials);
        this.inviteID = inviteID;
    }
    
    /**
     * Getter for invitation ID.
     * 
     * @return the invitation ID
     */
    public String getInviteID() {
        return this.inviteID;
    }
    
//------------------------------------------------------------------------------
// RESTRequest
//------------------------------------------------------------------------------
    
    @Override
    public HTTPMethod getMethod() {
        // Rejecting is a DELETE on the invitation resource. No query and no body are sent, so the
        // invitation ID in the path is the only request data the server gets.
        return HTTPMethod.DELETE;
    }
    
    @Override
    public String getAPIPath() {
        // The ID is appended unchanged as the last path segment, so it must already be usable in a
        // URL as it stands. A null ID becomes the text "null".
        return "/private/chat/invite/" + this.inviteID;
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
        // Void.class means no response body is parsed, so only the status code is passed on.
        return Void.class;
    }
    
    @Override
    public void notifyHandlerOnResponseReceived(RejectChatRequest.Handler handler, int code, Void object, HashMap<String, RESTHeader> headers) {
        // The Void object and the headers are dropped. The request itself is passed back, so one
        // handler can match the code to its invitation through getInviteID.
        handler.onRejectChatResponseReceived(this, code);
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
         */
        public void onRejectChatResponseReceived(RejectChatRequest request, int code);
    }
}
