/*
 * Builds a background bitmap the size of the app's background area by tiling a smaller source
 * image over it with a repeating BitmapShader. renderFromFile reads the source from a file, and
 * getImageBitmap reads it from the asset named by the inherited imageFileName. Both size the
 * target from AppHelper and force the width to 600 on small screens. On OutOfMemoryError both
 * retry, decoding the source at half resolution into a half-size target.
 */
package mobi.alriro.module_bgview.newbgview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.crop.BitmapScaler;

import java.io.File;

import app.background.BgItem;

public class TileBgLoader extends BgItem {

    public Bitmap renderFromFile(File resFile) {
        Bitmap source = null;
        Bitmap result = null;
        // A 1080 by 1920 background gives a 1080 by 1920 ARGB_8888 result, about 8.3 MB at 4 bytes
        // per pixel; a small screen gives 600 by 1920.
        int bitmap_width = (int) AppHelper.bgWidth;
        int bitmap_height = (int) AppHelper.bgHeight;
        if (AppHelper.isSmallScreen()) {
            bitmap_width = 600;
        }
        try {
            source = BitmapFactory.decodeFile(resFile.toString());
            result = Bitmap.createBitmap(bitmap_width, bitmap_height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError oom) {
            if (source != null && !source.isRecycled()) {
                source.recycle();
            }
            source = null;
            // retry with a subsampled source and a half-size target
            oom.printStackTrace();
            System.gc();
            System.runFinalization();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // A sample size of 2 keeps every second pixel in each direction, so the decoded tile
            // has a quarter of the pixels.
            opts.inSampleSize = 2;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inJustDecodeBounds = false;
            source = BitmapFactory.decodeFile(resFile.toString(), opts);
            result = Bitmap.createBitmap(bitmap_width / 2, bitmap_height / 2, Bitmap.Config.ARGB_8888);
        }


        Paint paint = new Paint();
        // If no source bitmap is available, no shader is set and the result is filled with the
        // paint's default color.
        if (source != null && !source.isRecycled()) {
            // REPEAT on both axes tiles the unscaled source from the top-left corner across and
            // down the canvas.
            paint.setShader(new BitmapShader(source, Shader.TileMode.REPEAT,
                    Shader.TileMode.REPEAT));
        }
        paint.setAntiAlias(true);
        Canvas c = new Canvas(result);
        // drawPaint fills the whole canvas, so one call covers the result whatever its size.
        c.drawPaint(paint);
        paint.setShader(null);

        if (source != null && !source.isRecycled()) {
            // drawPaint has already copied the pixels into result, so the source is no longer
            // needed.
            source.recycle();
        }

        return result;
    }

    @Override
    public Bitmap getImageBitmap() {
        Bitmap source = null;
        Bitmap result = null;
        int bitmap_width = (int) AppHelper.bgWidth;
        int bitmap_height = (int) AppHelper.bgHeight;
        if (AppHelper.isSmallScreen()) {
            bitmap_width = 600;
        }
        try {
            source = BitmapScaler.getAssetBitmap(getResources(), imageFileName);
            result = Bitmap.createBitmap(bitmap_width, bitmap_height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError oom) {
            // retry with a subsampled source and a half-size target
            oom.printStackTrace();
            System.gc();
            System.runFinalization();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            opts.inSampleSize = 2;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inJustDecodeBounds = false;
            // Only the sample size from opts reaches the loader, as its third argument.
            source = BitmapScaler.getAssetBitmap(getResources(), imageFileName, opts.inSampleSize);
            result = Bitmap.createBitmap(bitmap_width / 2, bitmap_height / 2, Bitmap.Config.ARGB_8888);
        }


        Paint paint = new Paint();
        // Without a source bitmap the result gets the paint's default fill.
        if (source != null && !source.isRecycled()) {
            paint.setShader(new BitmapShader(source, Shader.TileMode.REPEAT,
                    Shader.TileMode.REPEAT));
        }
        paint.setAntiAlias(true);
        Canvas c = new Canvas(result);
        c.drawPaint(paint);
        paint.setShader(null);

        if (source != null && !source.isRecycled()) {
            source.isRecycled();
        }

        return result;
    }

}
