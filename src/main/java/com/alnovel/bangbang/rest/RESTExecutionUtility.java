/*
 * Static helpers for running REST requests. buildUrl assembles the request URL from the
 * DevSettings setup and the request's path and query. createEmptyResponse makes the placeholder
 * response that callers deliver when nothing is parsed. The debug_ methods log through ULog or
 * pause the calling thread.
 */
package com.alnovel.bangbang.rest;

import com.google.gson.Gson;
import com.alnovel.bangbang.DevSettings;
import com.alnovel.bangbang.rest.builder.RESTQueryBuilder;
import com.alnovel.util.android.ULog;

import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;

public class RESTExecutionUtility {

    private static final String TAG = RESTExecutionUtility.class.getSimpleName();

    private RESTExecutionUtility() { }

    public static <HandlerType, ResponseType> URL buildUrl(RESTRequest<HandlerType, ResponseType> request) {
        StringBuilder urlBuilder = new StringBuilder()
                .append(DevSettings.SETUP.getApiProtocol())
                .append("://")
                .append(DevSettings.SETUP.getApiHost())
                .append(":")
                .append(DevSettings.SETUP.getApiPort());
        if (DevSettings.SETUP.isAppendApi()) {
            urlBuilder.append("/api");
        }
        urlBuilder.append(request.getAPIPath());
        String queryString = request.buildQuery(new RESTQueryBuilder());
        // A null query adds no "?", but an empty string still adds a bare "?".
        if (queryString!=null) {
            urlBuilder.append("?");
            urlBuilder.append(queryString);
        }
        URL url = null;
        try {
            url = new URL(urlBuilder.toString());
        } catch (MalformedURLException e) {
            // an invalid URL is reported as null
        }
        // Null is returned when the assembled string is not a valid URL, so callers must check for
        // it before opening a connection.
        return url;
    }

    /**
     * Gson parses "{}" into an object with default field values. For types that expect a JSON
     * array the object form throws, and "[]" gives an empty collection instead. A failure on "[]"
     * propagates to the caller.
     */
    public static <ResponseType> ResponseType createEmptyResponse(Gson gson, Type responseType) {
        ResponseType restResponse;
        try {
            restResponse = gson.fromJson("{}", responseType);
        } catch (Exception e) {
            restResponse = gson.fromJson("[]", responseType);
        }
        return restResponse;
    }

    public static void debug_logCredentials(RESTCredentials credentials) {
        if (credentials!=null) {
            ULog.i(TAG, "Credentials: " + credentials.getUsername() + " / ***");
        }
    }

    public static void debug_logStatusCode(int statusCode) {
        ULog.i(TAG, "REST request executed.");
        ULog.i(TAG, "REST status code: " + statusCode);
    }

    public static void debug_logRequestPayload(String entityString) {
        ULog.i(TAG, "Request payload: " + entityString);
    }

    public static void debug_logResponse(String entityString) {
        ULog.i(TAG, "Response payload: " + entityString);
    }

    public static void debug_sleep(int seconds) {
        try {
            Thread.sleep(seconds * 1000); //debug
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
