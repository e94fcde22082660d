/*
 * Draws the stroke path as a round-capped dashed line. Its color comes from an OpacityConfig
 * owner, and its width follows the canvas width at draw time.
 */
package mobi.alriro.brushcanvas.stroke;

import android.graphics.Canvas;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

public class DashedStroke extends BrushStroke {

    private Paint paint;

    private int dashScale;

    public DashedStroke(BrushConfig owner,int dashScale){
        super(owner);
        this.dashScale = dashScale;
        // The owner must be an OpacityConfig or the cast throws; its default value -1 is opaque
        // white as a color int.
        OpacityConfig strokeConfig = (OpacityConfig) owner;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(strokeConfig.getValue());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(18f);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        // ComposePathEffect applies the inner corner rounding first and then cuts the rounded path
        // into dashes. Dashes are 108 on and 108 off until setStrokeScale replaces them.
        DashPathEffect dashPath = new DashPathEffect(new float[]{12 * 9f, 12 * 9f}, 0);
        paint.setPathEffect(new ComposePathEffect(dashPath, new CornerPathEffect(50)));
    }

    @Override
    public void setStrokeScale(float strokeScale) {
        super.setStrokeScale(strokeScale);
        // With dashScale 10 and strokeScale 0.02, each dash and each gap is 0.6 pixels long.
        float dashLength = dashScale * strokeScale * 3f;
        DashPathEffect dashPath = new DashPathEffect(new float[]{dashLength , dashLength}, 0);
        ComposePathEffect composePathEffect = new ComposePathEffect(dashPath, new CornerPathEffect(50));
        paint.setPathEffect(composePathEffect);
    }

    @Override
    public void draw(Canvas canvas) {
        int width = canvas.getWidth();
        // Replaces the constructor's width on each draw: scale 0.02 on a 1080-pixel canvas gives
        // 21.6.
        paint.setStrokeWidth(strokeScale* width);
        canvas.drawPath(this.path, paint);
    }

}
