/*
 * Draws a photo with a blurred layer on top that has a soft hole along a stroke path, so the sharp
 * photo shows through the hole. The stroke is drawn on a copy of the blurred bitmap with a fully
 * transparent paint in SRC mode, which clears those pixels; the mask filter feathers the edge. The
 * path and its rotation centre are kept in bitmap pixels, and view-pixel moves are divided by
 * scale. setImages has to come first, because it creates the path that the other methods use.
 * Changes to the shared fields are synchronized because renderAsync redraws the layer on a
 * background thread.
 */
package mobi.alriro.suqarequicklite.Blur.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import midatix.github.com.base_libs.Utils.AppHelper;

public class BlurBrushView extends View {

    private Paint paint;

    private Path strokePath;
    private RectF viewRect;

    /**
     * strokeBitmap is the blurred layer with the stroke cleared; it is the source bitmap itself
     * when blur is off.
     */
    private Bitmap sourceBitmap, blurBitmap, strokeBitmap;

    /**
     * View pixels per bitmap pixel, set by setImages.
     */
    private float scale;

    private BitmapShader shader;

    private float baseStrokeWidth;
    /**
     * Rotation pivot in bitmap pixels; it moves with moveStroke and is reset to the bitmap centre.
     */
    private PointF center;
    Matrix rotateMatrix;

    public BlurBrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * After this, onDraw draws nothing, because sourceBitmap is null.
     */
    public synchronized void release() {
        shader = null;
        sourceBitmap = blurBitmap = strokeBitmap = null;
        paint = null;
    }


    public void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        // Both sizes apply on a bitmap-sized canvas, so they are in bitmap pixels: a 145 dp stroke
        // with a 25 dp feather.
        baseStrokeWidth = AppHelper.density * 145;
        paint.setStrokeWidth(baseStrokeWidth);
        // Alpha 0 with SRC mode writes transparent pixels, which cuts the stroke out of the
        // blurred copy.
        paint.setAlpha(0);
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(25 * AppHelper.density, BlurMaskFilter.Blur.NORMAL);
        paint.setMaskFilter(blurMaskFilter);
        center = new PointF();
        rotateMatrix = new Matrix();
    }

    /**
     * Resets to a zero-length stroke at the bitmap centre at full width, which the round cap turns
     * into a sharp circle.
     */
    public synchronized void startBrushing() {
        paint.setStrokeWidth(baseStrokeWidth);
        strokePath.reset();
        strokePath.moveTo(sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2);
        strokePath.lineTo(sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2);
        // When blur is off, strokeBitmap is the source and there is no layer to redraw.
        if (strokeBitmap != sourceBitmap)
            renderStroke();

    }

    /**
     * When blur is off, this returns the source bitmap itself. Otherwise it draws the source and
     * the cut-out layer into a new ARGB_8888 bitmap at full bitmap size.
     */
    public Bitmap getresult() {
        if (sourceBitmap == null)
            return null;
        if (blurBitmap == sourceBitmap)
            return blurBitmap;
        Bitmap result = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        RectF rectF = new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        canvas.drawBitmap(sourceBitmap, null, rectF, null);
        canvas.drawBitmap(strokeBitmap, null, rectF, null);
        return result;
    }


    /**
     * Uses a horizontal line from -width to 2x width through the centre, so the sharp band crosses
     * the whole image even after rotation. The pivot returns to the centre.
     */
    public synchronized void startErasing() {
        paint.setStrokeWidth(baseStrokeWidth);
        strokePath.reset();
        strokePath.moveTo(-sourceBitmap.getWidth(), sourceBitmap.getHeight() / 2);
        strokePath.lineTo(sourceBitmap.getWidth() * 2, sourceBitmap.getHeight() / 2);
        if (strokeBitmap != sourceBitmap)
            renderStroke();
        center.x=sourceBitmap.getWidth() / 2;
        center.y=sourceBitmap.getHeight() / 2;
    }


    public void setImages(Bitmap sourceBitmap, Bitmap blurBitmap, float scale) {
        this.sourceBitmap = sourceBitmap;
        this.blurBitmap = blurBitmap;
        // The shader gives the paint its colour source; the zero alpha still makes every stroke
        // pixel transparent.
        shader = new BitmapShader(this.blurBitmap,
                Shader.TileMode.REPEAT,
                Shader.TileMode.REPEAT);

        paint.setShader(shader);

        strokePath = new Path();
        // The first stroke is a 1-pixel segment at the centre, so the view opens with a sharp
        // circle.
        strokePath.moveTo(sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2);
        strokePath.lineTo(sourceBitmap.getWidth() / 2 + 1, sourceBitmap.getHeight() / 2 + 1);
        this.scale = scale;
        renderStroke();
        center.x=sourceBitmap.getWidth() / 2;
        center.y=sourceBitmap.getHeight() / 2;
    }


    /**
     * Converts view pixels to bitmap pixels; with scale 0.5, a touch at (100, 60) becomes (200,
     * 120). The 1-pixel segment lets the round cap paint a dot.
     */
    public synchronized void startStroke(float x, float y) {
        strokePath.reset();
        strokePath.moveTo(x / scale, y / scale);
        strokePath.lineTo(x / scale + 1, y / scale + 1);
        if (strokeBitmap != sourceBitmap)
            renderStroke();
    }

    /**
     * The pivot moves with the path, so later rotations turn the band around its own middle.
     */
    public synchronized void moveStroke(float dx, float dy) {
        strokePath.offset(dx / scale, dy / scale);
        center.offset(dx/scale,dy/scale);
        if (strokeBitmap != sourceBitmap)
            renderStroke();
    }


    /**
     * Builds a new layer on the calling thread: a copy of the blurred bitmap, with the stroke
     * cleared.
     */
    public synchronized void renderStroke() {
        if (blurBitmap != sourceBitmap) {
            Bitmap blurMask = Bitmap.createBitmap(blurBitmap.getWidth(), blurBitmap.getHeight(), blurBitmap.getConfig());
            Canvas canvas = new Canvas(blurMask);
            canvas.drawBitmap(blurBitmap, null, new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            canvas.drawPath(strokePath, paint);
            strokeBitmap = null;
            strokeBitmap = blurMask;
        }
        invalidate();
    }

    /**
     * Same work as renderStroke, but off the UI thread, so a new blur strength does not block
     * touch handling; it redraws with postInvalidateOnAnimation.
     */
    public void renderAsync() {
        if (blurBitmap != sourceBitmap) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (BlurBrushView.this) {
                        // Holds the view's lock, as the methods that change these fields do. release() or
                        // setBlur(source) may have run since the thread started.
                        if (blurBitmap == null || blurBitmap == sourceBitmap)
                            return;
                        Bitmap blurMask = Bitmap.createBitmap(blurBitmap.getWidth(), blurBitmap.getHeight(), blurBitmap.getConfig());
                        Canvas canvas = new Canvas(blurMask);
                        canvas.drawBitmap(blurBitmap, null, new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                        canvas.drawPath(strokePath, paint);
                        strokeBitmap = null;
                        strokeBitmap = blurMask;
                        postInvalidateOnAnimation();
                    }
                }
            }).start();
        } else
            invalidate();
    }

    /**
     * viewRect is taken from the first canvas only; both bitmaps are stretched into it, so the
     * layer lines up with the source.
     */
    protected void onDraw(Canvas canvas) {
        if (viewRect == null)
            viewRect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        if (sourceBitmap != null) {
            canvas.drawBitmap(sourceBitmap, null, viewRect, null);
            canvas.drawBitmap(strokeBitmap, null, viewRect, null);
        }
    }

    /**
     * The current path is kept, so a new blur strength re-applies the same stroke. Passing the
     * source bitmap turns blur off by drawing the source twice.
     */
    public synchronized void setBlur(Bitmap blur) {
        if (blur == null)
            return;
        this.blurBitmap = blur;
        if (blurBitmap != sourceBitmap)
            renderAsync();
        else {
            strokeBitmap = sourceBitmap;
            invalidate();
        }
    }

    /**
     * The angle is a change since the last call, and it is applied to the path around the pivot.
     */
    public synchronized void setdrawroate(float angle) {
        rotateMatrix.reset();
        rotateMatrix.postRotate(angle, center.x, center.y);
        strokePath.transform(rotateMatrix);
        renderStroke();
    }

    /**
     * The factor is cumulative from the touch view, so it scales the base width and not the
     * current one; for example, 1.5 gives 217.5 dp.
     */
    public synchronized void setdrawscale(float factor) {
        paint.setStrokeWidth(baseStrokeWidth * factor);
        renderStroke();
    }
}
