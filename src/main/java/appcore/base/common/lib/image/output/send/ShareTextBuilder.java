package appcore.base.common.lib.image.output.send;

import android.content.Context;

import nocrop.photoeditor.squarequick.R;

/**
 * The text that goes with a shared picture: the app's name as a hashtag and its store page.
 */
public class ShareTextBuilder {

    public static String buildShareText(Context context) {
        String name = context.getString(R.string.app_name).replace(" ", "");
        return "#" + name + " https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }
}
