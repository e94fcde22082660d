// Test hook of the Play Services stand-ins (not part of the real library; the app never calls it).
// setAvailability sets what GoogleApiAvailability.isGooglePlayServicesAvailable answers
// (default ConnectionResult.SERVICE_MISSING); reset() restores the default.
package com.google.android.gms.common;

public final class PlayServicesStandIn {
    static volatile int availability = ConnectionResult.SERVICE_MISSING;

    private PlayServicesStandIn() {
    }

    public static void setAvailability(int connectionResultCode) {
        availability = connectionResultCode;
    }

    public static void reset() {
        availability = ConnectionResult.SERVICE_MISSING;
    }
}
