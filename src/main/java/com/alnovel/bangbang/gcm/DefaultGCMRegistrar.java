/*
 * Obtains a GCM registration id for a sender on a background thread, because
 * GoogleCloudMessaging.register blocks, then reports success or failure to the caller's Handler on
 * the main thread.
 */
package com.alnovel.bangbang.gcm;

import android.os.Looper;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.alnovel.util.android.ULog;

/**
 * Sample {@link GCMRegistrar} implementation. Utilizes Google Play Services to obtain GCM regid
 * for this device.
 */
public class DefaultGCMRegistrar implements GCMRegistrar {

    private static final String TAG = DefaultGCMRegistrar.class.getSimpleName();

    private GoogleCloudMessaging googleCloudMessaging;

    public DefaultGCMRegistrar(GoogleCloudMessaging googleCloudMessaging) {
        this.googleCloudMessaging = googleCloudMessaging;
    }

    @Override
    public void requestGCMRegistration(Handler handler, String senderID) {
        // Each call starts a new thread, and nothing limits or cancels registrations running at
        // the same time.
        new Thread(new GCMRegistrationAsyncTask(senderID, handler)).start();
    }

    private final class GCMRegistrationAsyncTask implements Runnable {

        private final String senderID;
        private final Handler handler;

        private GCMRegistrationAsyncTask(String senderID, Handler handler) {
            this.senderID = senderID;
            this.handler = handler;
        }

        @Override
        public void run() {
            String regid = null;

            final String fRegid;
            try {
                // Any Throwable, including runtime failures, leaves regid null, which the posted
                // callback treats as failure.
                regid = googleCloudMessaging.register(senderID);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // The anonymous Runnable needs a final variable, and regid is reassigned inside the
            // try, so it is copied first.
            fRegid = regid;

            // android.os.Handler is fully qualified because the simple name Handler means
            // GCMRegistrar.Handler here; binding it to the main Looper makes both callbacks run on
            // the UI thread.
            new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (fRegid != null) {
                        handler.onGCMRegistration(fRegid);
                        ULog.i(TAG, "GCM regid obtained: " + fRegid);
                    } else {
                        handler.onGCMRegistrationFailure();
                        ULog.i(TAG, "Error while obtaining GCM regid.");
                    }
                }
            });
        }
    }

}
