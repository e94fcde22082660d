/*
 * An overlay animation: when showGif is on, the view dims its area and slides a white dot along a
 * thin centred track, right to the end and back once. onLayout derives the track, dot size and
 * step from the view size. setVisibility(VISIBLE) resets the dot and starts a Handler loop after
 * 500 ms, and the loop advances the dot every 16 ms until advancePosition sets paused at the end
 * of the return trip.
 */
package midatix.github.com.base_libs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import midatix.github.com.base_libs.Utils.AppHelper;

public class ShowAdjustView extends View {
    /**
     * dotX and dotY both at 0 means no layout yet, and onDraw then skips the shapes.
     */
    private float dotX = 0;
    private float dotY = 0;
    private float dotRadius = 0;

    Paint paint;
    private RectF trackRect;
    /**
     * Dot position at the left end of the track, restored each time the view becomes visible.
     */
    float startX;
    /**
     * One sixtieth of the track width, so each direction takes about 60 ticks, roughly one second
     * at 16 ms each.
     */
    private float step;
    private boolean showGif = false;

    /**
     * Created on the first setVisibility(VISIBLE). The no-argument Handler uses the calling
     * thread's Looper.
     */
    private Handler animHandler = null;

    private boolean movingRight = true;
    private boolean paused = false;

    public ShowAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    // Moves the dot along the track: right to the end, then back to the start, then stops.
    private void advancePosition() {
        if (paused || getVisibility() != VISIBLE) {
            return;
        }
        if (movingRight) {
            dotX += step;
            if (dotX > trackRect.right - dotRadius / 2) {
                movingRight = false;
                // Undoes this tick's step and takes one more back, so the dot turns one step
                // inside the limit.
                dotX -= step * 2;
            }
        } else {
            dotX -= step;
            if (dotX < trackRect.left + dotRadius / 2) {
                movingRight = true;
                dotX += step * 2;
                paused = true;
            }
        }
    }


    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        trackRect = new RectF();

        RectF circleRect = new RectF();

    }

    private void initHandler() {
        animHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                advancePosition();

                // Checked after moving, so the tick that sets paused, or that finds the view
                // hidden, ends the loop. Only setVisibility(VISIBLE) starts it again.
                if (getVisibility() != VISIBLE || paused) {
                    return;
                }

                invalidate();
                animHandler.sendEmptyMessageDelayed(0, 16);

                super.handleMessage(msg);
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dimming is drawn even before layout, but the track and dot are drawn only once dotX
        // and dotY are set.
        if (showGif) canvas.drawColor(Color.parseColor("#aa333333"));
        if (!showGif)
            return;
        if (dotX == 0 && dotY == 0)
            return;

        canvas.drawRoundRect(trackRect, trackRect.height() / 2, trackRect.height() / 2, paint);
        canvas.drawCircle(dotX, dotY, dotRadius, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        float width = right - left;
        float height = bottom - top;
        float midY = height / 2;

        dotY = midY;
        // Example: a 400x100 view gives dotY 50, radius 10, a track from 100 to 300 that is one
        // density unit thick, a start x of 105 and a step of about 3.33.
        dotRadius = height / 10f;

        trackRect.left = width * 0.25f;
        trackRect.right = width * 0.75f;
        trackRect.top = midY - AppHelper.density / 2;
        trackRect.bottom = midY + AppHelper.density / 2;

        dotX = trackRect.left + dotRadius / 2;
        startX = dotX;

        step = trackRect.width() / 60;

        RectF rect = new RectF(left, top, right, bottom);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            try {
                paused = false;
                movingRight = true;
                dotX = startX;
                if (animHandler == null) {
                    initHandler();
                }
                // Clears any pending tick first, so repeated calls restart a single loop instead
                // of running two.
                animHandler.removeMessages(0);
                animHandler.sendEmptyMessageDelayed(0, 500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only stores the flag and does not invalidate, so the change shows on the next draw.
     */
    public void setshowgif(boolean show) {
        if (showGif == show)
            return;

        showGif = show;
    }
}
