package midatix.github.com.base_libs.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept by preferences file name and key. The type of the value (or of the default, when
 * reading) picks the preferences getter or setter: String, Integer, Boolean, Float or Long.
 */
public class BoolPrefStore {
    /**
     * File and key of the one-time flag that the history copy sets.
     */
    public static String initFlagFile = "init_flag";
    public static String initFlagKey = "history_copied";

    public static void put(Context context, String fileName, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static Object get(Context context, String fileName, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else {
            return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
        }
    }

    /**
     * Makes the map the whole content of the file: earlier keys not in the map are dropped.
     */
    public static void saveAll(Context context, String fileName, java.util.Map<String, String> values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().clear();
        for (java.util.Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    /**
     * Every key and value stored in the file.
     */
    public static java.util.Map<String, ?> getAll(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getAll();
    }

    /**
     * Whether a value was ever stored under key.
     */
    public static boolean contains(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).contains(key);
    }
}
