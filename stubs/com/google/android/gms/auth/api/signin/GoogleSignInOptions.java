// Stand-in for Play Services' GoogleSignInOptions: records which account fields a sign-in asks for
// (id, email, profile). No sign-in happens here (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

/**
 * Records which account fields a sign-in asks for. DEFAULT_SIGN_IN asks for id and profile but not
 * email, and Builder copies an existing set of flags and then only adds to it.
 */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(true, false, true);

    private final boolean requestId;
    private final boolean requestEmail;
    private final boolean requestProfile;

    private GoogleSignInOptions(boolean requestId, boolean requestEmail, boolean requestProfile) {
        this.requestId = requestId;
        this.requestEmail = requestEmail;
        this.requestProfile = requestProfile;
    }

    public static final class Builder {
        private boolean requestId;
        private boolean requestEmail;
        private boolean requestProfile;

        public Builder(GoogleSignInOptions options) {
            requestId = options.requestId;
            requestEmail = options.requestEmail;
            requestProfile = options.requestProfile;
        }

        public Builder requestId() {
            requestId = true;
            return this;
        }

        public Builder requestEmail() {
            requestEmail = true;
            return this;
        }

        public Builder requestProfile() {
            requestProfile = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(requestId, requestEmail, requestProfile);
        }
    }
}
