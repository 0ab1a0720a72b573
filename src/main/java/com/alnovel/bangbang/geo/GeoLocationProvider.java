/*
 * Contract for a source of the device position: it checks whether location services are on,
 * registers update listeners, and returns the latest position as a Location or as GeoCoordinates.
 */
package com.alnovel.bangbang.geo;

import android.location.Location;

public interface GeoLocationProvider {
	boolean areLocationServicesEnabled();
	void addLocationUpdateListener(LocationUpdateListener listener);
	void removeLocationUpdateListener(LocationUpdateListener listener);
	Location getCurrentLocation();
	GeoCoordinates getCurrentGeoCoordinates();
}
