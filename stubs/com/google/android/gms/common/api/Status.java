// Stand-in for Play Services' com.google.android.gms.common.api.Status: a status code and message,
// carried by ApiException.
package com.google.android.gms.common.api;

/**
 * A status code with an optional message, which the one-argument constructor leaves null.
 */
public final class Status {
    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode) {
        this(statusCode, null);
    }

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", statusMessage=" + statusMessage + "}";
    }
}
