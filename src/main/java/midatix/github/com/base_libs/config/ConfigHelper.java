package midatix.github.com.base_libs.config;

import android.content.Context;

import midatix.github.com.base_libs.Utils.AppHelper;

/**
 * Ad unit ids and other named settings, read from the values the remote config stored (preferences
 * file "remote_config"). testMode makes the ad screens use Google's test ad units instead.
 */
public class ConfigHelper {
    public static boolean testMode = false;

    private static ConfigHelper instance;

    public static ConfigHelper getInstance() {
        if (instance == null) {
            instance = new ConfigHelper();
        }
        return instance;
    }

    /**
     * The stored value of key as text, or null when none is stored.
     */
    public String getValue(String key) {
        if (AppHelper.appContext == null || key == null) {
            return null;
        }
        Object value = AppHelper.appContext.getSharedPreferences("remote_config", Context.MODE_PRIVATE).getAll().get(key);
        return value == null ? null : String.valueOf(value);
    }
}
