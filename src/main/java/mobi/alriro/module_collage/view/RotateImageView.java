/*
 * Turns touch input into pinch zoom, two-finger rotation, one-finger panning and tap handling for
 * an image drawn through the inherited transformMatrix. onTouchEvent passes every event to a
 * ScaleGestureDetector, a RotateGestureDetector and a GestureDetector, in that order. Their
 * callbacks change the matrix through scaleBy, rotateBy, panBy or zoomTo and then repaint. A scale
 * or rotate begin sets the shared multiTouchActive flag, which stops panning and long press. The
 * angle is held both in the view (getRotate) and in the rotate detector, so snapTo45, the snap
 * branches of onRotate and resetRotation write the new angle back to the detector.
 */
package mobi.alriro.module_collage.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import midatix.github.com.base_libs.Utils.AppHelper;
import com.common.log.LogUtil;

public class RotateImageView extends TouchImageView {

    /**
     * Whether a long click occurred.
     */
    public static boolean longPressed = false;

    public interface DoubleTapListener {
    }

    /**
     * A third of the maximum scale, recomputed each time a drawable is set.
     */
    protected float stepScale;
    public RotateGestureDetector rotateDetector;

    /**
     * Advances the angle to the next multiple of 45 above it. Example: at 100 degrees the loop
     * matches i = 3 (90 to 135), diff becomes -10, and rotateBy(35) lands on 135. An angle already
     * on a multiple of 45 matches no range, so diff stays 0 and it moves a full 45.
     */
    public void snapTo45() {
        float diff = 0.0f;
        for (int i = 8; i > 0; i--) {
            if (getRotate() < 45 * i && getRotate() > 45 * (i - 1))
                diff = -(getRotate() - 45 * (i - 1));
        }
        rotateBy(45 + diff, getCenter().x, getCenter().y);
        // Keeps the detector on the snapped angle so the next rotate event measures its delta from
        // here.
        rotateDetector.setRotation(getRotate());
    }

    public interface SingleTapListener {
        public void onTap();
    }

    protected int touchSlop;

    protected boolean scaleEnabled = true;
    protected ScaleGestureDetector scaleDetector;
    protected GestureDetector gestureDetector;
    protected boolean doubleTapEnabled = true;

    /**
     * 1 means the next double tap on an untranslated image zooms to 2; -1 means it goes back to 1.
     * Every pinch step resets it to 1.
     */
    protected int flipState;

    /**
     * Armed while the angle lies more than 5 degrees from every right angle; onRotate uses it to
     * snap once when the gesture next enters a 10-degree band around 0, 90, 180 or 270.
     */
    public boolean snapPending;

    protected GestureDetector.OnGestureListener gestureListener;

    private DoubleTapListener doubleTapListener;
    private SingleTapListener singleTapListener;

    public RotateImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Rotates the image by the gap between the detector's angle and the view's angle, around the
     * gesture focus. It snaps to a right angle only on the first event after the angle has been
     * away from every right angle.
     */
    private boolean onRotate(RotateGestureDetector detector) {

        // Example: detector at 30 and view at 25 gives a delta of 5 degrees.
        float rotationDelta = detector.getRotation() - getRotate();

        // Snap to the nearest right angle when the gesture comes close to it
        if (snapPending) {
            // Cleared on every call, snap or not, so while the angle stays inside a band the
            // gesture turns freely instead of being pulled back each event.
            snapPending = false;
            if (detector.getRotation() > 85 && detector.getRotation() < 95) {

                // Undoing the current angle first makes the result exactly 90, whatever rounding
                // the earlier steps left.
                rotateBy(-getRotate(), detector.getFocusX(), detector.getFocusY());
                rotateBy(90, detector.getFocusX(), detector.getFocusY());

                // Zeroing the offset and setting the detector to 90 makes later deltas start from
                // the snapped angle.
                detector.setRotation(90.0f);
                detector.setRotationOffset(0.0f);

                setRotate(90);
                return true;
            }
            if (detector.getRotation() > 175 && detector.getRotation() < 185) {
                rotateBy(-getRotate(), detector.getFocusX(), detector.getFocusY());
                rotateBy(180, detector.getFocusX(), detector.getFocusY());

                detector.setRotation(180.0f);
                detector.setRotationOffset(0.0f);

                setRotate(180);
                return true;
            }
            if (detector.getRotation() > 265 && detector.getRotation() < 275) {

                rotateBy(-getRotate(), detector.getFocusX(), detector.getFocusY());
                rotateBy(270, detector.getFocusX(), detector.getFocusY());

                detector.setRotation(270.0f);
                detector.setRotationOffset(0.0f);

                setRotate(270);
                return true;
            }
            // This band straddles 0, so it tests with OR: above 355 or below 5.
            if (detector.getRotation() > 355 || detector.getRotation() < 5) {

                rotateBy(-getRotate(), detector.getFocusX(), detector.getFocusY());

                detector.setRotation(0.0f);
                detector.setRotationOffset(0.0f);

                setRotate(0);
                return true;
            }
        }
        // Re-arms snapping from the angle before this event's rotation. Example: at 80 it arms,
        // and a detector reading of 87 on the next event snaps to 90.
        if (getRotate() > 5 && getRotate() < 85) {
            snapPending = true;
        }

        if (getRotate() > 95 && getRotate() < 175) {
            snapPending = true;
        }

        if (getRotate() > 185 && getRotate() < 265) {
            snapPending = true;
        }
        if (getRotate() > 275 && getRotate() < 355) {
            snapPending = true;
        }

        // Free rotation is applied only while the detector reports a gesture in progress.
        if (detector.isInProgress()) {
            rotateBy(rotationDelta, detector.getFocusX(), detector.getFocusY());
            return true;
        }

        return true;
    }

    /**
     * Posts the rotation onto transformMatrix around (x, y) and adds the angle to the stored
     * rotation. One wrap keeps it in 0 to 360: 350 + 20 = 370 becomes 10, and 10 - 20 = -10
     * becomes 350.
     */
    public void rotateBy(float angle, float x, float y) {
        transformMatrix.postRotate(angle, x, y);

        setRotate(getRotate() + angle);
        if (getRotate() > 360) {
            setRotate(getRotate() - 360);
        } else if (getRotate() < 0) {
            setRotate(getRotate() + 360);
        }

        setImageMatrix(getImageViewMatrix());
        invalidate();
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {

        super.init(context, attrs, defStyle);

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        // Fetched through the overridable factory before the GestureDetector is built at the end,
        // so a subclass's listener is the one it receives.
        gestureListener = getGestureListener();

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            float scaleFactor;

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleFactor = detector.getScaleFactor();
                // A zero factor would collapse the matrix, so it is ignored along with disabled
                // scaling.
                if (!scaleEnabled || scaleFactor == 0.0f) {
                    return true;
                } else {
                    if (!AppHelper.useSimpleScale) {
                        // A step is applied only if the resulting scale stays strictly between 1
                        // and 3.
                        if (currentScale * scaleFactor > 1f && currentScale * scaleFactor < 3) {
                            float[] values = new float[9];
                            getImageViewMatrix().getValues(values);

                            float currentWidth = getWidth() * currentScale;
                            // Subtracting the negated translation adds it, giving the right edge
                            // of the scaled image. Example: width 1000, scale 2, translate X -1200
                            // gives 800.
                            float addCurrentWith = currentWidth - -values[2];
                            float currentHeight = getHeight() * currentScale;
                            float addCurrentHeight = currentHeight - -values[5];
                            // Keep the image edges attached to the view edges while shrinking
                            float pivotX = detector.getFocusX();
                            // When shrinking, a gap at the left pins the pivot to the view's left
                            // edge. If the right edge is already inside the view, as in the 800 <
                            // 1000 case, the pivot goes to the right edge so the image closes in
                            // from that side.
                            if (values[2] > 0) {
                                pivotX = 0;
                            } else {
                                if (addCurrentWith < getWidth()) {
                                    pivotX = getWidth();
                                }
                            }
                            float pivotY = detector.getFocusY();
                            if (values[5] > 0) {
                                pivotY = 0;
                            } else {
                                if (addCurrentHeight < getHeight()) {
                                    pivotY = getHeight();
                                }
                            }
                            // Zooming in always happens around the view centre; only shrinking
                            // uses the edge pivots.
                            if (scaleFactor >= 1) {
                                scaleBy(scaleFactor, getCenter().x, getCenter().y);
                            } else {
                                scaleBy(scaleFactor, pivotX, pivotY);
                            }
                        }
                    } else {
                        // The simple mode allows 0.3 to 3 and scales around the fingers' focus.
                        if (currentScale * scaleFactor < 3 && currentScale * scaleFactor > 0.3f) {
                            if (currentScale > 0.3f && currentScale < 3)
                                scaleBy(scaleFactor, detector.getFocusX(), detector.getFocusY());
                        }
                    }

                    // Any applied or rejected step resets the double-tap toggle.
                    flipState = 1;
                    invalidate();
                    return true;
                }
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {

            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Marks a multi-touch gesture so onScroll and onLongPress ignore the same touch
                // stream.
                multiTouchActive = true;

                return true;
            }
        });

        rotateDetector = new RotateGestureDetector(context, new RotateGestureDetector.RotateListener() {
            @Override
            public boolean onRotate(RotateGestureDetector rotateDetector) {
                return RotateImageView.this.onRotate(rotateDetector);
            }

            @Override
            public void onRotateEnd(RotateGestureDetector detector) {

                super.onRotateEnd(detector);
            }

            @Override
            public boolean onRotateBegin(RotateGestureDetector detector) {
                multiTouchActive = true;

                return true;
            }
        });

        // Passing a null handler lets GestureDetector create its own handler on the calling
        // thread.
        gestureDetector = new GestureDetector(getContext(), gestureListener, null, true);

        flipState = 1;
    }

    @Override
    protected void onDrawableSet(Drawable sticker, Matrix viewMatrix, float photoWidth, float photoHeight) {
        super.onDrawableSet(sticker, viewMatrix, photoWidth, photoHeight);

        // Example: a maximum scale of 6 gives a step of 2.
        stepScale = getMaxScale() / 3f;
    }

    public boolean onSingleTap(MotionEvent e) {
        return true;
    }

    public boolean onScroll2(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // GestureDetector reports the distance as previous minus current position, so negating it
        // moves the image with the finger.
        panBy(-distanceX, -distanceY);
        invalidate();
        return true;
    }

    public void setDoubleTapListener(DoubleTapListener listener) {
        doubleTapListener = listener;
    }


    public boolean onDown2(MotionEvent e) {
        return true;
    }

    public void setSingleTapListener(SingleTapListener listener) {
        singleTapListener = listener;
    }

    public boolean onSingleTapUp2(MotionEvent e) {
        return true;
    }

    public void setDoubleTapEnabled(boolean value) {
        doubleTapEnabled = value;
    }

    public boolean getDoubleTapEnabled() {
        return doubleTapEnabled;
    }

    public void setScrollEnabled(boolean value) {
    }

    public void setScaleEnabled(boolean value) {
        scaleEnabled = value;
    }

    /**
     * Creates the gesture listener used by this view.
     *
     * @return The gesture listener
     */
    protected GestureDetector.OnGestureListener getGestureListener() {
        return new TouchGestureListener();
    }

    public class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * User has double-tapped this view. If double tap is enabled, zoom
         * to the next scale around the tapped point.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            float tempScale = 0f;
            // The target comes from nextZoomScale, which also flips flipState, so alternate taps
            // zoom in and back out around the tapped point.
            if (doubleTapEnabled) {
                tempScale = nextZoomScale();
                zoomTo(tempScale, e.getX(), e.getY(), 200.0f);
                invalidate();
            }

            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Records this view's layout slot as the touched one at the start of every gesture.
            touchedIndex = layoutIndex;
            return onDown2(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            LogUtil.log( "");
            // Skipped during a scale or rotate gesture so a two-finger hold does not count as a
            // long press.
            if (isLongClickable()) {
                if (!multiTouchActive) {
                    // Any Throwable from the long-click handler is caught and printed so it does
                    // not escape the gesture callback.
                    try {
                        {
                            longPressed = true;
                            setPressed(true);
                            performLongClick();
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                }
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // If there is an active scale or rotate gesture then abort
            if (multiTouchActive) {
                return false;
            }

            // Only single-finger scrolls pan the image
            if (e1 == null || e2 == null) {
                return false;
            } else if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
                return false;
            } else {
                return onScroll2(e1, e2, distanceX, distanceY);
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            float rotate[] = new float[9];
            transformMatrix.getValues(rotate);
            // Marks this view's layout slot as selected before the listener and the onSingleTap
            // hook run.
            selectedIndex = layoutIndex;

            if (singleTapListener != null) {
                singleTapListener.onTap();
            }
            return onSingleTap(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return onSingleTapUp2(e);
        }
    }

    /**
     * Reset rotation
     */
    public void resetRotation() {
        // Rotates back around the centre by the stored angle, then zeroes the detector and the
        // stored angle so all three agree at 0.
        transformMatrix.postRotate(-getRotate(), getCenter().x, getCenter().y);
        setImageMatrix(getImageViewMatrix());
        rotateDetector.setRotation(0);
        rotateDetector.setRotationOffset(0);
        setRotate(0);
        invalidate();
    }

    @Override
    public void resetTouchState() {
        // Only the detector is zeroed; the matrix and the stored angle keep their values.
        rotateDetector.setRotation(0);
        rotateDetector.setRotationOffset(0);
    }

    /**
     * Calculate the scale for a double tap.
     *
     * @return 2 and 1 in turn while the image is not translated, otherwise 1
     */
    protected float nextZoomScale() {
        // Each double tap on an untranslated image toggles between zoomed in
        // and the normal scale.
        float tempScale = 0;
        float rotate[] = new float[9];
        transformMatrix.getValues(rotate);
        float disX = rotate[2];
        float disY = rotate[5];
        // Uses exact equality, so any nonzero translation, however small, forces a return to scale
        // 1.
        if (disX == 0 && disY == 0) {
            if (flipState == 1) {
                flipState = -1;
                tempScale = 2.0f;
            } else {
                flipState = 1;
                tempScale = 1.0f;
            }
        } else {
            flipState = 1;
            tempScale = 1.0f;
        }
        return tempScale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The scale and rotate detectors see each event before the gesture detector, so
        // multiTouchActive is set before onScroll or onLongPress can run.
        scaleDetector.onTouchEvent(event);
        rotateDetector.processTouch(event);
        gestureDetector.onTouchEvent(event);

        // Returning true claims the whole event stream, so this view keeps getting the move and up
        // events after a down.
        return true;
    }
}
