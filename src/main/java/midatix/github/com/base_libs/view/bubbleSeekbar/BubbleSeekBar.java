/*
 * Keeps a float progress clamped to [min, max] and maps it linearly onto a track. The track is
 * inset by the bubble radius on both sides. Touches map an x position back to a value.
 * onProgressChanged fires on each real change with fromUser true from touch, and also on
 * setProgress with fromUser false. getProgressOnActionUp fires only when a drag ends with a finger
 * lift. getProgressOnFinally fires at the end of every drag, whether lifted or cancelled, and
 * after each setProgress.
 */
package midatix.github.com.base_libs.view.bubbleSeekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import midatix.github.com.base_libs.R;

/**
 * Horizontal slider between min and max; while the thumb is dragged a bubble above it shows the
 * current value.
 */
public class BubbleSeekBar extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    private float min;
    private float max;
    private float progress;
    private int trackColor;
    private int secondTrackColor;
    private int thumbColor;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float trackSize;
    private float thumbRadius;
    private float bubbleRadius;
    private boolean dragging;
    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleSeekBar, defStyleAttr, 0);
        min = a.getFloat(R.styleable.BubbleSeekBar_bsb_min, 0f);
        max = a.getFloat(R.styleable.BubbleSeekBar_bsb_max, 100f);
        progress = a.getFloat(R.styleable.BubbleSeekBar_bsb_progress, min);
        trackColor = a.getColor(R.styleable.BubbleSeekBar_bsb_track_color, Color.LTGRAY);
        secondTrackColor = a.getColor(R.styleable.BubbleSeekBar_bsb_second_track_color, 0xFF2DE1B5);
        // The thumb colour defaults to the filled-track colour when the attribute is absent.
        thumbColor = a.getColor(R.styleable.BubbleSeekBar_bsb_thumb_color, secondTrackColor);
        a.recycle();
        // Forcing max above min keeps the divisor in thumbX non-zero. Example: min 5 and max 5
        // become min 5 and max 6.
        if (max <= min) {
            max = min + 1;
        }
        // The XML progress may lie outside the range, so it is clamped like every other value.
        progress = clamp(progress);
        trackSize = 2 * density;
        thumbRadius = 8 * density;
        bubbleRadius = 16 * density;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    private float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }

    public float getMax() {
        return max;
    }

    public int getProgress() {
        // Rounds to the nearest int: 42.5 gives 43.
        return Math.round(progress);
    }

    /**
     * Both callbacks fire even when the clamped value equals the old one.
     */
    public void setProgress(float value) {
        progress = clamp(value);
        if (listener != null) {
            listener.onProgressChanged(this, getProgress(), progress, false);
            listener.getProgressOnFinally(this, getProgress(), progress, false);
        }
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height fits the thumb diameter, the bubble diameter and the vertical padding.
        // Example: density 2 gives 32 + 64 = 96 px plus padding. The width is taken from the spec.
        int wanted = (int) (2 * thumbRadius + 2 * bubbleRadius + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    private float trackLeft() {
        // The bubble-radius inset keeps the bubble inside the view when the thumb sits at either
        // end.
        return getPaddingLeft() + bubbleRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - bubbleRadius;
    }

    private float thumbX() {
        // Example: with track 40 to 440, min 0, max 100 and progress 25, the thumb lands at 40 +
        // 400 × 0.25 = 140.
        return trackLeft() + (trackRight() - trackLeft()) * (progress - min) / (max - min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track's centre line sits one thumb radius plus 2 px above the bottom padding.
        float cy = getHeight() - getPaddingBottom() - thumbRadius - 2;
        float x = thumbX();
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(trackSize);
        paint.setColor(trackColor);
        canvas.drawLine(trackLeft(), cy, trackRight(), cy, paint);
        paint.setColor(secondTrackColor);
        // The second colour fills from the left end to the thumb, the part already passed.
        canvas.drawLine(trackLeft(), cy, x, cy, paint);
        paint.setColor(thumbColor);
        canvas.drawCircle(x, cy, dragging ? thumbRadius * 1.3f : thumbRadius, paint);
        if (dragging) {
            // The bubble sits just above the enlarged thumb and uses the same paint, still set to
            // the thumb colour.
            float by = cy - thumbRadius * 1.3f - bubbleRadius;
            canvas.drawCircle(x, by, bubbleRadius, paint);
            // Shifting the baseline by −(ascent + descent) / 2 centres the number vertically in
            // the bubble.
            canvas.drawText(String.valueOf(getProgress()), x, by - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }

    private void updateFromTouch(float x) {
        float width = trackRight() - trackLeft();
        // A track with no width, as before layout or when padding and insets fill the view, cannot
        // map a touch, so it is ignored.
        if (width <= 0) {
            return;
        }
        // This is the inverse of thumbX. Example: on the track above, x = 140 gives 0 + 100/400 ×
        // 100 = 25. The clamp holds touches beyond either end at min or max.
        float value = clamp(min + (x - trackLeft()) / width * (max - min));
        // Listeners hear only real changes, but the redraw still runs, so the bubble appears on
        // the first touch.
        if (value != progress) {
            progress = value;
            if (listener != null) {
                listener.onProgressChanged(this, getProgress(), progress, true);
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled bar consumes nothing and lets the touch pass on.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                if (getParent() != null) {
                    // This stops a scrolling parent from taking over a horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                updateFromTouch(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    updateFromTouch(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    updateFromTouch(event.getX());
                    if (listener != null) {
                        // A cancelled drag skips the action-up callback but still gets the final
                        // one.
                        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                            listener.getProgressOnActionUp(this, getProgress(), progress);
                        }
                        listener.getProgressOnFinally(this, getProgress(), progress, true);
                    }
                    invalidate();
                }
                return true;
        }
        // Other actions, such as a second finger, get the default View handling.
        return super.onTouchEvent(event);
    }
}
