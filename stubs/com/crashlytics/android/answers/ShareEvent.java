package com.crashlytics.android.answers;

/** Stand-in for Crashlytics Answers' ShareEvent: the share method (target app) logged. */
public class ShareEvent {
    String method;

    public ShareEvent putMethod(String method) {
        this.method = method;
        return this;
    }
}
