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
 * Represents a REST request to remove a registered deviceToken.
 */
public class UnregisterDeviceTokenRequest extends RESTRequest<UnregisterDeviceTokenRequest.Handler, Void> {

    // important request data
    
    private String deviceTokenString;
    
    // public methods
    
    /**
     * Constructs the request.
     * 
     * @param credentials credentials used
     * @param deviceTokenString the device token string
     */
    public UnregisterDeviceTokenRequest(RESTCredentials credentials, String deviceTokenString) {
        // The token string is the only request data. It is used in the path and nowhere else.
        super(credentials);
        this.deviceTokenString = deviceTokenString;
    }
    
    /**
     * Getter for the unregistered device token string.
     * 
     * @return the device token string
     */
    public String getDeviceTokenString() {
        return deviceTokenString;
    }
    
//------------------------------------------------------------------------------
// RESTRequest
//------------------------------------------------------------------------------
    
    public HTTPMethod getMethod() {
        // Unregistering is a DELETE on the registration resource named by the token. No query or
        // body is sent.
        return HTTPMethod.DELETE;
    }
    
    public String getAPIPath() {
        // The token is appended unchanged as the last path segment, so it must already be usable
        // in a URL as it stands. A null token becomes the text "null".
        return "/private/device/register/" + deviceTokenString;
    }
    
    public String buildQuery(RESTQueryBuilder queryBuilder) {
        // No query and no payload are built (also in the next two methods). Everything the server
        // needs is in the path.
        return null;
    }
    
    public String buildTextPayload(RESTPayloadBuilder payloadBuilder) {
        return null;
    }
    
    public byte[] buildBinaryPayload(RESTPayloadBuilder payloadBuilder) {
        return null;
    }
    
    public Type getResponseType() {
        // Void.class means no response body is parsed.
        return Void.class;
    }
    
    public void notifyHandlerOnResponseReceived(UnregisterDeviceTokenRequest.Handler handler, int code, Void object, HashMap<String, RESTHeader> headers) {
        // Only the status code reaches the handler. Headers are dropped.
        handler.onUnregisterDeviceTokenResponseReceived(this, code);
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
        public void onUnregisterDeviceTokenResponseReceived(UnregisterDeviceTokenRequest request, int code);
    }
}
