/*
 * Describes a POST that submits a payment receipt and its signature to the Android payments path.
 * The two strings are final, exposed through getters, and the whole request is turned into the
 * text body by the payload builder. Nothing goes in the query or in a binary body. The response is
 * typed Void, so the Handler learns only the status code, and response headers are dropped.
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

public class PostPaymentReceiptRequest extends RESTRequest<PostPaymentReceiptRequest.Handler, Void> {

    /**
     * Final and set once, so the receipt and the signature paired at construction always travel
     * together in the same payload.
     */
    private final String receipt;
    private final String signature;

    public PostPaymentReceiptRequest(
            RESTCredentials creds,
            String receipt,
            String signature) {
        super(creds);

        this.receipt = receipt;
        this.signature = signature;
    }

    public String getReceipt(){
        return this.receipt;
    }

    public String getSignature(){
        return this.signature;
    }

    @Override
    public HTTPMethod getMethod() {
        return HTTPMethod.POST;
    }

    @Override
    public String getAPIPath() {
        return "/private/me/payments/android";
    }

    @Override
    public String buildQuery(RESTQueryBuilder builder) {
        return null;
    }

    @Override
    public String buildTextPayload(RESTPayloadBuilder payloadBuilder) {
        // The body comes from the builder's overload for this request type, so changing its format
        // means changing that builder, not this class.
        return payloadBuilder.buildPayload(this);
    }

    @Override
    public byte[] buildBinaryPayload(RESTPayloadBuilder builder) {
        return null;
    }

    @Override
    public Type getResponseType() {
        // Void signals that no response object is decoded from the reply.
        Type type = Void.class;

        return type;
    }

    @Override
    public void notifyHandlerOnResponseReceived(
            Handler handler, int statusCode, Void response, HashMap<String, RESTHeader> responseHeaders) {
        handler.onPostPaymentReceiptResponseReceived(
                this, statusCode);
    }

    public interface Handler {
        public void onPostPaymentReceiptResponseReceived(
                PostPaymentReceiptRequest request, int statusCode);
    }
}
