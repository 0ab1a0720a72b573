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
 * Represents a REST request to unlock a profile.
 */
public class UnlockProfileRequest extends RESTRequest<UnlockProfileRequest.Handler, Void> {
    
    // important request data
    
    private String partyID;
    
    // public methods
    
    public UnlockProfileRequest(RESTCredentials credentials, String partyID) {
        // partyID is not put into the path or the query. It reaches the server only through the
        // text payload built from this request.
        super(credentials);
        this.partyID = partyID;
    }
    
    /**
     * Getter for unlocked party ID.
     * 
     * @return the unlocked party ID
     */
    public String getPartyID() {
        return partyID;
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
        // The path is fixed, so the target party is identified by the payload and not by the URL.
        return "/private/profiles/unblock";
    }
    
    @Override
    public String buildQuery(RESTQueryBuilder queryBuilder) {
        return null;
    }
    
    @Override
    public String buildTextPayload(RESTPayloadBuilder payloadBuilder) {
        // The builder receives this whole request. partyID is the only request data the class
        // holds, so it is all the builder can take from here.
        return payloadBuilder.buildPayload(this);
    }
    
    @Override
    public byte[] buildBinaryPayload(RESTPayloadBuilder payloadBuilder) {
        return null;
    }
    
    @Override
    public Type getResponseType() {
        // Void.class means no response body is parsed.
        return Void.class;
    }
    
    @Override
    public void notifyHandlerOnResponseReceived(UnlockProfileRequest.Handler handler, int code, Void object, HashMap<String, RESTHeader> headers) {
        // Only the status code reaches the handler. Headers and the Void object are dropped.
        handler.onUnlockProfileResponseReceived(this, code);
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
        public void onUnlockProfileResponseReceived(UnlockProfileRequest request, int code);
    }
}
