/*
 * Receives GCM broadcasts and forwards the "message" extra of ordinary data messages to the app's
 * PushMessageSupplier, but only while user credentials are stored. Other GCM message types, empty
 * extras and signed-out states are ignored.
 */
package com.alnovel.bangbang.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.alnovel.bangbang.context.Beans;
import com.alnovel.bangbang.userdata.UserDataStorage;
import com.alnovel.util.android.ULog;

public class GcmBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = GcmBroadcastReceiver.class.getSimpleName();

    private static final String EXTRA_MESSAGE = "message";

    @Override
    public void onReceive(Context context, Intent intent) {
        ULog.i(TAG, "Received gcm push.");

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        UserDataStorage userDataStorage = Beans.getUserDataStorage(context);

        // The conditions short-circuit in order, so getMessageType and the credentials lookup run
        // only when extras are present.
        if (!extras.isEmpty() &&
                GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(gcm.getMessageType(intent)) &&
                userDataStorage.retrieveUserCredentials() != null) {
            // A missing "message" extra becomes an empty string, which consumePushMessage cannot
            // parse as JSON and so drops.
            String pushMessage = intent.hasExtra(EXTRA_MESSAGE) ?
                    intent.getStringExtra(EXTRA_MESSAGE) : "";
            ULog.i(TAG, "Received gcm push message: " + pushMessage);
            Beans.getPushMessageSupplier(context).consumePushMessage(pushMessage);
        }
    }

}
