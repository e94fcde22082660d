// Stand-in for Play Services' ConnectionResult: only the status codes that
// GoogleApiAvailability.isGooglePlayServicesAvailable answers with.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
