/*
 * Draws a round colour swatch: setColor and setIshasside store their value and invalidate, and
 * onDraw fills a circle in the colour, outlines it in light grey and, when a side is set, adds a
 * wider teal ring outside it. Sizes follow screen density.
 */
package midatix.github.com.base_libs.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round colour swatch; with a side it gets an outline ring (the selected colour).
 */
public class MyRoundView extends View {
    private int color = Color.WHITE;
    private boolean hasSide;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyRoundView(Context context) {
        this(context, null);
    }

    public MyRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    public void setIshasside(boolean hasSide) {
        this.hasSide = hasSide;
        invalidate();
    }

    public boolean isHasSide() {
        return hasSide;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float ring = Math.max(2f, getResources().getDisplayMetrics().density * 2);
        // Two ring widths are kept free so the outer ring fits: a 60-pixel view at density 3 has
        // ring 6, radius 30 - 12 = 18, and an outer ring at 24 spanning 21 to 27.
        float radius = Math.min(cx, cy) - ring * 2;
        // The one paint switches between fill and stroke, so the style is reset on every draw.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ring / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, paint);
        if (hasSide) {
            paint.setStrokeWidth(ring);
            paint.setColor(Color.parseColor("#ff3ec6a8"));
            canvas.drawCircle(cx, cy, radius + ring, paint);
        }
    }
}
