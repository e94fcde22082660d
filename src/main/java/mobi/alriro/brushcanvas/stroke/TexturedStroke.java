/*
 * Draws the stroke path with a repeating bitmap shader instead of a flat color. The owner's name
 * picks the texture. A name containing "mosaic" gets a pixelated copy of
 * AppHelper.cachedBitmapAlt, one containing "fuzzy" gets a blurred copy, and anything else gets
 * the owner's own asset or resource image. The shader is fixed at construction; draw only sets the
 * width from the canvas.
 */
package mobi.alriro.brushcanvas.stroke;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BlurUtils;

public class TexturedStroke extends BrushStroke {
    private Paint paint;
    public TexturedStroke(BrushConfig owner){
        super(owner);
        // The owner must be a StrokeConfig. The first two branches need AppHelper.cachedBitmapAlt
        // to be set, and "mosaic" wins when both words appear.
        StrokeConfig stroke = (StrokeConfig) owner;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(20f);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        if(stroke.getName().contains("mosaic")){
            Bitmap bmp = tileBitmap(AppHelper.cachedBitmapAlt);
            bmp = Bitmap.createScaledBitmap(bmp, AppHelper.cachedBitmapAlt.getWidth(), AppHelper.cachedBitmapAlt.getHeight(),false);
            BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            paint.setShader(shader);
        }else if(stroke.getName().contains("fuzzy")){
            Bitmap bmp =BlurUtils.fastBlur(AppHelper.cachedBitmapAlt,25,false);
            bmp = Bitmap.createScaledBitmap(bmp, AppHelper.cachedBitmapAlt.getWidth(), AppHelper.cachedBitmapAlt.getHeight(),false);
            BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            paint.setShader(shader);
        }else {
            Bitmap src = stroke.loadAssetOrResBitmap();
            src = Bitmap.createScaledBitmap(src, stroke.getSize(), stroke.getColor(), false);
            BitmapShader persistentShader = new BitmapShader(src, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            paint.setShader(persistentShader);
        }

    }
    public static boolean enabled = false;
    /**
     * Pixelates by shrinking to one pixel per 32 on each side, with a minimum of 10, then
     * stretching back without filtering. A 640x480 source becomes 20x15 cells of 32 pixels, while
     * a 200x100 source gets 10x10 cells of 20x10 pixels.
     */
    private Bitmap tileBitmap(Bitmap bmpSrc){
        int width = bmpSrc.getWidth();
        int height = bmpSrc.getHeight();
        int nX = Math.round(width / (float) 32);
        int nY = Math.round(height / (float) 32);
        Bitmap scaleBitmap=  Bitmap.createScaledBitmap(bmpSrc,Math.max(nX,10),Math.max(nY,10),false);
        Rect dstRect = new Rect(0, 0, width, height);
        Bitmap bmpDst = Bitmap.createBitmap(
                width, height,
                Bitmap.Config.ARGB_8888);
        if (bmpDst != null) {
            Canvas canvas = new Canvas(bmpDst);
            canvas.drawBitmap(scaleBitmap, null, dstRect, null);
        }
        return bmpDst;
    }
    @Override
    public void draw(Canvas canvas) {
        // The width is rounded to whole pixels: scale 0.02 on a 1080-pixel canvas gives 22.
        int width = Math.round(strokeScale * canvas.getWidth());
        paint.setStrokeWidth(width);
        canvas.drawPath(this.path, paint);
    }

}
