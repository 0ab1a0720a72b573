// Stand-in for Google Play services' GooglePlayServicesClient: the connection callbacks the LocationClient stand-in reports to.
package com.google.android.gms.common;

import android.os.Bundle;

/**
 * Declares no connect() or isConnected(), unlike the SDK's interface.
 */
public interface GooglePlayServicesClient {

	interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}

	interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

}
