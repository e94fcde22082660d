/*
 * Draws a filled circle centred in the view whose radius swells and shrinks between two fractions
 * of the shorter side, driven by a self-rescheduling redraw loop. Each onDraw posts one delayed
 * step on the Handler, the step changes radiusRatio and invalidates, and the resulting draw posts
 * the next step. The loop keeps going only while draws happen, since nothing else posts a step.
 */
package mobi.alriro.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;

import mobi.alriro.common.application.FotoCollageApplication;

public class PulseCircleView extends View {

    private Paint paint;

    private Handler handler = new Handler();

    private boolean stepPending = false;

    float radiusRatio = 0.4f;

    private boolean growing = true;

    private float speed = 0.006f;

    private float maxSize = 0.45f;

    private float minSize = 0.35f;

    public PulseCircleView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(FotoCollageApplication.scale*3);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Direction flips only after the ratio crosses a bound, so it overshoots slightly: from
        // 0.4 growing by 0.006, it reaches 0.454 after nine steps, is drawn at that size, and only
        // then starts shrinking.
        if (radiusRatio > maxSize) {
            growing = false;
        } else if (radiusRatio < minSize) {
            growing = true;
        }
        // Integer division places the centre at 250 for a 501 px width.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2,
                Math.min(getWidth(), getHeight()) * radiusRatio, paint);

        // A draw schedules the next step 20 ms later unless one is already pending, so the pulse
        // runs nonstop at about 50 frames per second. On a 500 px view each 0.006 step changes the
        // radius by 3 px.
        if (stepPending) {
            return;
        }
        stepPending = true;
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                stepPending = false;
                if (growing) {
                    radiusRatio += speed;
                } else {
                    radiusRatio -= speed;
                }
                invalidate();
            }
        }, 20);

    }

    public void setMaxsize(float max) {
        maxSize = max;
    }

    public void setMinsize(float min) {
        minSize = min;
    }

    public void setSpeed(float s) {
        speed = s;

    }

    public void setcolor(int col) {
        paint.setColor(col);
    }
}
