package midatix.github.com.base_libs.crop;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.InputStream;

/**
 * Small decode helpers for resources, assets and streams.
 */
public class BitmapScaler {

    /**
     * Bounds of a drawable resource (inJustDecodeBounds); outWidth/outHeight hold its size.
     */
    public static BitmapFactory.Options readResourceOptions(Resources res, int resId) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, opts);
        return opts;
    }

    /**
     * Decodes the stream with an inSampleSize chosen from the bounds in opts so the image is not
     * much larger than maxWidth x maxHeight.
     */
    public static Bitmap decodeStreamScaled(InputStream is, BitmapFactory.Options opts, int maxWidth, int maxHeight) {
        BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
        int sample = 1;
        if (opts != null && opts.outWidth > 0 && opts.outHeight > 0 && maxWidth > 0 && maxHeight > 0) {
            while (opts.outWidth / (sample * 2) >= maxWidth && opts.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
        }
        decodeOpts.inSampleSize = sample;
        return BitmapFactory.decodeStream(is, null, decodeOpts);
    }

    /**
     * Degrees of rotation for an EXIF orientation tag value.
     */
    public static float exifToRotation(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    public static Bitmap getResBitmap(Resources res, int resId) {
        try {
            return BitmapFactory.decodeResource(res, resId);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap getAssetBitmap(Resources res, String fileName) {
        return getAssetBitmap(res, fileName, 1);
    }

    /**
     * Decodes an asset file, downsampled by sample; null when missing or out of memory.
     */
    public static Bitmap getAssetBitmap(Resources res, String fileName, int sample) {
        if (fileName == null) {
            return null;
        }
        try {
            InputStream is = res.getAssets().open(fileName);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = Math.max(sample, 1);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
            is.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
