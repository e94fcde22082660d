/*
 * Fills the stroke path with a repeating bitmap shader chosen at construction from the settings'
 * resource name. The shader is a pixelated or blurred copy of the shared source image, or the
 * settings' own texture tile. On each draw the stroke width is the canvas width times widthRatio.
 */
package app.brush;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.BlurUtils;

public class TextureBrush extends Brush {

    private Paint brushPaint;


    public TextureBrush(BrushNode node) {
        super(node);

        BrushSettings settings = (BrushSettings) node;

        brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeWidth(20);
        brushPaint.setAntiAlias(true);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        // The mosaic and fuzzy modes read AppConfig.sourceBitmap, which must be set before the
        // brush is created.
        if (settings.getResName().contains("mosaic")) {
            Bitmap mosaic = pixelate(AppConfig.sourceBitmap);
            // Scaling back to the source's size lines each shader pixel up with the matching
            // source pixel; REPEAT tiling only matters beyond those bounds.
            mosaic = Bitmap.createScaledBitmap(mosaic, AppConfig.sourceBitmap.getWidth(), AppConfig.sourceBitmap.getHeight(), false);
            BitmapShader bitmapShader = new BitmapShader(mosaic, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            brushPaint.setShader(bitmapShader);
        } else if (settings.getResName().contains("fuzzy")) {
            Bitmap bitmap = BlurUtils.blurWithRenderScript(AppConfig.appContext, AppConfig.sourceBitmap, 25, false);
            bitmap = Bitmap.createScaledBitmap(bitmap, AppConfig.sourceBitmap.getWidth(), AppConfig.sourceBitmap.getHeight(), false);
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            brushPaint.setShader(bitmapShader);
        } else {
            // Any other texture tiles as size × size squares, using BrushSettings.getSize().
            Bitmap textureBitmap = Bitmap.createScaledBitmap(settings.getImageBitmap(), settings.getSize(), settings.getSize(), false);
            BitmapShader bitmapShader = new BitmapShader(textureBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            brushPaint.setShader(bitmapShader);
        }
    }

    private Bitmap pixelate(Bitmap inputBitmap) {
        int inputWidth = inputBitmap.getWidth();
        int inputHeight = inputBitmap.getHeight();

        // Shrinks by a factor of 32, unfiltered, with a floor of 10 pixels per side, then
        // stretches back to full size. 1280×960 becomes 40×30, giving 32 px blocks; 200×100
        // becomes 10×10, giving 20×10 px blocks.
        int scaleWidth = Math.round(inputWidth / 32.0f);
        int scaleHeight = Math.round(inputHeight / 32.0f);
        Bitmap outBitmap = Bitmap.createScaledBitmap(inputBitmap, Math.max(scaleWidth, 10), Math.max(scaleHeight, 10), false);

        Rect dstRect = new Rect(0, 0, inputWidth, inputHeight);

        Bitmap resultBitmap = Bitmap.createBitmap(inputWidth, inputHeight, Bitmap.Config.ARGB_8888);
        if (resultBitmap != null) {
            Canvas canvas = new Canvas(resultBitmap);
            canvas.drawBitmap(outBitmap, null, dstRect, null);
        }

        return resultBitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        int width = Math.round(canvas.getWidth() * widthRatio);
        brushPaint.setStrokeWidth(width);
        canvas.drawPath(path, brushPaint);
    }

}
