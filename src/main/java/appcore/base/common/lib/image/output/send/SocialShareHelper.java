package appcore.base.common.lib.image.output.send;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Sends a picture to Facebook or to Facebook Messenger (through ShareHelper.shareVia, with the
 * app's share text).
 */
public class SocialShareHelper {
    public static final String facebookPackage = "com.facebook.katana";
    public static final String messengerPackage = "com.facebook.orca";

    public static void shareToFacebook(Context context, Bitmap bitmap) {
        ShareHelper.shareVia(context, facebookPackage, "sharefb", ShareTextBuilder.buildShareText(context), bitmap);
    }

    public static void shareToMessenger(Context context, Bitmap bitmap) {
        ShareHelper.shareVia(context, messengerPackage, "sharemsg", ShareTextBuilder.buildShareText(context), bitmap);
    }
}
