package app.brush;

import android.graphics.Canvas;
import android.graphics.Paint;

public class SolidBrush extends Brush {

    private Paint solidPaint;

    public SolidBrush(BrushNode node) {
        super(node);

        SolidSettings settings = (SolidSettings) node;

        solidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        solidPaint.setColor(settings.getColor());
        solidPaint.setStyle(Paint.Style.STROKE);
        solidPaint.setStrokeWidth(18);
        solidPaint.setAntiAlias(true);
        solidPaint.setStrokeCap(Paint.Cap.ROUND);
        solidPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        solidPaint.setStrokeWidth(canvas.getWidth() * widthRatio);
        canvas.drawPath(path, solidPaint);
    }
}
