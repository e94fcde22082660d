// Stand-in for Play Services' GoogleSignInClient: getSignInIntent gives the intent that would open
// Google's sign-in screen. Nothing answers it here; its result (read by
// GoogleSignIn.getSignedInAccountFromIntent) is always a failure.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
