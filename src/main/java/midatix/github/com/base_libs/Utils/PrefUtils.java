/*
 * Reads and writes single values in the app's private preferences file "lzandroid.dat", keyed by
 * the name of a PrefKey constant. Every getter and putter opens that same file on each call, so a
 * value written by one putter is read back by the matching getter with the same key.
 */
package midatix.github.com.base_libs.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefUtils {
    /**
     * Each constant's name() is the stored key, so renaming a constant leaves values already saved
     * under the old name unreachable.
     */
    public enum PrefKey {
        PRICE,
        ISUPDATE,
        STICKORDER,
        DIYSTICKERFIRST,
        STICKER_THANKS_CANUSER,
        STICKER_GOODMORNING_CANUSER,
        STICKER_GOODMORNING_PRICE,
        ISBUY_AD,
        ISBUY_AD_PRICE,
        ISSHOWDIY,
        DIYSAVELOCATION,
        ISUPDATE_DIYSTIKCER,
        ISNEW_MOBAN,
        ISNEW_MOBAN_VERSON,
        OUTSIZE,
        OUTSIZE_INT,
        ISSHOW_SHADOW
    }


    /**
     * Returns def when the key was never written; a value stored under the same key with another
     * type makes SharedPreferences throw ClassCastException.
     */
    public static int getInt(Context context,PrefKey key,int def){
        SharedPreferences sp = context.getSharedPreferences("lzandroid.dat", Context.MODE_PRIVATE);
        return sp.getInt(key.name(),def);
    }
    public static String getString(Context context,PrefKey key,String def){
        SharedPreferences sp = context.getSharedPreferences("lzandroid.dat", Context.MODE_PRIVATE);
        return sp.getString(key.name(),def);
    }
    public static boolean getBoolean(Context context,PrefKey key,boolean def){
        SharedPreferences sp = context.getSharedPreferences("lzandroid.dat", Context.MODE_PRIVATE);
        return sp.getBoolean(key.name(),def);
    }
    public static void putInt(Context context,PrefKey key,int value){
        SharedPreferences sp = context.getSharedPreferences("lzandroid.dat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key.name(), value);
        // commit() writes to disk synchronously before returning, so these putters block the
        // calling thread.
        editor.commit();
    }
    public static void putString(Context context,PrefKey key,String value){
        SharedPreferences sp = context.getSharedPreferences("lzandroid.dat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key.name(), value);
        editor.commit();
    }
    public static void putBoolean(Context context,PrefKey key,boolean value){
        SharedPreferences sp = context.getSharedPreferences("lzandroid.dat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key.name(), value);
        editor.commit();
    }

}
