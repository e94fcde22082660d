package com.crashlytics.android.answers;

import java.util.Map;

import app.service.EventTracker;

/** Stand-in for Crashlytics Answers: custom events go to the app's EventTracker. */
public class Answers {
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    /** A share goes to the EventTracker as event "Share" with its method. */
    public void logShare(ShareEvent event) {
        EventTracker.logEvent("Share", "method", event.method);
    }

    public void logCustom(CustomEvent event) {
        for (Map.Entry<String, String> e : event.attributes.entrySet())
            EventTracker.logEvent(event.name.replace(' ', '_'), e.getKey(), e.getValue());
    }
}
