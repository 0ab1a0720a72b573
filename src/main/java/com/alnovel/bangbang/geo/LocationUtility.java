/*
 * Converts between Location and GeoCoordinates in both directions; a null input yields null rather
 * than a default value.
 */
package com.alnovel.bangbang.geo;

import android.location.Location;

public class LocationUtility {
	private LocationUtility() {}
	
	public static Location createLocation(GeoCoordinates coordinates) {
		Location location = null;

		if (coordinates != null) {
			// The new Location has provider name "none" and only longitude and latitude set; its
			// other fields keep their defaults.
			location = new Location("none");
			location.setLongitude(coordinates.getLongitude());
			location.setLatitude(coordinates.getLatitude());
		}
		
		return location;
	}
	
	public static GeoCoordinates createGeoCoordinates(Location location) {
		GeoCoordinates geoCoordinates = null;
		
		if (location != null) {
			// The Location's double values are narrowed to float by the GeoCoordinates
			// constructor.
			geoCoordinates = new GeoCoordinates(location.getLongitude(), location.getLatitude());
		}
		
		return geoCoordinates;
	}
}
