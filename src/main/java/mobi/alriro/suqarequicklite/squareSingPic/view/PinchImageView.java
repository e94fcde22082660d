/*
 * Draws the picture through two matrices. fitMatrix is recomputed for each new drawable and each
 * size change to fit and centre it in the padded area. userMatrix holds the pinch zoom and drag
 * applied on top. zoom tracks userMatrix's scale so that each pinch step can be clamped. One
 * finger pans only while zoomed in, and lifting the fingers at 1x resets the user transform.
 */
package mobi.alriro.suqarequicklite.squareSingPic.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows the picture fitted and centred in the view (its image matrix then holds the fit scale) and
 * lets two fingers zoom it (1x to 4x of the fit) and one finger move it while zoomed.
 */
public class PinchImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;
    private final Matrix fitMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;
    private float lastX, lastY;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Limits the step so zoom stays within 1 to 4. At zoom 3 a factor of 1.5 becomes
                // 4/3, ending at 4. At zoom 1.2 a factor of 0.5 becomes 1/1.2, ending at 1.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                zoom *= factor;
                // Scaling about the fingers' focus point keeps the spot under them still.
                userMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor can call this method, for a src attribute for instance, before
        // this class's fields exist, so userMatrix may still be null here.
        if (userMatrix == null) {
            return;
        }
        // A new picture starts unzoomed, and fit() then fits it by its own size.
        userMatrix.reset();
        zoom = 1f;
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        Drawable d = getDrawable();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no drawable, no laid-out size or no intrinsic size there is nothing to fit, so the
        // previous fitMatrix stays.
        if (d == null || w <= 0 || h <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // CENTER scales uniformly so the whole picture fits, then centres it. An 800x400 picture
        // in a 400x400 area gets scale 0.5 and moves down by 100. The target starts at 0,0 because
        // ImageView itself offsets the drawing by the padding.
        fitMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        applyMatrix();
    }

    private void applyMatrix() {
        drawMatrix.set(fitMatrix);
        // The user transform is applied after the fit, so pinch focus points and drag deltas are
        // in view pixels.
        drawMatrix.postConcat(userMatrix);
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so its isInProgress state is current for the pan
        // check below.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && zoom > 1f && !scaleDetector.isInProgress()) {
                    userMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyMatrix();
                }
                // This is updated on every move, panning or not, so a pan after a pinch starts
                // from the finger's current spot.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // At 1x the matrix can still hold a shift left by zooming in and out about
                // different focus points; the reset recentres the picture.
                if (zoom <= 1f) {
                    userMatrix.reset();
                    zoom = 1f;
                    applyMatrix();
                }
                break;
        }
        return true;
    }
}
