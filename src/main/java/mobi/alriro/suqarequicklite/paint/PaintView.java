/*
 * Shows a bitmap scaled down to fit the view and lets a single finger paint strokes that reveal
 * one of three versions of that bitmap: an unchanged copy, a pixelated one or a blurred one, each
 * set as a BitmapShader on its own Paint. setSrcBitmap computes the scale, builds the three
 * shaders and requests a new measure. Touches are mapped back into bitmap pixels and stored as
 * PaintStroke paths. onDraw replays them over the scaled bitmap, and getResultBitmap burns them in
 * at full size. The view must already be measured when setSrcBitmap is called, since the scale
 * divides by the measured size.
 */
package mobi.alriro.suqarequicklite.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;

public class PaintView extends View {

    /**
     * Strokes are kept in bitmap-pixel coordinates and in drawing order, so later strokes paint
     * over earlier ones.
     */
    private List<PaintStroke> strokes = new ArrayList<>();
    private Bitmap sourceBitmap;
    /**
     * Read by drawStrokes as 1 for the copy, 2 for pixelated and 3 for blurred; 0 makes
     * onTouchEvent ignore touches. The default is pixelated.
     */
    private int paintType = 2;
    private Paint basePaint;
    private Paint pixelPaint;
    private Paint blurPaint;
    private Paint copyPaint;
    /**
     * The width is in bitmap pixels because paths are drawn under scaleMatrix: width 10 at scale 2
     * shows 5 px wide on screen.
     */
    private float strokeWidth = 10;
    private Matrix scaleMatrix;
    private float scale = 1f;
    private int bitmapWidth;
    private int bitmapHeight;

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * scale is the larger of the two bitmap-to-view ratios, so the whole bitmap fits. Example: a
     * 2000x1000 bitmap in a view measured 1000x800 gives ratios 2 and 1.25, scale 2, matrix factor
     * 0.5, and a 1000x500 size for onMeasure.
     */
    private void updateScale(int width, int height) {
        float ratioW = width / (float) getMeasuredWidth();
        float ratioH = height / (float) getMeasuredHeight();
        scale = Math.max(ratioW, ratioH);
        scaleMatrix.setScale(1 / scale, 1 / scale);
        bitmapWidth = (int) (width / scale);
        bitmapHeight = (int) (height / scale);
    }

    /**
     * The three Paints are shared by all strokes, so each stroke's width is set just before it is
     * drawn; a type other than 1, 2 or 3 draws nothing.
     */
    private void drawStrokes(Canvas canvas) {
        for (PaintStroke stroke : strokes) {
            int pt = stroke.getPaintType();
            switch (pt) {
                case 1:
                    copyPaint.setStrokeWidth(stroke.getStrokeWidth());
                    canvas.drawPath(stroke.getPath(), copyPaint);
                    break;
                case 2:
                    pixelPaint.setStrokeWidth(stroke.getStrokeWidth());
                    canvas.drawPath(stroke.getPath(), pixelPaint);
                    break;
                case 3:
                    blurPaint.setStrokeWidth(stroke.getStrokeWidth());
                    canvas.drawPath(stroke.getPath(), blurPaint);
                    break;
            }
        }
    }

    private void initPaints() {
        basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        pixelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pixelPaint.setStyle(Paint.Style.STROKE);
        pixelPaint.setStrokeWidth(strokeWidth);
        pixelPaint.setStrokeCap(Paint.Cap.ROUND);
        pixelPaint.setStrokeJoin(Paint.Join.ROUND);

        blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blurPaint.setStyle(Paint.Style.STROKE);
        blurPaint.setStrokeWidth(strokeWidth);
        blurPaint.setStrokeCap(Paint.Cap.ROUND);
        blurPaint.setStrokeJoin(Paint.Join.ROUND);

        copyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        copyPaint.setStyle(Paint.Style.STROKE);
        copyPaint.setStrokeWidth(strokeWidth);
        copyPaint.setStrokeCap(Paint.Cap.ROUND);
        copyPaint.setStrokeJoin(Paint.Join.ROUND);

        scaleMatrix = new Matrix();
    }

    /**
     * Each shader tiles from the canvas origin and strokes use bitmap coordinates, so a stroke at
     * any point shows the same point of the filtered image. The copy falls back to ARGB_8888 when
     * copying in the bitmap's own config throws.
     */
    private void setAllPaint(Bitmap bmp) {
        BitmapShader mShader;

        try {
            Bitmap.Config config = bmp.getConfig();
            mShader = new BitmapShader(bmp.copy(config, true), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        } catch (Exception e) {
            e.printStackTrace();
            mShader = new BitmapShader(bmp.copy(Bitmap.Config.ARGB_8888, true), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }

        copyPaint.setShader(mShader);

        GPUImage gpuImage = new GPUImage(getContext());
        GPUImagePixelationFilter pixelationFilter = new GPUImagePixelationFilter();
        // The block size scales with the width: a 1000 px wide bitmap gives 40 px blocks.
        pixelationFilter.setPixel(bmp.getWidth() / 25f);
        gpuImage.setFilter(pixelationFilter);
        Bitmap pixelatedBitmap = gpuImage.getBitmapWithFilterApplied(bmp);
        BitmapShader pixelShader = new BitmapShader(pixelatedBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        pixelPaint.setShader(pixelShader);

        gpuImage.setFilter(pixelationFilter);
        // The last setFilter wins, so blurredBitmap is blurred without pixelation.
        gpuImage.setFilter(new GPUImageGaussianBlurFilter(3.0f));
        Bitmap blurredBitmap = gpuImage.getBitmapWithFilterApplied(bmp);
        BitmapShader blurShader = new BitmapShader(blurredBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        blurPaint.setShader(blurShader);
    }

    public boolean hasStrokes() {
        return !strokes.isEmpty();
    }

    public int getPaintType() {
        return paintType;
    }

    /**
     * When the source is mutable, the strokes are drawn into it, so the shown image changes too.
     * Otherwise an RGB_565 copy, which has no alpha, receives them. Returns null for a missing or
     * recycled source.
     */
    public Bitmap getResultBitmap() {
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return null;
        }

        Bitmap bitmap;
        if (sourceBitmap.isMutable()) {
            bitmap = sourceBitmap;
        } else {
            bitmap = sourceBitmap.copy(Bitmap.Config.RGB_565, true);
        }

        Canvas canvas = new Canvas(bitmap);
        drawStrokes(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sourceBitmap == null || sourceBitmap.isRecycled()) return;

        canvas.save();
        canvas.concat(scaleMatrix);
        canvas.drawBitmap(sourceBitmap, 0, 0, basePaint);
        drawStrokes(canvas);
        canvas.restore();
    }

    /**
     * Once a bitmap is set, the view takes exactly its scaled size and ignores the parent's specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (bitmapWidth != 0 && bitmapHeight != 0) {
            setMeasuredDimension(bitmapWidth, bitmapHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves multi-finger events and touches in type 0 unconsumed.
        if (event.getPointerCount() > 1) return false;
        if (paintType == 0) return false;

        // Multiplying by scale turns view coordinates into bitmap pixels: with scale 2, a touch at
        // (100, 50) lands at (200, 100).
        float x = event.getX() * scale;
        float y = event.getY() * scale;

        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            Path path = new Path();
            path.moveTo(x, y);
            // The stroke captures paintType and strokeWidth now, so later setter calls affect only
            // new strokes.
            PaintStroke stroke = new PaintStroke(paintType, strokeWidth, path);
            strokes.add(stroke);
            return true;
        }

        if (action == MotionEvent.ACTION_MOVE) {
            // Moves extend the newest stroke; when no stroke exists, the move is consumed without
            // drawing.
            if (!strokes.isEmpty()) {
                PaintStroke stroke = strokes.get(strokes.size() - 1);
                stroke.getPath().lineTo(x, y);
                invalidate();
                return true;
            }
        }

        return true;
    }

    public void setPaintType(int paintType) {
        this.paintType = paintType;
    }

    public void setSrcBitmap(Bitmap bmp) {
        // updateScale runs before requestLayout so the next onMeasure reports the new scaled size;
        // all three shaders are rebuilt for each new bitmap.
        updateScale(bmp.getWidth(), bmp.getHeight());
        sourceBitmap = bmp;
        setAllPaint(bmp);
        requestLayout();
        invalidate();
    }

    public void setStrokeWidth(float w) {
        this.strokeWidth = w;
    }
}
