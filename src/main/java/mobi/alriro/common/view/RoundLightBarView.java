/*
 * Redraws itself continuously. Each onDraw paints the full ring and a 60-degree arc starting at
 * angle, advances angle by 6 degrees, and requests the next animation frame, so the arc turns as
 * long as the view keeps being drawn.
 */
package mobi.alriro.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round light bar: a grey ring along which a bright arc keeps turning, as on a loading
 * indicator.
 */
public class RoundLightBarView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint lightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Start of the bright arc in degrees, clockwise from the positive x axis; it stays within 0 to
     * 354.
     */
    private float angle;

    public RoundLightBarView(Context context) {
        this(context, null);
    }

    public RoundLightBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp, for example 12 px at density 3.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#DDDDDD"));
        lightPaint.setStyle(Paint.Style.STROKE);
        lightPaint.setStrokeWidth(stroke);
        lightPaint.setStrokeCap(Paint.Cap.ROUND);
        lightPaint.setColor(Color.parseColor("#FFC107"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets by half the stroke so the ring's outer edge touches the view bounds instead of
        // being clipped.
        float half = trackPaint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        canvas.drawArc(oval, angle, 60, false, lightPaint);
        // One full turn takes 60 frames, about one second at 60 frames per second.
        angle = (angle + 6) % 360;
        // Schedules another onDraw on the next display frame, which keeps the animation running.
        postInvalidateOnAnimation();
    }
}
