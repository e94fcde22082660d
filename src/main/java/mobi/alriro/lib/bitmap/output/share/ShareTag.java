/*
 * Holds share tag strings in static fields, which initTag fills from a string resource.
 * getDefaultTag runs initTag the first time, while Charming is still null, but it always returns
 * an empty string.
 */
package mobi.alriro.lib.bitmap.output.share;

import android.app.Activity;
import android.content.Context;

import mobi.alriro.lib.sysutillib.R;

/**
 * 分享tag
 */
public class ShareTag {
    public static String Charming ;
    public static String CollageQuickTag ;
    public static void initTag(Context context){
        Charming="@square_quick";

        String tag_made_with=context.getResources().getString(R.string.tag_made_with);
        CollageQuickTag="("+tag_made_with+"#fotocollager )";
    }
    public static String getDefaultTag(Activity context){
        context.getPackageName();
        if(Charming==null) {
            initTag(context);
        }
        return "";
    }
}
