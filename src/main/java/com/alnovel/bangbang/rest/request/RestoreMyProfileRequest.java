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
 * Represents a REST request to restore a user's own profile.
 */
public class RestoreMyProfileRequest extends RESTRequest<RestoreMyProfileRequest.Handler, Void> {
    
    // public methods
    
    /**
     * Constructs the request.
     * 
     * @param credentials credentials used for the request
     */
    public RestoreMyProfileRequest(RESTCredentials credentials) {
        // Only the credentials are held. The request carries no user ID, so whose profile is
        // restored can follow only from these credentials.
        super(credentials);
    }
    
//------------------------------------------------------------------------------
// RESTRequest
//------------------------------------------------------------------------------
    
    @Override
    public HTTPMethod getMethod() {
        // POST with no query and no payload. The fixed path alone names the action.
        return HTTPMethod.POST;
    }
    
    @Override
    public String getAPIPath() {
        // Nothing from the instance is appended here, unlike the ID-bearing requests in this
        // package.
        return "/private/profiles/me/restore";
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
        // Void.class means no response body is parsed.
        return Void.class;
    }
    
    @Override
    public void notifyHandlerOnResponseReceived(RestoreMyProfileRequest.Handler handler, int code, Void object, HashMap<String, RESTHeader> headers) {
        // Only the status code reaches the handler. The Void object and the headers are ignored.
        handler.onRestoreMyProfileResponseReceived(this, code);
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
        public void onRestoreMyProfileResponseReceived(RestoreMyProfileRequest request, int code);
    }
}
