/*
 * Follows the angle of the line from the first pointer to the second. When a second finger comes
 * down, it records that angle and takes the current rotation as its base. Each move then sets
 * rotation to the base plus the turn since the start, wrapped into 0..360. The gesture ends on a
 * pointer up, or on up or cancel, and onRotateBegin decides whether it starts at all.
 */
package mobi.alriro.module_collage.view;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Two-finger rotation. getRotation is the total angle in degrees (0..360) turned since the
 * gesture offset was last set, so a view can compare it with its own rotation.
 */
public class RotateGestureDetector {

    /**
     * onRotateBegin returns true by default, so a gesture starts unless a subclass refuses it;
     * onRotate's result is not read.
     */
    public static class RotateListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }

        public boolean onRotateBegin(RotateGestureDetector detector) {
            return true;
        }

        public void onRotateEnd(RotateGestureDetector detector) {
        }
    }

    private final RotateListener listener;
    private boolean inProgress;
    private float rotation;
    private float rotationOffset;
    private float startAngle;
    private float focusX;
    private float focusY;

    public RotateGestureDetector(Context context, RotateListener listener) {
        this.listener = listener;
    }

    public boolean processTouch(MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() >= 2) {
            // atan2 gives the angle in degrees, -180..180; the focus is the midpoint of the first
            // two pointers.
            float angle = angle(event);
            focusX = (event.getX(0) + event.getX(1)) / 2f;
            focusY = (event.getY(0) + event.getY(1)) / 2f;
            if (action == MotionEvent.ACTION_POINTER_DOWN && !inProgress) {
                startAngle = angle;
                rotationOffset = rotation;
                inProgress = listener.onRotateBegin(this);
            } else if (action == MotionEvent.ACTION_MOVE && inProgress) {
                // An offset of 350 with a start angle of 10 and a current angle of 40 gives 380,
                // which wraps to 20.
                float r = rotationOffset + (angle - startAngle);
                while (r < 0) r += 360;
                while (r >= 360) r -= 360;
                rotation = r;
                listener.onRotate(this);
            } else if (action == MotionEvent.ACTION_POINTER_UP && inProgress) {
                inProgress = false;
                listener.onRotateEnd(this);
            }
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && inProgress) {
            inProgress = false;
            listener.onRotateEnd(this);
        }
        return true;
    }

    private static float angle(MotionEvent event) {
        double dx = event.getX(1) - event.getX(0);
        double dy = event.getY(1) - event.getY(0);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * startAngle is zeroed, so a move in a running gesture then adds the raw finger angle to the
     * new offset; the next second-finger press sets both again.
     */
    public void setRotationOffset(float rotationOffset) {
        this.rotationOffset = rotationOffset;
        this.startAngle = 0;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public boolean isInProgress() {
        return inProgress;
    }
}
