/*
 * Builds bitmaps on the CPU through Canvas. Two methods fill a fixed 512x512 ARGB_8888 square with
 * a linear gradient chosen by a direction code. A third turns a source image into a blurred,
 * slightly inset square copy. Every method is static, keeps no state, and returns a new bitmap the
 * caller owns.
 */
package app.bitmaps;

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
import midatix.github.com.base_libs.crop.BitmapUtils;

public class GradientBitmaps {
    public static Bitmap createGradientBitmap(int color_1, int color_2, int direction) {
        Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Shader shader = null;
        int[] colorArray = {color_1, color_2};
        Paint paint = new Paint();
        // Direction codes: 0 runs diagonally from top-left to bottom-right, 1 runs top to bottom
        // through the center column, 2 runs from bottom-left to top-right, and 3 runs left to
        // right through the center row. Any other code leaves the shader null, so drawPaint fills
        // the square with the paint's default opaque black.
        if (direction == 0) {
            shader = new LinearGradient(0, 0, 512, 512,
                    colorArray, null, Shader.TileMode.MIRROR);
        } else if (direction == 1) {
            shader = new LinearGradient(256, 0, 256, 512,
                    colorArray, null, Shader.TileMode.MIRROR);
        } else if (direction == 2) {
            shader = new LinearGradient(0, 512, 512, 0,
                    colorArray, null, Shader.TileMode.MIRROR);
        } else if (direction == 3) {
            shader = new LinearGradient(0, 256, 512, 256,
                    colorArray, null, Shader.TileMode.MIRROR);
        }
        paint.setShader(shader);
        canvas.drawPaint(paint);
        return bitmap;
    }

    public static Bitmap createRoundedIcon(Bitmap origin) {
        Bitmap bitmap;
        try {
            bitmap = BitmapUtils.centerCrop(origin, 400, 400);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            bitmap = null;
        }
        // Retries the crop once when the first attempt threw or returned a recycled bitmap. If it
        // fails again, bitmap keeps its null or recycled value and the method returns null below.
        if (bitmap == null || bitmap.isRecycled()) {
            try {
                bitmap = BitmapUtils.centerCrop(origin, 400, 400);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
            try {
                // The cast truncates 16.5 to 16. When blurring runs out of memory, rounded corners
                // with a radius of half the width are tried instead, and that attempt is also
                // retried once.
                bitmap = BlurUtils.fastBlur(bitmap, (int) 16.5f, true);
            } catch (OutOfMemoryError e) {
                try {
                    bitmap = BitmapScaler.roundCorners(bitmap, bitmap.getWidth() / 2);
                } catch (OutOfMemoryError e1) {
                    try {
                        bitmap = BitmapScaler.roundCorners(bitmap, bitmap.getWidth() / 2);
                    } catch (OutOfMemoryError e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // Canvas needs a mutable bitmap, so drawing goes into a copy. The processed image is then
        // painted over that copy at 90% size, leaving the copy's own edge visible around it.
        Bitmap output = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(output);
        PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(drawFilter);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Matrix matrix = new Matrix();
        float scale = 0.9f;
        matrix.postScale(scale, scale);
        // Scaling by 0.9 and shifting by 5% of the width on both axes centers the shrunken image.
        // For a 400x400 bitmap it is drawn 360 pixels wide starting at 20, leaving a 20-pixel
        // margin on each side.
        matrix.postTranslate(bitmap.getWidth() * 0.05f, bitmap.getWidth() * 0.05f);
        canvas.drawBitmap(bitmap, matrix, paint);
        return output;
    }

    public static Bitmap createGradientFromColors(String color, int direction) {
        // Expects comma-separated strings accepted by Color.parseColor, with no spaces around the
        // commas; an unknown entry makes parseColor throw IllegalArgumentException. LinearGradient
        // needs at least two colors. Its null positions array spaces the colors evenly, so
        // "#FF0000,#00FF00,#0000FF" puts green at the midpoint.
        String[] colors = color.split(",");
        int[] colorInt = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            colorInt[i] = Color.parseColor(colors[i]);
        }
        Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Shader shader = null;
        Paint paint = new Paint();
        // Uses the same direction codes and the same null-shader fallback as createGradientBitmap.
        if (direction == 0) {
            shader = new LinearGradient(0, 0, 512, 512,
                    colorInt, null, Shader.TileMode.MIRROR);
        } else if (direction == 1) {
            shader = new LinearGradient(256, 0, 256, 512,
                    colorInt, null, Shader.TileMode.MIRROR);
        } else if (direction == 2) {
            shader = new LinearGradient(0, 512, 512, 0,
                    colorInt, null, Shader.TileMode.MIRROR);
        } else if (direction == 3) {
            shader = new LinearGradient(0, 256, 512, 256,
                    colorInt, null, Shader.TileMode.MIRROR);
        }
        paint.setShader(shader);
        canvas.drawPaint(paint);
        return bitmap;
    }
}
