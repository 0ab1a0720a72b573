/*
 * Base class for one REST call run as an asynchronous operation. Subclasses supply the path,
 * method, response type, query and payloads, which the executing runnable reads in turn. They
 * receive the parsed result through notifyHandlerOnResponseReceived. The base keeps the
 * credentials, a fresh ID token and an abort flag.
 */
package com.alnovel.bangbang.rest;

import com.alnovel.bangbang.asynchronous.AsyncOperation;
import com.alnovel.bangbang.asynchronous.IDToken;
import com.alnovel.bangbang.rest.builder.RESTPayloadBuilder;
import com.alnovel.bangbang.rest.builder.RESTQueryBuilder;
import com.alnovel.util.HTTPMethod;

import java.lang.reflect.Type;
import java.util.HashMap;

public abstract class RESTRequest<HandlerType, ResponseType> implements AsyncOperation {

    private static final String CONTENT_TYPE_JSON = "application/json";

    private boolean aborted;
    private IDToken idToken;
    private RESTCredentials credentials;

    public RESTRequest(RESTCredentials credentials) {
        this.credentials = credentials;
        idToken = new IDToken();
        aborted = false;
    }

    public abstract String getAPIPath();

    public abstract Type getResponseType();

    public abstract HTTPMethod getMethod();

    /**
     * Returning null leaves the URL without a query string.
     */
    public abstract String buildQuery(RESTQueryBuilder queryBuilder);

    /**
     * A non-null result is the one sent, and the binary payload is then ignored.
     */
    public abstract String buildTextPayload(RESTPayloadBuilder payloadBuilder);

    public abstract byte[] buildBinaryPayload(RESTPayloadBuilder payloadBuilder);

    public abstract void notifyHandlerOnResponseReceived(HandlerType handler, int statusCode, ResponseType response, HashMap<String, RESTHeader> headers);

    @Override
    public IDToken getIdToken() {
        return idToken;
    }

    /**
     * Only sets a flag, so a running request is not interrupted. The flag stops its handler from
     * being notified once the response arrives.
     */
    @Override
    public void abort() {
        aborted = true;
    }

    @Override
    public boolean isAborted() {
        return aborted;
    }

    public RESTCredentials getCredentials() {
        return credentials;
    }

    public String getContentType() {
        return CONTENT_TYPE_JSON;
    }

}
