// Stand-in for Google Play services' LocationRequest: holds the update interval the LocationClient stand-in asks LocationManager for.
package com.google.android.gms.location;

public final class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;

	int priority;
	long interval;
	long fastestInterval;

	private LocationRequest() {
	}

	public static LocationRequest create() {
		return new LocationRequest();
	}

	/**
	 * Setters return void; the library's return this request for chaining.
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setInterval(long millis) {
		this.interval = millis;
	}

	public void setFastestInterval(long millis) {
		this.fastestInterval = millis;
	}

}
