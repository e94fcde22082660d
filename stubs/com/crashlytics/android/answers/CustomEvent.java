/*
 * Holds a name and text attributes for Answers.logCustom to read.
 */
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Crashlytics Answers' custom event: a name and its attributes. */
public class CustomEvent {
    final String name;
    final Map<String, String> attributes = new LinkedHashMap<>();

    public CustomEvent(String name) {
        this.name = name;
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    public CustomEvent putCustomAttribute(String key, Number value) {
        attributes.put(key, String.valueOf(value));
        return this;
    }
}
