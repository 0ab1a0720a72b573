/*
 * Executes one RESTRequest on a background thread with HttpURLConnection and delivers the result
 * on the UI thread through the supplied Handler. run() builds the URL, then sets timeouts, method
 * and headers, optional Basic credentials and the payload in that order. It then reads the status
 * code, body and headers and parses the body with Gson into the request's response type.
 * Geo-position headers are throttled through static fields shared by every instance. Failures are
 * logged rather than thrown, so the UI callback always receives whatever was read, with defaults
 * for the rest.
 */
package com.alnovel.bangbang.rest;

import android.location.Location;
import android.os.Handler;
import android.util.Base64;
import android.util.MalformedJsonException;

import com.google.gson.Gson;
import com.alnovel.bangbang.DevSettings;
import com.alnovel.bangbang.chat.primitive.ChatHistoryPortion;
import com.alnovel.bangbang.context.PackageInfoProvider;
import com.alnovel.bangbang.geo.GeoLocationProvider;
import com.alnovel.bangbang.lifecycle.AppLifecyclePhase;
import com.alnovel.bangbang.lifecycle.AppLifecycleTracker;
import com.alnovel.bangbang.rest.builder.RESTPayloadBuilder;
import com.alnovel.bangbang.rest.request.RestoreMyProfileRequest;
import com.alnovel.util.android.ULog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class URLConnectionRESTRequestRunnable<HandlerType, ResponseType> implements Runnable {

    private static final String HEADER_CLIENTAPP = "ClientApp";
    private static final String HEADER_CLIENTAPP_VALUE = "Android";
    private static final String TAG = URLConnectionRESTRequestRunnable.class.getSimpleName();
    private static final String HEADER_CONTENT_TYPE = "Content-Type";

    private static final String DEFAULT_ENCODING = "UTF-8";

    /**
     * The time and the location are static and shared by all runnables, so the throttle holds
     * across requests.
     */
    private static long lastGeoHeaderTime = 0;
    private static Location lastGeoHeaderLocation = null;

    private Handler uiThreadHandler;
    private HandlerType handler;
    private RESTRequest<HandlerType, ResponseType> request;
    private PackageInfoProvider packageInfoProvider;
    private final AppLifecycleTracker appLifecycleTracker;
    private Gson gson;

    private final RESTClient restClient;
    private final GeoLocationProvider geoLocationProvider;

    public URLConnectionRESTRequestRunnable(
            RESTClient restClient,
            GeoLocationProvider geoLocationProvider,
            Handler uiThreadHandler,
            Gson gson, PackageInfoProvider packageInfoProvider, AppLifecycleTracker appLifecycleTracker, RESTRequest<HandlerType, ResponseType> request, HandlerType handler
    ) {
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
        // 0 is what the handler receives when the URL is invalid or the connection fails before a
        // status is read.
        int statusCode = 0;
        // Prepared up front so the handler gets a non-null empty object whenever parsing never
        // happens.
        ResponseType restResponse = RESTExecutionUtility.createEmptyResponse(gson, request.getResponseType());
        HashMap<String, RESTHeader> headers = new HashMap<String, RESTHeader>();
        URL url = RESTExecutionUtility.buildUrl(request);
        if (url != null) {
            try {
                // for debugging
                ULog.i(TAG, "Creating REST request: " + url);

                HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                setUpConnectionParams(connection);
                setUpMethodAndHeaders(connection);

                if (DevSettings.SETUP.allowsCredentials()) {
                    // here goes authentication
                    setUpCredentials(connection);
                }

                // Comes after all headers are set, because getOutputStream connects the request
                // and no request property can be added after that.
                setUpPayload(connection);

                // call connect explicit to get status code
                connection.connect();

                // For error statuses HttpURLConnection still returns the code here, but reading
                // the body below then throws. statusCode keeps this value while the response and
                // headers keep their empty defaults.
                statusCode = connection.getResponseCode();

                String responseString;

                // for debugging
                RESTExecutionUtility.debug_logStatusCode(statusCode);

                responseString = extractResponseString(connection);

                // debugging
                RESTExecutionUtility.debug_logResponse(responseString);

                headers = extractResponseHeaders(connection);

                try {
                    restResponse = gson.fromJson(responseString, request.getResponseType());
                } catch (Exception e) {
                    // a malformed response is treated as an empty chat history
                    if (!(e instanceof MalformedJsonException)) {
                        throw e;
                    } else {
                        restResponse = (ResponseType) new ChatHistoryPortion(new ArrayList<>());
                    }
                }

                if (request instanceof RestoreMyProfileRequest) {
                    RESTExecutionUtility.debug_sleep(3);
                }

            } catch (Exception e) {
                // Logged rather than rethrown so the UI-thread callback below still runs with the
                // values set before the failure.
                ULog.i(TAG, "Exception while executing REST request.", e);
            }
        }
        // Copied into final locals because the anonymous Runnable can capture only final
        // variables, and these were reassigned above.
        final int finalStatusCode = statusCode;
        final HashMap<String, RESTHeader> finalHeaders = headers;
        final ResponseType finalRestResponse = restResponse;
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // The abort flag is checked here on the UI thread. An aborted request still
                // performs its network call, but its handler is never told.
                if (!request.isAborted()) {
                    // A 428 status is not passed to the handler when a client is available; the
                    // client registers the device token and retries the same request with the same
                    // handler.
                    if (finalStatusCode==428 && restClient!=null) {
                        restClient.tryRegisterDeviceTokenAndRetryRequest(request, handler);
                    } else {
                        request.notifyHandlerOnResponseReceived(handler, finalStatusCode, finalRestResponse, finalHeaders);
                    }
                }
            }
        });
    }

    private void setUpConnectionParams(HttpURLConnection connection) {
        connection.setConnectTimeout(DevSettings.CONNECTION_TIMEOUT);
        connection.setReadTimeout(DevSettings.SOCKET_TIMEOUT);
        // Turning caching off keeps responses from being served out of a cache.
        connection.setUseCaches(false);
    }

    private void setUpMethodAndHeaders(HttpURLConnection connection) throws ProtocolException {
        // The HTTPMethod constant's name is used as the verb, so it must be one HttpURLConnection
        // accepts, or ProtocolException is thrown.
        connection.setRequestMethod(request.getMethod().name());
        connection.setRequestProperty(HEADER_CONTENT_TYPE, request.getContentType());
        connection.setRequestProperty(HEADER_CLIENTAPP, HEADER_CLIENTAPP_VALUE);

        // device 'live' geo-position:
        // if user is interacting with the app
        // if last position was 5 minutes ago OR the user moved greater than 500m:
        //   ->add geo-position to the header
        Location currentLocation = geoLocationProvider.getCurrentLocation();
        if (currentLocation != null) {

            long now = (new Date()).getTime();

            // Because lastGeoHeaderTime starts at 0 and lastGeoHeaderLocation at null, the first
            // request with a known location always qualifies. Example: headers last sent at t, and
            // now t + 200000 ms and 600 m away. Five minutes have not passed, but the move exceeds
            // 500 m, so the headers are sent.
            boolean fiveMinutesPassed = now > lastGeoHeaderTime + 300000; // 300s = 5m * 60s/m * 1000ms/s
            boolean movedMoreThan500Meters = (lastGeoHeaderLocation == null) ||
                    (currentLocation.distanceTo(lastGeoHeaderLocation) > 500);

            // Nothing is sent while the lifecycle phase is OTHER. The shared time and location
            // change only when the headers are actually added, so skipped requests do not reset
            // the throttle.
            if (appLifecycleTracker.currentLifecyclePhase() != AppLifecyclePhase.OTHER &&
                (fiveMinutesPassed || movedMoreThan500Meters)) {

                connection.setRequestProperty("Longitude", Double.toString(currentLocation.getLongitude()));
                connection.setRequestProperty("Latitude", Double.toString(currentLocation.getLatitude()));

                // update values for next check
                lastGeoHeaderTime = now;
                lastGeoHeaderLocation = currentLocation;
            }
        }
    }

    private void setUpPayload(HttpURLConnection connection) throws IOException {
        // Only methods that report a payload enable output on the connection.
        if (request.getMethod().hasPayload()) {
            connection.setDoOutput(true);

            // Both builders are always called, each with a fresh RESTPayloadBuilder. A non-null
            // text payload wins and the binary one is discarded; if both are null nothing is
            // written, though output stays enabled.
            String textPayload = request.buildTextPayload(new RESTPayloadBuilder(packageInfoProvider));
            byte[] binaryPayload = request.buildBinaryPayload(new RESTPayloadBuilder(packageInfoProvider));

            if (textPayload!=null) {
                // for debugging
                RESTExecutionUtility.debug_logRequestPayload(textPayload);
                OutputStreamWriter osw = new OutputStreamWriter(connection.getOutputStream());
                osw.write(textPayload);
                // Closing the writer flushes it and closes the connection's output stream, which
                // completes the request body.
                osw.close();
            } else if (binaryPayload!=null) {
                OutputStream os = connection.getOutputStream();
                os.write(binaryPayload);
                os.close();
            }
        }
    }

    /**
     * Example: username "u" and password "p" become "u:p", Base64-encoded without line breaks into
     * the header value "Basic dTpw". Null credentials add no header.
     */
    private void setUpCredentials(HttpURLConnection connection) {
        RESTCredentials credentials = request.getCredentials();
        if (credentials!=null) {
            String username = credentials.getUsername();
            String password = credentials.getPassword();
            String userpass = username + ":" + password;
            String basicAuth = "Basic " + new String(Base64.encode(userpass.getBytes(), Base64.NO_WRAP));
            // add headers
            connection.setRequestProperty("Authorization", basicAuth);
        }
    }

    /**
     * Lines are joined with no separator, so the returned text has the body's line breaks removed.
     * The reader is closed in the finally block, and a failure to close is only logged. For error
     * statuses getInputStream throws before any reading starts.
     */
    private static String extractResponseString(HttpURLConnection connection) throws UnsupportedEncodingException, IOException {
        String encoding = extractResponseEncoding(connection);
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), encoding));
        String entityString = "";
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                entityString += line;
            }
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                ULog.i(TAG, "Exception while closing response stream.", e);
            }
         }
        return entityString;
    }

    /**
     * Example: "application/json; charset=utf-8" loses its spaces and splits into
     * "application/json" and "charset=utf-8", giving "utf-8". Without a Content-Type header or a
     * charset part, UTF-8 is used. The prefix match is case-sensitive, so "Charset=" falls back to
     * UTF-8 too.
     */
    private static String extractResponseEncoding(HttpURLConnection connection) {
        String encoding = null;
        String contentType = connection.getHeaderField(HEADER_CONTENT_TYPE);
        if (contentType!=null) {
            String[] parts = contentType.replace(" ", "").split(";");
            for (String part: parts) {
                if (part.startsWith("charset=")) {
                    encoding = part.split("=", 2)[1];
                    break;
                }
            }
        }
        if (encoding==null) {
            encoding = DEFAULT_ENCODING;
        }
        return encoding;
    }

    /**
     * HttpURLConnection reports the status line under a null key, which is skipped, as are names
     * with no values. Only the first value of a repeated header is kept, and the map is keyed by
     * the name exactly as the connection returns it.
     */
    private static HashMap<String, RESTHeader> extractResponseHeaders(HttpURLConnection connection) {
        HashMap<String, RESTHeader> headers = new HashMap<String, RESTHeader>();
        Map<String, List<String>> headerFields = connection.getHeaderFields();
        for (String headerName: headerFields.keySet()) {
            if (headerName!=null && !headerFields.get(headerName).isEmpty()) {
                // only accept first value from list
                String value = headerFields.get(headerName).iterator().next();
                headers.put(headerName, new RESTHeader(headerName, value));
            }
        }
        return headers;
    }

}
