/*
 * Renders a pattern background by tiling a source bitmap with a repeating shader over a new
 * ARGB_8888 bitmap sized from AppHelper.bgWidth and bgHeight, with width forced to 600 on small
 * screens. getImageBitmap reads the source from assets by imageFileName; renderFromFile decodes it
 * from a file and recycles it once drawn. On OutOfMemoryError both retry with the source sampled
 * at half size and a half-size destination; an error during the retry propagates to the caller.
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
import app.background.BgItem;

import java.io.File;

public class PatternBackground extends BgItem {

    // Tiles the pattern image over a screen-sized bitmap.
    @Override
    public Bitmap getImageBitmap() {

        // Example: on a small screen with bgHeight 1280 the output is 600 by 1280, or 300 by 640
        // after the low-memory retry.
        int width = (int) AppHelper.bgWidth;
        int height = (int) AppHelper.bgHeight;
        if(AppHelper.isSmallScreen()){
            width = 600;
        }
        Bitmap bitmap = null, bitmapDst = null;

        try {
            bitmap = BitmapScaler.getAssetBitmap(getResources(), imageFileName);
            bitmapDst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (java.lang.OutOfMemoryError e) {
            e.printStackTrace();

            System.gc();
            System.runFinalization();
            // Only inSampleSize reaches the decode: 2 halves each side, a quarter of the pixels.
            // inJustDecodeBounds ends as false, so the retry decodes real pixels.
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 2;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;

            bitmap = BitmapScaler.getAssetBitmap(getResources(), imageFileName, options.inSampleSize);
            bitmapDst = Bitmap.createBitmap(width / 2, height / 2, Bitmap.Config.ARGB_8888);

        }
        Paint paint = new Paint();
        // If the source failed to load, the paint has no shader and drawPaint fills the whole
        // bitmap with the default Paint color, opaque black.
        if (bitmap != null && !bitmap.isRecycled()) {
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
        paint.setAntiAlias(true);
        // REPEAT on both axes tiles the source from the top-left corner until it covers the
        // destination.
        new Canvas(bitmapDst).drawPaint(paint);
        paint.setShader(null);
        if (bitmap != null && !bitmap.isRecycled()) {
        }
        return bitmapDst;
    }

    public Bitmap renderFromFile(File file) {
        int width = (int) AppHelper.bgWidth;
        int height = (int) AppHelper.bgHeight;
        if(AppHelper.isSmallScreen()){
            width = 600;
        }
        Bitmap bitmap = null, bitmapDst = null;

        try {
            // decodeFile returns null for a file it cannot decode, which leads to the black fill
            // below.
            bitmap = BitmapFactory.decodeFile(file.toString());
            bitmapDst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (java.lang.OutOfMemoryError e) {
            // If the decode succeeded but creating the destination failed, the first source is
            // recycled before decoding it again at half size.
            if (bitmap != null) bitmap.recycle();
            e.printStackTrace();

            System.gc();
            System.runFinalization();
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 2;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;

            bitmap = BitmapFactory.decodeFile(file.toString(), options);
            bitmapDst = Bitmap.createBitmap(width / 2, height / 2, Bitmap.Config.ARGB_8888);

        }
        Paint paint = new Paint();
        if (bitmap != null && !bitmap.isRecycled()) {
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
        paint.setAntiAlias(true);
        new Canvas(bitmapDst).drawPaint(paint);
        paint.setShader(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            // The tiles are already drawn into the destination, so the source is freed and only
            // the destination is returned.
            bitmap.recycle();
        }
        return bitmapDst;
    }
}
