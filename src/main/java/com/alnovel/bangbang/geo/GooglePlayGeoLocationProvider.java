/*
 * Adapts a Play Services LocationClient to GeoLocationProvider, keeping the client connected only
 * while at least one listener is registered. setLocationClient must be called before listeners are
 * added or a location is read, because those paths use the client directly. Adding the first
 * listener calls connect. Once connected, the class pushes the last known location to listeners
 * and requests high-accuracy updates every 5 seconds. Each update, disconnect or failure re-reads
 * the last location and reports either it or its absence. Removing the last listener stops updates
 * and disconnects.
 */
package com.alnovel.bangbang.geo;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import java.util.HashSet;

public class GooglePlayGeoLocationProvider implements LocationListener, GeoLocationProvider, GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {
	private static final long UPDATE_INTERVAL = 5000; // 5 sec
	private static final int EXPIRATION_THRESHOLD = 1000 * 60 * 5; // 5 min
	private LocationManager locationManager;
	private LocationClient locationClient;
	/**
	 * A set, so adding the same listener twice keeps one entry, and a single remove unregisters
	 * it.
	 */
	private HashSet<LocationUpdateListener> listeners;
	/**
	 * True from the first connect request until the last listener leaves; it records that connect
	 * was requested, not that the connection succeeded.
	 */
	private boolean enabled;
	
	public GooglePlayGeoLocationProvider(LocationManager locationManager) {
		this.locationManager = locationManager;
		this.listeners = new HashSet<LocationUpdateListener>();
		this.enabled = false;
	}
	
	public void setLocationClient(LocationClient locationClient) {
		this.locationClient = locationClient;
		setUpLocationClient(locationClient);
	}
	
	private void setUpLocationClient(LocationClient locationClient) {
		locationClient.registerConnectionCallbacks(this);
		locationClient.registerConnectionFailedListener(this);
	}

	@Override
	public boolean areLocationServicesEnabled() {
		// True when either the GPS or the network provider is on; no other provider is checked.
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || 
			   locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
	
	@Override
	public void addLocationUpdateListener(LocationUpdateListener listener) {
		listeners.add(listener);
		tryEnable();
	}
	
	@Override
	public void removeLocationUpdateListener(LocationUpdateListener listener) {
		listeners.remove(listener);
		tryDisable();
	}
	
	@Override
	public Location getCurrentLocation() {
		Location currentLocation = null;
		
		// The last location is only asked for while connected. Before the connection completes, or
		// after a failure, this returns null, which notifyListeners turns into
		// onLocationUnavailable.
		if (locationClient.isConnected()) {
			currentLocation = locationClient.getLastLocation();
		}
		
		return currentLocation;
	}
	
	@Override
	public GeoCoordinates getCurrentGeoCoordinates()
	{
		return LocationUtility.createGeoCoordinates(getCurrentLocation());
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// The passed location is not forwarded; listeners receive whatever getCurrentLocation
		// reads back from the client.
		notifyListeners();
	}
	
	@Override
	public void onConnected(Bundle dataBundle) {
		notifyListeners();
		// Listeners first get the last known location, then this instance is registered for
		// periodic updates using the request built below.
		locationClient.requestLocationUpdates(createLocationRequest(), this);
	}
	
	@Override
	public void onDisconnected() {
		notifyListeners();		
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		notifyListeners();
	}
	
	private void tryEnable() {
		if (!enabled && !listeners.isEmpty()) {
			locationClient.connect();
			enabled = true;
		}
	}
	
	private void tryDisable() {
		if (enabled && listeners.isEmpty()) {
			// Updates are removed only while connected; if the connection never completed,
			// disconnect is still called and enabled is reset.
			if (locationClient.isConnected()) {
				locationClient.removeLocationUpdates(this);
			}
			locationClient.disconnect();
			enabled = false;
		}
	}
	
	private void notifyListeners() {
		Location currentLocation = getCurrentLocation();
		if (currentLocation != null) {
			notifyListenersOnLocationUpdate(currentLocation);
		} else {
			notifyListenersOnLocationUnavailable();
		}
	}
	
	private void notifyListenersOnLocationUpdate(Location location) {
		// Listeners are called while iterating the HashSet, so a callback must not add or remove
		// listeners, or the iteration throws ConcurrentModificationException.
		for (LocationUpdateListener listener : listeners) {
			listener.onLocationUpdate(location);
		}
	}
	
	private void notifyListenersOnLocationUnavailable() {
		for (LocationUpdateListener listener : listeners) {
			listener.onLocationUnavailable();
		}
	}
	
	@SuppressWarnings("unused")
	private static boolean isExpiredLocation(Location lastKnown) {
		return System.currentTimeMillis() - lastKnown.getTime() >= EXPIRATION_THRESHOLD;
	}
	
	/**
	 * Interval and fastest interval are both 5000 ms, so updates arrive no more often than every 5
	 * seconds at high-accuracy priority.
	 */
	private static LocationRequest createLocationRequest() {
		LocationRequest locationRequest = LocationRequest.create();
		
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationRequest.setInterval(UPDATE_INTERVAL);
		locationRequest.setFastestInterval(UPDATE_INTERVAL);
				
		return locationRequest;
	}
	
}
