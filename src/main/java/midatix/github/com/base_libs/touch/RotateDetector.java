/*
 * Turns raw touch events into twist callbacks. onStart opens a gesture when a second finger goes
 * down, and onUpdate passes each two-finger move to onRotate. A finger lift or a cancel closes the
 * gesture with onRotateEnd followed by reset. Spans and pressures come from the inherited
 * updateTrackedEvent, and the listener reads the angle through getRotationDelta inside its
 * callbacks.
 */
package midatix.github.com.base_libs.touch;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Detects a two-finger twist. getRotationDelta is the angle, in degrees, the line between the two
 * fingers turned since the last event the listener accepted.
 */
public class RotateDetector extends TwoFingerGestureDetector {

    /**
     * Below this pressure ratio (current to start) a move is ignored as noise.
     */
    private static final float PRESSURE_THRESHOLD = 0.67F;

    /**
     * Must not be null: every callback is called on it without a check.
     */
    private final RotateDetectorListener listener;

    /**
     * Default callbacks: begin accepts the gesture, rotate consumes each step.
     */
    public static class RotateDetectorListener {
        /**
         * Returning false keeps the old startEvent, so the next delta still counts from it;
         * returning true makes the current event the new start.
         */
        public boolean onRotate(RotateDetector detector) {
            return false;
        }

        public boolean onRotateBegin(RotateDetector detector) {
            return true;
        }

        public void onRotateEnd(RotateDetector detector) {
        }
    }

    public RotateDetector(Context context, RotateDetectorListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onStart(int action, MotionEvent event) {
        // Only a second (or later) finger going down starts a gesture; a first finger alone never
        // does.
        if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() >= 2) {
            reset();
            startEvent = MotionEvent.obtain(event);
            timeDelta = 0;
            updateTrackedEvent(event);
            // inProgress records whether the listener accepted the gesture.
            inProgress = listener.onRotateBegin(this);
        }
    }

    @Override
    protected void onUpdate(int action, MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_POINTER_UP:
                // Tracking the lifting event first lets onRotateEnd read the final finger
                // positions.
                updateTrackedEvent(event);
                listener.onRotateEnd(this);
                reset();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                listener.onRotateEnd(this);
                reset();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with one finger left has no line between fingers to measure, so it is
                // skipped.
                if (event.getPointerCount() < 2) {
                    break;
                }
                updateTrackedEvent(event);
                // A start pressure of zero or less skips the ratio test, which also avoids
                // dividing by zero. Example: start 0.9 and current 0.5 give about 0.56, which is
                // not above 0.67, so the move is dropped.
                if (startPressure <= 0 || currentPressure / startPressure > PRESSURE_THRESHOLD) {
                    if (listener.onRotate(this)) {
                        // The previous start event is recycled before it is replaced, returning it
                        // to the MotionEvent pool.
                        startEvent.recycle();
                        startEvent = MotionEvent.obtain(event);
                    }
                }
                break;
        }
    }

    public float getRotationDelta() {
        double start = Math.atan2(startSpanY, startSpanX);
        double now = Math.atan2(spanY, spanX);
        // Example: a start span of (1, 0) has angle 0 and a current span of (0, 1) has angle 90°,
        // so the delta is 0 − 90 = −90 degrees.
        return (float) Math.toDegrees(start - now);
    }
}
