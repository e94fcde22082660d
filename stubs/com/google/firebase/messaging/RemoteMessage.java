// Stand-in for Firebase Cloud Messaging's RemoteMessage: a push message read from a Bundle (as FCM
// delivers it): "from", the notification part from "gcm.notification.title" /
// "gcm.notification.body", and every other key that does not start with "google." or "gcm." as data.
// Nothing is ever pushed here; tests build messages with new RemoteMessage(bundle).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Bundle bundle) {
        from = bundle.getString("from");
        Map<String, String> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (key.equals("from") || key.startsWith("google.") || key.startsWith("gcm.") || !(value instanceof String))
                continue;
            map.put(key, (String) value);
        }
        data = Collections.unmodifiableMap(map);
        String title = bundle.getString("gcm.notification.title");
        String body = bundle.getString("gcm.notification.body");
        notification = (title != null || body != null) ? new Notification(title, body) : null;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    @Override
    public String toString() {
        return "RemoteMessage{from=" + from + ", data=" + data + "}";
    }

    /** The notification part of a message. */
    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
