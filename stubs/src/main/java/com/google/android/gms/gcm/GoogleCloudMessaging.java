// Stand-in for Google Play services' GoogleCloudMessaging (push service): one device token per process; deliver() hands data messages to the registered app as broadcasts and keeps those for other users' devices.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private static final String DEVICE_TOKEN = "gcm-" + UUID.randomUUID();
	/** The application context that registered DEVICE_TOKEN; null until register is called. */
	private static Context registeredContext;
	/** Data messages for device tokens no install here holds: the devices of other users. */
	private static final Map<String, List<String>> otherDevices = new HashMap<String, List<String>>();

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext();
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) {
		synchronized (GoogleCloudMessaging.class) {
			registeredContext = context;
		}
		return DEVICE_TOKEN;
	}

	public String getMessageType(Intent intent) {
		String messageType = intent.getStringExtra("message_type");
		return (messageType != null) ? messageType : MESSAGE_TYPE_MESSAGE;
	}

	/** The data messages delivered so far to another user's device (a token no install here holds), oldest first. */
	public static synchronized List<String> deliveredTo(String deviceToken) {
		return otherDevices.containsKey(deviceToken) ? new ArrayList<String>(otherDevices.get(deviceToken)) : new ArrayList<String>();
	}

	/** Delivers a data message to the app install that registered deviceToken, as GCM does; false when no install here holds that token (another user's device, see deliveredTo). */
	public static boolean deliver(String deviceToken, final String message) {
		final Context context;
		synchronized (GoogleCloudMessaging.class) {
			context = DEVICE_TOKEN.equals(deviceToken) ? registeredContext : null;
			if (!DEVICE_TOKEN.equals(deviceToken)) {
				if (!otherDevices.containsKey(deviceToken)) {
					otherDevices.put(deviceToken, new ArrayList<String>());
				}
				otherDevices.get(deviceToken).add(message);
			}
		}
		if (context == null) {
			return false;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
						.setPackage(context.getPackageName())
						.putExtra("message", message));
			}
		});
		return true;
	}

}
