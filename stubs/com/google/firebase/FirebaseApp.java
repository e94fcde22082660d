// Stand-in for Firebase's FirebaseApp: initializeApp keeps the application context (used by the other
// Firebase stand-ins, e.g. FirebaseInstanceId) and contacts no server.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            Context app = context.getApplicationContext();
            defaultApp = new FirebaseApp(app != null ? app : context);
        }
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        return defaultApp;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
