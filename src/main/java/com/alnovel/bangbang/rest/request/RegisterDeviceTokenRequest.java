/*
 * Describes a POST that registers a device token string with the server. The token is exposed by a
 * getter, and the whole request is serialized into the text body by the payload builder. There is
 * no query and no binary body. The response is typed Void, so the Handler receives only the
 * request and status code, and headers are ignored.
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

public class RegisterDeviceTokenRequest extends RESTRequest<RegisterDeviceTokenRequest.Handler, Void> {

    /**
     * Set once in the constructor and never reassigned in this class, though it is not declared
     * final.
     */
    private String deviceTokenString;

    public RegisterDeviceTokenRequest(
            RESTCredentials creds,
            String deviceTokenString) {
        super(creds);

        this.deviceTokenString = deviceTokenString;

    }

    public String getDeviceTokenString() {
        return deviceTokenString;
    }

    @Override
    public HTTPMethod getMethod() {
        return HTTPMethod.POST;
    }

    @Override
    public String getAPIPath() {
        return "/private/device/register";
    }

    @Override
    public String buildQuery(RESTQueryBuilder builder) {
        return null;
    }

    @Override
    public String buildTextPayload(RESTPayloadBuilder payloadBuilder) {
        // The body format lives in the builder's overload for this request type, so changing the
        // wire format means changing that builder rather than this class.
        return payloadBuilder.buildPayload(this);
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
        // Only the status code is forwarded; with a Void response the caller has nothing else to
        // inspect.
        handler.onRegisterDeviceTokenResponseReceived(
                this, statusCode);
    }

    public interface Handler {
        public void onRegisterDeviceTokenResponseReceived(
                RegisterDeviceTokenRequest request, int statusCode);
    }
}
