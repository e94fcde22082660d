// Stand-in for Play Services' GoogleApiAvailability. There are no Play services here, so
// isGooglePlayServicesAvailable answers ConnectionResult.SERVICE_MISSING, unless a test set another
// status through PlayServicesStandIn.setAvailability.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return PlayServicesStandIn.availability;
    }
}
