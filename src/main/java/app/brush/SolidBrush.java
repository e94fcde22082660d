/*
 * Stroke brush that draws the path in the ThicknessConfig color as a round-capped line.
 */
package app.brush;

import android.graphics.Canvas;
import android.graphics.Paint;

import mobi.alriro.brushcanvas.stroke.BrushConfig;
import mobi.alriro.brushcanvas.stroke.BrushStroke;
import mobi.alriro.brushcanvas.stroke.ThicknessConfig;

public class SolidBrush extends BrushStroke {

    private Paint solidPaint;

    public SolidBrush(BrushConfig node) {
        super(node);

        ThicknessConfig settings = (ThicknessConfig) node;

        solidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The color comes from getValue, so the node must be a ThicknessConfig or the cast above
        // throws.
        solidPaint.setColor(settings.getValue());
        solidPaint.setStyle(Paint.Style.STROKE);
        solidPaint.setStrokeWidth(18);
        solidPaint.setAntiAlias(true);
        solidPaint.setStrokeCap(Paint.Cap.ROUND);
        solidPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        // Width is recomputed on each draw, e.g. a 1080 px canvas × strokeScale 0.02 = 21.6 px.
        solidPaint.setStrokeWidth(canvas.getWidth() * strokeScale);
        canvas.drawPath(path, solidPaint);
    }
}
