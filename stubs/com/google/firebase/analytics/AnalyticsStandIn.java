// Test hook of the Firebase Analytics stand-in (not part of the real library; the app never calls
// it). Holds every event given to FirebaseAnalytics.logEvent in this process, in order.
package com.google.firebase.analytics;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class AnalyticsStandIn {
    /** One logged event: its name and a copy of its parameters (may be null). */
    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + " " + params;
        }
    }

    private static final List<Event> events = new ArrayList<>();

    private AnalyticsStandIn() {
    }

    static synchronized void record(String name, Bundle params) {
        events.add(new Event(name, params));
    }

    /** A copy of the events logged so far. */
    public static synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
    }

    public static synchronized void reset() {
        events.clear();
    }
}
