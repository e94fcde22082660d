/*
 * Holds the Android package name of the Google Play Store app.
 */
package midatix.github.com.base_libs.store;

public class PlayStore {
    public static final String PACKAGE_NAME = "com.android.vending";
}
