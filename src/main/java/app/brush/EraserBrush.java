/*
 * Stroke brush that erases: its CLEAR transfer mode sets the covered pixels to transparent, and
 * the width is scaled from the canvas width on each draw.
 */
package app.brush;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import mobi.alriro.brushcanvas.stroke.BrushStroke;

public class EraserBrush extends BrushStroke {

    private Paint eraserPaint;

    public EraserBrush() {
        // No config is passed; the paint below is fixed and takes no color from any settings.
        super(null);

        eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        eraserPaint.setColor(Color.TRANSPARENT);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeWidth(18);
        eraserPaint.setAntiAlias(true);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        eraserPaint.setStrokeWidth(canvas.getWidth() * strokeScale);
        canvas.drawPath(path, eraserPaint);
    }
}
