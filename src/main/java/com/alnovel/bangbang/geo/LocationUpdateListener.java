/*
 * Callbacks a provider uses to report either a fresh location or that no location is available.
 */
package com.alnovel.bangbang.geo;

import android.location.Location;

public interface LocationUpdateListener {
	void onLocationUpdate(Location location);
	void onLocationUnavailable();
}
