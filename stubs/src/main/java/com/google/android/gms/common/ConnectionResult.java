// Stand-in for Google Play services' ConnectionResult: the failure report type; the LocationClient stand-in never fails to connect.
package com.google.android.gms.common;

/**
 * No error code or resolution, unlike the SDK's.
 */
public final class ConnectionResult {
}
