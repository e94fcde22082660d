package midatix.github.com.base_libs.crop;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Small decode helpers for resources, assets and streams.
 */
public class BitmapScaler {

    /**
     * Lets go of the image shown in the view (its drawable is cleared) so it can be collected. A
     * null view is ignored.
     */
    public static void releaseImage(ImageView view) {
        if (view != null) {
            view.setImageDrawable(null);
        }
    }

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

    /**
     * The bitmap scaled (filtered) to width x height.
     */
    public static Bitmap scale(Bitmap source, int width, int height) {
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    /** Scales both sides by the factor, keeping at least one pixel each. */
    public static Bitmap scale(Bitmap source, float factor) {
        return Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * factor)),
                Math.max(1, Math.round(source.getHeight() * factor)), true);
    }

    /**
     * A copy of the bitmap with its corners rounded by radius px (half the width gives a circle).
     */
    public static Bitmap roundCorners(Bitmap source, int radius) {
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(out);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        android.graphics.RectF rect = new android.graphics.RectF(0, 0, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        return out;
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
        try (InputStream is = res.getAssets().open(fileName)) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = Math.max(sample, 1);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
            return bitmap;
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** A left-right mirrored copy. */
    public static Bitmap flipHorizontal(Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /** An upside-down mirrored copy. */
    public static Bitmap flipVertical(Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.postScale(1, -1);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /** A copy turned by the given degrees about its centre. */
    public static Bitmap rotate(Bitmap source, int degrees) {
        if (degrees % 360 == 0) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees, source.getWidth() / 2f, source.getHeight() / 2f);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /** The bitmap scaled so that its shorter side is minSide px, keeping its aspect. */
    public static Bitmap scaleMinSide(Bitmap source, int minSide) {
        if (source == null || source.isRecycled()) return null;
        return scale(source, (float) minSide / Math.min(source.getWidth(), source.getHeight()));
    }

    /** A width x height bitmap covered with copies of the tile, laid from the top-left corner. */
    public static Bitmap tile(int width, int height, Bitmap tile) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(result);
        for (int y = 0; y < height; y += tile.getHeight())
            for (int x = 0; x < width; x += tile.getWidth())
                canvas.drawBitmap(tile, x, y, null);
        return result;
    }
}
