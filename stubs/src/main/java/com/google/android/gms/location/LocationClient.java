// Stand-in for Google Play services' LocationClient: hands on to android.location.LocationManager; connecting always succeeds.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class LocationClient {

	private final LocationManager locationManager;
	private final Set<GooglePlayServicesClient.ConnectionCallbacks> connectionCallbacks =
			new LinkedHashSet<GooglePlayServicesClient.ConnectionCallbacks>();
	private final Map<LocationListener, android.location.LocationListener> forwarders =
			new HashMap<LocationListener, android.location.LocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connected;

	private final Runnable connectedReport = new Runnable() {
		@Override
		public void run() {
			connected = true;
			for (GooglePlayServicesClient.ConnectionCallbacks callbacks :
					new ArrayList<GooglePlayServicesClient.ConnectionCallbacks>(connectionCallbacks)) {
				callbacks.onConnected(null);
			}
		}
	};

	/**
	 * connectionFailedListener is dropped; the library reports a failed connect to it, but here
	 * connect never fails.
	 */
	public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks,
			GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		registerConnectionCallbacks(connectionCallbacks);
	}

	public void registerConnectionCallbacks(GooglePlayServicesClient.ConnectionCallbacks callbacks) {
		connectionCallbacks.add(callbacks);
	}

	/** Connecting to LocationManager does not fail, so the listener is never called. */
	public void registerConnectionFailedListener(GooglePlayServicesClient.OnConnectionFailedListener listener) {
	}

	/** Reports onConnected(null) later on the main thread. */
	public void connect() {
		handler.removeCallbacks(connectedReport);
		handler.post(connectedReport);
	}

	public void disconnect() {
		handler.removeCallbacks(connectedReport);
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	/** The newest last-known location over the enabled providers; null when there is none. */
	public Location getLastLocation() {
		// The library returns the fused location provider's best fix instead.
		Location newest = null;
		for (String provider : locationManager.getProviders(true)) {
			Location location = locationManager.getLastKnownLocation(provider);
			if ((location != null) && ((newest == null) || (location.getTime() > newest.getTime()))) {
				newest = location;
			}
		}
		return newest;
	}

	public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
		removeLocationUpdates(listener);
		android.location.LocationListener forwarder = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		forwarders.put(listener, forwarder);
		for (String provider : locationManager.getProviders(true)) {
			// Asks every enabled provider with request.interval and no minimum distance; priority
			// and fastestInterval are not read here, unlike the library, which honours them.
			locationManager.requestLocationUpdates(provider, request.interval, 0, forwarder, Looper.getMainLooper());
		}
	}

	public void removeLocationUpdates(LocationListener listener) {
		android.location.LocationListener forwarder = forwarders.remove(listener);
		if (forwarder != null) {
			locationManager.removeUpdates(forwarder);
		}
	}

}
