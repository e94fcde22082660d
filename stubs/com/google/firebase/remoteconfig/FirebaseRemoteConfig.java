// Stand-in for Firebase Remote Config's FirebaseRemoteConfig. The app only declares a field of this
// type and never calls it, so the stand-in has no members; no config is ever fetched.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfig {
    private FirebaseRemoteConfig() {
    }
}
