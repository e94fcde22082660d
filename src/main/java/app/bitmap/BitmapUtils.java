/*
 * Static helpers that build bitmaps; no state is shared between calls. One helper turns a source
 * image into a blurred thumbnail with a smaller copy of itself framed inside. It falls back to
 * rounded corners or no effect when memory runs out. The other two fill a new 512x512 ARGB_8888
 * bitmap with a linear gradient. Those two differ only in where the colours come from: a
 * comma-separated string or two colour ints. The type argument picks the gradient direction.
 */
package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Shader;

import midatix.github.com.base_libs.Utils.BlurUtils;

import midatix.github.com.base_libs.crop.BitmapScaler;

public class BitmapUtils {
    /**
     * Scales the source to 400x400 and blurs it, then draws a 90% copy of the
     * result centred on top of it.
     */
    public static Bitmap createRoundThumb(Bitmap source) {
        Bitmap thumb = null;
        Bitmap maskedSrn;
        try {
            thumb = BitmapScaler.scale(source,400,400);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }

        // A second scale attempt runs if the first threw OutOfMemoryError or returned a null or
        // recycled bitmap. If both fail, the method returns null.
        if (thumb == null || thumb.isRecycled()) {
            try {
                thumb = BitmapScaler.scale(source,400,400);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
        }

        if (thumb != null) {// 模糊背景
            try {
                // The radius 16.5f is truncated to 16 by the int cast.
                maskedSrn = BlurUtils.fastBlur(thumb, (int) 16.5f, true);
            } catch (OutOfMemoryError error) {
                // On OutOfMemoryError the blur is swapped for round corners with radius half the
                // width, which rounds a square bitmap into a circle. If that fails twice, the
                // plain scaled thumb is used.
                try {
                    maskedSrn = BitmapScaler.roundCorners(thumb,thumb.getWidth()/2);
                } catch (OutOfMemoryError error2) {
                    try {

                        maskedSrn = BitmapScaler.roundCorners(thumb,thumb.getWidth()/2);
                    } catch (OutOfMemoryError error3) {
                        error3.printStackTrace();
                        maskedSrn = thumb;
                    }
                }
            }
        } else {
            maskedSrn = null;
        }
        if (maskedSrn != null && !maskedSrn.isRecycled()) {
            // The effect result is copied into a mutable bitmap so it can be drawn on. The overlay
            // is then drawn from the unmodified maskedSrn.
            Bitmap thumbBackground = maskedSrn.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(thumbBackground);
            PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.setDrawFilter(pfd);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // The offset is 5% of the width on both axes, which centres the 90% copy. For a
            // 400-wide bitmap the offset is 20, so the 360-pixel copy spans 20 to 380.
            float offset = maskedSrn.getWidth() * 0.05f;
            Matrix matrix = new Matrix();
            matrix.postScale(0.9f, 0.9f);
            matrix.postTranslate(offset, offset);
            canvas.drawBitmap(maskedSrn, matrix, paint);
            return thumbBackground;
        } else {
            return null;
        }
    }

    public static Bitmap createGradientFromList(String colors,int type) {
        // Each comma-separated entry goes to Color.parseColor unchanged. Entries must be parseable
        // colour strings with no spaces, or parseColor throws IllegalArgumentException.
        String[] colorStrings = colors.split(",");
        int[] colorArray = new int[colorStrings.length];
        for (int i = 0; i < colorStrings.length; i++) {
            colorArray[i] = Color.parseColor(colorStrings[i]);
        }

        Bitmap bmp = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        Shader shader = null;
        // Type 0 runs top-left to bottom-right, 1 top to bottom, 2 bottom-left to top-right, and 3
        // left to right. Passing null positions spaces the colours evenly. Any other type leaves
        // the shader null, and drawPaint fills with the bare paint colour.
        if (type == 0) {
            shader = new LinearGradient(0, 0, 512, 512, colorArray, null,
                    Shader.TileMode.MIRROR);
        } else if (type == 1) {
            shader = new LinearGradient(512 / 2, 0, 512 / 2, 512, colorArray, null,
                    Shader.TileMode.MIRROR);
        } else if (type == 2) {
            shader = new LinearGradient(0, 512, 512, 0, colorArray, null,
                    Shader.TileMode.MIRROR);
        } else if (type == 3) {
            shader = new LinearGradient(0, 512 / 2, 512, 512 / 2, colorArray,
                    null, Shader.TileMode.MIRROR);
        }
        paint.setShader(shader);
        canvas.drawPaint(paint);

        return bmp;
    }
    /**
     * Builds the same four gradient directions as createGradientFromList, but with exactly two
     * colours, so no string parsing can fail.
     */
    public static Bitmap createGradientFromPair(int firstcolor,int secondcolor,int type) {

        Bitmap bmp = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        Shader shader = null;
        if (type == 0) {
            shader = new LinearGradient(0, 0, 512, 512, new int[]{firstcolor,secondcolor}, null,
                    Shader.TileMode.MIRROR);
        } else if (type == 1) {
            shader = new LinearGradient(512 / 2, 0, 512 / 2, 512, new int[]{firstcolor,secondcolor}, null,
                    Shader.TileMode.MIRROR);
        } else if (type == 2) {
            shader = new LinearGradient(0, 512, 512, 0, new int[]{firstcolor,secondcolor}, null,
                    Shader.TileMode.MIRROR);
        } else if (type == 3) {
            shader = new LinearGradient(0, 512 / 2, 512, 512 / 2, new int[]{firstcolor,secondcolor},
                null, Shader.TileMode.MIRROR);
        }
        paint.setShader(shader);
        canvas.drawPaint(paint);

        return bmp;
    }
}
