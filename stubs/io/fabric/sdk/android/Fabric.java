package io.fabric.sdk.android;

import android.content.Context;

/** Stand-in for Fabric's start-up: crash reporting is not available here, so nothing is started. */
public class Fabric {
    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
