package com.alnovel.bangbang.rest;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.alnovel.bangbang.context.PackageInfoProvider;
import com.alnovel.bangbang.gcm.GCMRegistrar;
import com.alnovel.bangbang.geo.GeoLocationProvider;
import com.alnovel.bangbang.lifecycle.AppLifecycleTracker;
import com.alnovel.bangbang.transaction.cases.DeviceTokenRegistrationTransaction;

import java.util.HashMap;

/**
 * Default implementation of REST client. Depending on the the device API version, either
 * URL Connection ({@link java.net.URL}) or Http Client ({@link org.apache.http.client.HttpClient})
 * will be used to send a {@link RESTRequest}. Before using either of the approaches, however,
 * the additional <i>geo location</i> data will be appended to the request, if needed.
 *
 * Each request results in an executable {@link java.lang.Runnable} implementation (exact
 * implementation depends on API version used), which then starts the separate background process.
 * All other information necessary for executing the request is either taken to the runnable
 * through constructor parameters, or statically retrieved from global state, such as configuration
 * or dev settings.
 */
public class DefaultRESTClient implements RESTClient {

    private final Gson gson;
    private final AppLifecycleTracker appLifecycleTracker;
    //packageInfoProvider will be passed to the RESTPayloadBuilder
    private final PackageInfoProvider packageInfoProvider;
    private final GCMRegistrar gcmRegistrar;
    private final GeoLocationProvider geoLocationProvider;
    private final Handler uiThreadHandler;

    public DefaultRESTClient(GCMRegistrar gcmRegistrar, GeoLocationProvider geoLocationProvider,
                             PackageInfoProvider packageInfoProvider, AppLifecycleTracker appLifecycleTracker, Gson gson) {
        this.gcmRegistrar = gcmRegistrar;
        this.geoLocationProvider = geoLocationProvider;
        this.appLifecycleTracker = appLifecycleTracker;
        // The handler is bound to the main looper, so every runnable delivers its callback on the
        // UI thread.
        uiThreadHandler = new Handler(Looper.getMainLooper());
        this.packageInfoProvider = packageInfoProvider;
        this.gson = gson;
    }

    @Override
    public <HandlerType, ResponseType> void sendRESTRequest(RESTRequest<HandlerType, ResponseType> request, HandlerType handler) {
        // HONEYCOMB is API 11. Each call starts a fresh thread, and no pool or queue limits
        // concurrent requests.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new Thread(new URLConnectionRESTRequestRunnable<HandlerType, ResponseType>(this, geoLocationProvider, uiThreadHandler, gson, packageInfoProvider, appLifecycleTracker, request, handler)).start();
        }
        else {
            new Thread(new HttpClientRESTRequestRunnable<HandlerType, ResponseType>(this, geoLocationProvider, uiThreadHandler, gson, packageInfoProvider, appLifecycleTracker, request, handler)).start();
        }
    }

    @Override
    public <HandlerType, ResponseType> void tryRegisterDeviceTokenAndRetryRequest(RESTRequest<HandlerType, ResponseType> request, HandlerType handler) {
        DeviceTokenRegistrationTransaction.Handler deviceTokenHandler = new DeviceTokenRegistrationTransaction.Handler() {
            @Override
            public void onDeviceTokenRegistrationTransactionFinished(DeviceTokenRegistrationTransaction transaction, DeviceTokenRegistrationTransaction.Output output) {
                if (transaction.isSuccessful()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // The retry gets a null client, so a second 428 goes straight to the
                        // handler instead of starting another registration, which prevents a loop.
                        new Thread(new URLConnectionRESTRequestRunnable<HandlerType, ResponseType>(null, geoLocationProvider, uiThreadHandler, gson, packageInfoProvider, appLifecycleTracker, request, handler)).start();
                    }
                    else {
                        new Thread(new HttpClientRESTRequestRunnable<HandlerType, ResponseType>(null, geoLocationProvider, uiThreadHandler, gson, packageInfoProvider, appLifecycleTracker, request, handler)).start();
                    }
                }
                else {
                    // If registration fails, the handler receives the registration's status code,
                    // a null response and an empty header map.
                    request.notifyHandlerOnResponseReceived(handler, transaction.getStatusCode(), null, new HashMap<String, RESTHeader>());
                }
            }
        };
        // Registration uses the credentials of the request being retried.
        DeviceTokenRegistrationTransaction registrationTransaction = new DeviceTokenRegistrationTransaction(this, request.getCredentials(), gcmRegistrar, deviceTokenHandler);
        registrationTransaction.start();
    }
}
