/*
 * Holds one shared FirebaseAnalytics instance, set through setAnalytics, and sends
 * single-parameter events through it. logEvent wraps the name/value pair in a Bundle and does
 * nothing if no instance has been set. Any exception while logging is printed and swallowed, so
 * analytics can't interrupt the caller. The string fields are event names to pass as firebaseKey.
 */
package app.service;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class EventTracker {
    public static FirebaseAnalytics analytics;

    public static String clickOptionsEvent = "click_options";
    public static String filterEvent = "m_filter";
    public static String backgroundEvent = "m_bg";
    public static String stickerEvent = "m_sticker";
    public static String stickerBrushEvent = "m_sticker_brush";
    public static String galleryEvent = "m_gallery";

    public enum ClickEvent {
        Event_Click,
        Home,
        Setting,
        DiyCollage,
        OnePicCollage,
        Collage,
        LongPicCollage,
        ThemeCollage,
        Scale,
        Sticker,
        SquareQuickLite
    }

    public static FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    /**
     * firebaseKey is the event name; name and value become the event's one string parameter.
     */
    public static void logEvent(String firebaseKey, String name, String value) {
        try {
            FirebaseAnalytics fbAnalytics = getAnalytics();
            Bundle eventBundle = new Bundle();
            eventBundle.putString(name, value);
            if (fbAnalytics != null) fbAnalytics.logEvent(firebaseKey, eventBundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setAnalytics(FirebaseAnalytics analytics) {
        EventTracker.analytics = analytics;
    }

}
