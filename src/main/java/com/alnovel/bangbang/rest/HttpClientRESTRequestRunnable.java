package com.alnovel.bangbang.rest;

import android.location.Location;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.stream.MalformedJsonException;
import com.alnovel.bangbang.DevSettings;
import com.alnovel.bangbang.chat.primitive.ChatHistoryPortion;
import com.alnovel.bangbang.context.PackageInfoProvider;
import com.alnovel.bangbang.geo.GeoLocationProvider;
import com.alnovel.bangbang.lifecycle.AppLifecyclePhase;
import com.alnovel.bangbang.lifecycle.AppLifecycleTracker;
import com.alnovel.bangbang.rest.builder.RESTPayloadBuilder;
import com.alnovel.bangbang.rest.request.RestoreMyProfileRequest;
import com.alnovel.util.android.ULog;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Runnable for sending a REST request through Http Client. Used for API versions less than {@code 11}.
 */
public class HttpClientRESTRequestRunnable<HandlerType, ResponseType> implements Runnable {
    /**
     * Text payloads are encoded with this charset.
     */
    private static final String DEFAULT_ENCODING = "UTF-8";
    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    private static final String HEADER_CLIENTAPP = "ClientApp";
    private static final String HEADER_CLIENTAPP_VALUE = "Android";

    private static final String TAG = HttpClientRESTRequestRunnable.class.getSimpleName();

    private final GeoLocationProvider geoLocationProvider;
    private final AppLifecycleTracker appLifecycleTracker;
    //geo location-specific fields - location headers are sent only if 5 min have elapsed
    //since the last time the location was sent, or if the location has changed
    private static long lastGeoHeaderTime = 0; //not initialized to new Date() so that header is
    //sent at the very beginning of the app workflow
    private static final long GEO_MINUTES_MILLISEC = 5 * 60 * 1000;
    private static Location lastGeoHeaderLocation = null;

    //needed since we call the handler in UI thread
    private Handler uiThreadHandler;
    //packageInfoProvider will be passed to the RESTPayloadBuilder
    private PackageInfoProvider packageInfoProvider;
    private Gson gson;
    private RESTRequest<HandlerType, ResponseType> request;
    private HandlerType handler;
    private final RESTClient restClient;

    public HttpClientRESTRequestRunnable(RESTClient restClient, GeoLocationProvider geoLocationProvider,
                                         Handler uiThreadHandler, Gson gson, PackageInfoProvider packageInfoProvider,
                                         AppLifecycleTracker appLifecycleTracker, RESTRequest<HandlerType, ResponseType> request,
                                         HandlerType handler) {
        this.restClient = restClient;
        this.geoLocationProvider = geoLocationProvider;
        this.uiThreadHandler = uiThreadHandler;
        this.packageInfoProvider = packageInfoProvider;
        this.appLifecycleTracker = appLifecycleTracker;
        this.gson = gson;
        this.request = request;
        this.handler = handler;
    }

    @Override
    public void run() {
        String responseText = null;
        // The status stays 0 if the URL cannot be built, the call throws, or no response arrives.
        // Handlers receive 0 in those cases.
        int responseStatusCode = 0;

        //prepare an empty response - it will be "filled" with incoming data
        ResponseType responseObject = RESTExecutionUtility.createEmptyResponse(gson, request.getResponseType());

        //empty headers map, filled from the response if one is received
        HashMap<String, RESTHeader> headersMap = new HashMap<String, RESTHeader>();

        URL url = RESTExecutionUtility.buildUrl(request);
        // With no URL, the network is skipped but the handler is still notified, with status 0 and
        // the empty response.
        if (url != null) {
            ULog.i(TAG, "Creating REST request: " + url);
            try {
                //instantiate Http client and set up credentials, if current dev setup allows for it, and current
                //REST request requires it
                DefaultHttpClient httpClient = new DefaultHttpClient(createHttpParams());

                // Credentials are attached only when the dev setup allows it and the request
                // carries some.
                if (DevSettings.SETUP.allowsCredentials()) {
                    setUpCredentials(httpClient, request);
                }

                //build a request using the abstract REST request object
                HttpUriRequest httpRequest = buildHTTPRequest(request, url);

                //execute the request
                HttpResponse httpResponse = httpClient.execute(httpRequest);

                if (httpResponse != null) {
                    responseStatusCode = httpResponse.getStatusLine().getStatusCode();
                    responseText = EntityUtils.toString(httpResponse.getEntity());
                }

                // Headers are read after the body. If an exception occurs first, the map stays
                // empty.
                headersMap = extractResponseHeaders(httpResponse);

                RESTExecutionUtility.debug_logStatusCode(responseStatusCode);
                RESTExecutionUtility.debug_logResponse(responseText);

                if (httpResponse != null) {
                    try {
                        // A successful parse replaces the empty response prepared above.
                        responseObject = gson.fromJson(responseText, request.getResponseType());
                    }
                    //on malformed JSON, fall back to an empty chat history portion
                    catch (Exception xParse) {
                        // Only malformed JSON is replaced. Other parse errors go to the outer
                        // catch, which keeps the empty response and the status code already read.
                        if (xParse instanceof MalformedJsonException) {
                            responseObject = (ResponseType) new ChatHistoryPortion(new ArrayList());
                        } else {
                            throw xParse;
                        }
                    }
                }

                // For this request type alone, delivery is delayed.
                if (request instanceof RestoreMyProfileRequest) {
                    RESTExecutionUtility.debug_sleep(3);
                }
            }
            catch (Exception x) {
                // Exceptions are swallowed, and the handler is still called with whatever status
                // and response were obtained.
                x.printStackTrace();
            }
        }

        //make the variables "effective final"
        final int finalStatusCode = responseStatusCode;
        final HashMap<String, RESTHeader> finalHeadersMap = headersMap;
        final ResponseType finalResponseObject = responseObject;
        // The abort check runs on the UI thread at delivery time, so a cancellation made up to
        // that moment is honoured.
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                //finish the request only if it was not cancelled.
                if (!request.isAborted()) {
                    // A 428 with a client triggers device token registration and a resend. Retried
                    // runnables have no client, so they report 428 to the handler.
                    if(finalStatusCode == 428 && restClient != null) {
                        restClient.tryRegisterDeviceTokenAndRetryRequest(request, handler);
                    }
                    else {
                        request.notifyHandlerOnResponseReceived(handler, finalStatusCode, finalResponseObject, finalHeadersMap);
                    }
                }
            }
        });
    }

    private static HashMap<String, RESTHeader> extractResponseHeaders(HttpResponse httpResponse) {
        HashMap<String, RESTHeader> result = new HashMap<String, RESTHeader>();
        Header[] headers = httpResponse.getAllHeaders();
        for (Header header : headers) {
            // Headers are keyed by name as received. With duplicate names, the last value wins.
            result.put(header.getName(), new RESTHeader(header.getName(), header.getValue()));
        }
        return result;
    }

    private static HttpParams createHttpParams() {
        HttpParams result = new BasicHttpParams();
        // The connect timeout bounds reaching the host. The socket timeout bounds each wait for
        // data.
        HttpConnectionParams.setConnectionTimeout(result, DevSettings.CONNECTION_TIMEOUT); //4 sec
        HttpConnectionParams.setSoTimeout(result, DevSettings.SOCKET_TIMEOUT); //20 sec
        return result;
    }

    @SuppressWarnings("rawtypes")
    private static void setUpCredentials(DefaultHttpClient httpClient, RESTRequest<?, ?> request) {
        RESTCredentials credentials = request.getCredentials();
        if (credentials != null) {
            // Credentials are scoped to the configured API host and port only.
            httpClient.getCredentialsProvider().setCredentials(new AuthScope(
                    DevSettings.SETUP.getApiHost(), DevSettings.SETUP.getApiPort()),
                    new UsernamePasswordCredentials(
                            credentials.getUsername(), credentials.getPassword()));
        }
    }

    @SuppressWarnings("rawtypes")
    private HttpUriRequest buildHTTPRequest(RESTRequest<?, ?> request, URL url) throws UnsupportedEncodingException {
        HttpUriRequest result = null;
        // Only GET, POST and DELETE are mapped.
        switch (request.getMethod()) {
            case GET: result = new HttpGet(url.toString()); break;
            case POST: result = new HttpPost(url.toString()); break;
            case DELETE : result = new HttpDelete(url.toString()); break;
            default: break;
        }

        //Add headers into Http request
        result.addHeader(HEADER_CONTENT_TYPE, request.getContentType());
        result.addHeader(HEADER_CLIENTAPP, HEADER_CLIENTAPP_VALUE);

        //GEO header setup:
        Location location = geoLocationProvider.getCurrentLocation();
        if (location != null){
            boolean enoughTimeHasPassed = false; //whether it's time to send location parameters again
            long currentTime = new Date().getTime(); //getting a current time
            //comparing it with the time of the last time the location parameters were sent
            if (currentTime > lastGeoHeaderTime + GEO_MINUTES_MILLISEC) {
                enoughTimeHasPassed = true;
            }

            //comparing the locations
            boolean locationHasChanged = false;

            if (lastGeoHeaderLocation != null){
                // distanceTo is in metres, so a move of more than 500 m counts as a change.
                if (location.distanceTo(lastGeoHeaderLocation) > 500.0f){
                    locationHasChanged= true;
                }
            }else{
                locationHasChanged = true;
            }

            AppLifecyclePhase phase = appLifecycleTracker.currentLifecyclePhase();

            // Nothing is sent in the OTHER phase. The time is then left unchanged, so the next
            // request in another phase sends the headers.
            if ((phase != AppLifecyclePhase.OTHER) && (enoughTimeHasPassed || locationHasChanged)) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                result.addHeader("Longitude", Double.toString(longitude));
                result.addHeader("Latitude", Double.toString(latitude));
                // This is static and shared by all runnables and threads.
                lastGeoHeaderTime = currentTime;
                lastGeoHeaderLocation = location;
            }
        }

        //check if the request body needs to be assembled by the request, and the resulting entity may include
        //binary data
        String payloadText = request.buildTextPayload(new RESTPayloadBuilder(packageInfoProvider));
        // Both payloads are built. Text wins when both are non-null. Any payload needs an
        // entity-enclosing method, because the cast below fails for GET and DELETE.
        byte[] binaryPayload = request.buildBinaryPayload(new RESTPayloadBuilder(packageInfoProvider));

        if (payloadText != null) {
            RESTExecutionUtility.debug_logRequestPayload(payloadText);
            ((HttpEntityEnclosingRequest) result).setEntity(new StringEntity(payloadText, DEFAULT_ENCODING));
        }
        else if (binaryPayload != null) {
            ((HttpEntityEnclosingRequest) result).setEntity(new ByteArrayEntity(binaryPayload));
        }

        return result;
    }
}
