package mobi.alriro.lib.io;

import android.graphics.Bitmap;

import base.lib.common.core.bitmap.BitmapLoader;

/** The old library's named bitmap cache: the callers' names over BitmapLoader's keyed PNG files. */
public class BitmapIoCache {

    public static boolean putRGB(String name, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) return false;
        return BitmapLoader.putBitmap(name, bitmap) != null;
    }

    public static Bitmap getBitmapFromRGB(String name) {
        return BitmapLoader.load(name);
    }

    /** Width and height of the stored bitmap as strings, or null when none is stored. */
    public static String[] getImgsize(String name) {
        Bitmap bitmap = BitmapLoader.load(name);
        if (bitmap == null) return null;
        String[] size = {String.valueOf(bitmap.getWidth()), String.valueOf(bitmap.getHeight())};
        bitmap.recycle();
        return size;
    }
}
