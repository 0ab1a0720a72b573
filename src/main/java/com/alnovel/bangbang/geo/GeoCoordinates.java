/*
 * Holds a longitude/latitude pair as floats that are fixed after construction. Equality and
 * hashing compare the exact float bit patterns, so instances can be compared or used as keys. The
 * double constructor narrows both values to float.
 */
package com.alnovel.bangbang.geo;

import java.io.Serializable;

public class GeoCoordinates implements Serializable {
	/**
	 * Shared instance at longitude 0, latitude 0. Because equals compares bits, any other (0.0,
	 * 0.0) instance equals it, but one built from (-0.0, 0.0) does not, since -0.0 and 0.0 have
	 * different bit patterns.
	 */
	public static final GeoCoordinates NULL_COORDINATES = new GeoCoordinates(0.0, 0.0);
	private static final long serialVersionUID = -8280018762426412878L;
	private float longitude;
	private float latitude;
	
	public GeoCoordinates(float longitude, float latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}
	
	public GeoCoordinates(double longitude, double latitude) {
		// Narrowing keeps about 7 significant digits, so 12.3456789 is stored as roughly
		// 12.345679, and two doubles that round to the same float become equal coordinates.
		this.longitude = (float) longitude;
		this.latitude = (float) latitude;
	}
	
	public float getLongitude() {
		return longitude;
	}
	
	public float getLatitude() {
		return latitude;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// floatToIntBits keeps 0.0 and -0.0 apart and makes every NaN hash alike, which matches
		// the bitwise comparison in equals.
		result = prime * result + Float.floatToIntBits(latitude);
		result = prime * result + Float.floatToIntBits(longitude);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false;
		} else if (getClass() != obj.getClass()) {
			return false;
		} else {
			GeoCoordinates other = (GeoCoordinates) obj;
			if (Float.floatToIntBits(latitude) != Float.floatToIntBits(other.latitude)) {
				return false;
			} else if (Float.floatToIntBits(longitude) != Float.floatToIntBits(other.longitude)) {
				return false;
			} else {
				return true;
			}			
		}
	}
	
	@Override
	public String toString() {
		return "GeoCoordinates [longitude=" + longitude + ", latitude="
				+ latitude + "]";
	}
}
