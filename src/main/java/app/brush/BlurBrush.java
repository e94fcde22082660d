/*
 * Stroke brush that draws a blurred colored line with a thinner white core over it, both sized
 * from the canvas width on every draw.
 */
package app.brush;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import mobi.alriro.brushcanvas.stroke.BrushConfig;
import mobi.alriro.brushcanvas.stroke.BrushStroke;
import mobi.alriro.brushcanvas.stroke.DensityConfig;

public class BlurBrush extends BrushStroke {

    private Paint paint;
    private Paint glowPaint;
    /**
     * Blur radius as a fraction of the stroke width.
     */
    private float blurRatio = 0.4f;
    private BlurMaskFilter blurFilter;

    public BlurBrush(BrushConfig node) {
        super(node);

        DensityConfig settings = (DensityConfig) node;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(settings.getValue());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(18);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setMaskFilter(blurFilter);
        paint.setStrokeJoin(Paint.Join.ROUND);

        glowPaint = new Paint();
        glowPaint.setColor(Color.WHITE);
        glowPaint.setStyle(Paint.Style.STROKE);
        glowPaint.setStrokeWidth(18);
        glowPaint.setAntiAlias(true);
        glowPaint.setStrokeCap(Paint.Cap.ROUND);
        glowPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        // The blur filter is built once, on the first draw, from that draw's width: a 1000 px
        // canvas with strokeScale 0.02 gives width 20 and radius 8. Later width changes do not
        // resize the blur.
        int width = Math.round(canvas.getWidth() * strokeScale);
        if (blurFilter == null) {
            blurFilter = new BlurMaskFilter(width * blurRatio, BlurMaskFilter.Blur.SOLID);
            paint.setMaskFilter(blurFilter);
        }

        paint.setStrokeWidth(width);
        canvas.drawPath(path, paint);

        // The white pass at 90% width leaves only a thin colored rim, e.g. 18 px of white inside a
        // 20 px line.
        glowPaint.setStrokeWidth(width * 0.9f);
        canvas.drawPath(path, glowPaint);
    }

}
