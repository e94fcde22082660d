/*
 * Draws the stroke path as a rounded dashed line. Dash length follows the width ratio and
 * thickness follows the canvas width.
 */
package app.brush;

import android.graphics.Canvas;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

public class DashBrush extends Brush {

    private Paint dashPaint;
    private int dashScale;

    public DashBrush(BrushNode node, int dashScale) {
        super(node);
        this.dashScale = dashScale;

        DashSettings settings = (DashSettings) node;

        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setColor(settings.getColor());
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(18);
        dashPaint.setAntiAlias(true);
        dashPaint.setStrokeCap(Paint.Cap.ROUND);
        dashPaint.setStrokeJoin(Paint.Join.ROUND);
        // Initial dashes are 108 px on and 108 px off; the corner effect runs before dashing and
        // rounds path corners with radius 50.
        DashPathEffect dashPath = new DashPathEffect(new float[]{6 * 18, 6 * 18}, 0);
        CornerPathEffect cornerPath = new CornerPathEffect(50);
        ComposePathEffect composePathEffect = new ComposePathEffect(dashPath, cornerPath);
        dashPaint.setPathEffect(composePathEffect);
    }

    public void setWidthRatio(float widthRatio) {
        super.setWidthRatio(widthRatio);
        // Dash and gap lengths become dashScale × widthRatio × 3, e.g. scale 100 and ratio 0.02
        // give 6 px each; unlike the stroke width, they do not depend on canvas width.
        DashPathEffect dashPath = new DashPathEffect(new float[]{dashScale * widthRatio * 3, dashScale * widthRatio * 3}, 0);
        CornerPathEffect cornerPath = new CornerPathEffect(50);
        ComposePathEffect composePathEffect = new ComposePathEffect(dashPath, cornerPath);
        dashPaint.setPathEffect(composePathEffect);
    }

    @Override
    public void draw(Canvas canvas) {
        dashPaint.setStrokeWidth(canvas.getWidth() * widthRatio);
        canvas.drawPath(path, dashPaint);
    }


}
