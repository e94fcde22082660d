/*
 * Transparent overlay that draws the current selection and turns touch gestures into
 * BlurMoveListener calls. In circle mode it draws a solid circle and a dashed outer circle; in
 * band mode it draws two solid lines and two dashed lines a feather further out. A one-finger drag
 * that starts inside the shape moves it. A pinch resizes it, and in band mode a second finger
 * placed outside the shape while dragging rotates it. Geometry is in view pixels, and the centre
 * is created on the first draw, so the reset methods need a draw to have happened.
 */
package mobi.alriro.suqarequicklite.Blur.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import midatix.github.com.base_libs.Utils.AppHelper;

import midatix.github.com.base_libs.touch.RotateDetector;
import android.view.ScaleGestureDetector;

import com.common.log.LogUtil;

public class BlurTouchView extends View {
    public boolean circleMode = true;
    /**
     * radius is used as a diameter: the circle is drawn at radius/2, and the band lines sit
     * radius/2 either side of the centre. feather is the gap out to the dashed outline.
     */
    private float radius, feather;
    private Paint innerPaint, outerPaint;
    private Path topLinePath, bottomLinePath, topDashPath, bottomDashPath, areaPath;
    PathEffect dashEffect;
    private PointF center;
    private BlurMoveListener listener;
    /**
     * Unscaled size; the scaled radius is baseRadius times the cumulative scaleFactor.
     */
    private float baseRadius;
    private float lastX, lastY;
    /**
     * True only while the current single-finger drag started inside the shape.
     */
    private boolean dragging = false;
    Matrix rotateMatrix = new Matrix();
    /**
     * Records whether the second finger came down inside the shape; if it did, the gesture only
     * scales and never rotates.
     */
    private boolean secondPointerInside = false;
    ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
    RotateDetector rotateDetector = new RotateDetector(getContext(), new RotateListener());
    /**
     * Set when a finger lifts during multi-touch, so the next single-finger move re-anchors
     * instead of jumping by the gap.
     */
    private boolean ignoreNextMove = false;
    Region region = new Region();
    private float scaleFactor = 1.0f;

    public BlurTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Circle hits compare the distance, truncated to int, with baseRadius/2 + feather; at density
     * 2 that is 120 + 50 = 170 px. Band hits test a region built from areaPath, clipped to its own
     * bounds.
     */
    private boolean isInside(float x, float y) {
        if (circleMode && center != null) {
            int dist = (int) Math.sqrt(Math.pow(Math.abs(x - center.x), 2) + Math.pow(Math.abs(y - center.y), 2));
            return dist <= baseRadius / 2 + feather;
        }else {
            RectF rectF = new RectF();
            areaPath.computeBounds(rectF, true);
            region.setPath(areaPath, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
            return region.contains((int) x, (int) y);
        }
    }

    private void initPaints() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // The 25 dp feather equals the blur radius of the brush view's mask filter.
        feather = 25 * AppHelper.density;
        radius = baseRadius = 120 * AppHelper.density;
        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setColor(Color.WHITE);
        innerPaint.setStyle(Paint.Style.STROKE);
        innerPaint.setStrokeWidth(AppHelper.density);
        innerPaint.setAntiAlias(true);
        innerPaint.setStrokeCap(Paint.Cap.ROUND);
        outerPaint = new Paint(innerPaint);
        dashEffect = new DashPathEffect(new float[]{2 * AppHelper.density, 2 * AppHelper.density}, 0);
        outerPaint.setPathEffect(dashEffect);

        areaPath = new Path();
        topLinePath = new Path();
        bottomLinePath = new Path();
        topDashPath = new Path();
        bottomDashPath = new Path();

    }

    /**
     * Lines run from -width to 2x width, so their ends stay off-screen after rotation. areaPath is
     * the hit area, the band between the dashed lines.
     */
    private void buildRectPaths() {
        topLinePath.reset();
        bottomLinePath.reset();
        topDashPath.reset();
        bottomDashPath.reset();
        areaPath.reset();
        topLinePath.moveTo(-getWidth(), center.y - radius / 2);
        topLinePath.lineTo(getWidth() * 2, center.y - radius / 2);
        bottomLinePath.moveTo(-getWidth(), center.y + radius / 2);
        bottomLinePath.lineTo(getWidth() * 2, center.y + radius / 2);

        topDashPath.moveTo(-getWidth(), center.y - radius / 2 - feather);
        topDashPath.lineTo(getWidth() * 2, center.y - radius / 2 - feather);
        bottomDashPath.moveTo(-getWidth(), center.y + radius / 2 + feather);
        bottomDashPath.lineTo(getWidth() * 2, center.y + radius / 2 + feather);
        areaPath.moveTo(-getWidth(), center.y - radius / 2 - feather);
        areaPath.lineTo(getWidth(), center.y - radius / 2 - feather);
        areaPath.lineTo(getWidth(), center.y + radius / 2 + feather);
        areaPath.lineTo(-getWidth(), center.y + radius / 2 + feather);
        areaPath.close();


    }

    /**
     * Needs center to exist, which happens only after the first onDraw.
     */
    public void resetCircle() {
        center.x = getWidth() / 2;
        center.y = getHeight()  / 2;
        radius = baseRadius;
        scaleFactor = 1.0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The first draw places the centre in the middle of the canvas.
        if (center == null) {
            center = new PointF(canvas.getWidth() / 2, canvas.getHeight() / 2);
        }
        if (circleMode) {
            canvas.drawCircle(center.x, center.y, radius / 2, innerPaint);
            canvas.drawCircle(center.x, center.y, radius / 2 + feather, outerPaint);
        } else {
            canvas.drawPath(topLinePath, innerPaint);
            canvas.drawPath(bottomLinePath, innerPaint);
            canvas.drawPath(topDashPath, outerPaint);
            canvas.drawPath(bottomDashPath, outerPaint);
        }
    }



    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector s) {

            return super.onScaleBegin(s);
        }


        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor is a running product; two steps of 1.1 give 1.21, and the brush view
            // receives that total.
            scaleFactor *= detector.getScaleFactor();
            LogUtil.log("" + scaleFactor);
            if (listener != null) {
                listener.onScaled(scaleFactor);
                float pervious = radius;
                radius = baseRadius * scaleFactor;
                float change = radius - pervious;
                Path upper = new Path(areaPath);
                upper.offset(0, -change / 2);
                areaPath.offset(0, change / 2);
                areaPath.op(upper, change > 0 ? Path.Op.UNION : Path.Op.INTERSECT);
                topLinePath.offset(0, -change / 2);
                topDashPath.offset(0, -change / 2);
                bottomLinePath.offset(0, change / 2);
                bottomDashPath.offset(0, change / 2);
                invalidate();

            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);

        }
    }

    private class RotateListener extends RotateDetector.RotateDetectorListener {
        @Override
        public boolean onRotateBegin(RotateDetector detector) {

            return super.onRotateBegin(detector);
        }

        @Override
        public void onRotateEnd(RotateDetector detector) {

            super.onRotateEnd(detector);
        }

        @Override
        public boolean onRotate(RotateDetector detector) {
            // The same negated change is sent to the brush view and applied here around the
            // centre, so the band and the stroke turn together.
            if (listener != null)
                listener.onRotated(-detector.getRotationDelta());
            rotateMatrix.reset();
            rotateMatrix.postRotate(-detector.getRotationDelta(), center.x, center.y);
            topLinePath.transform(rotateMatrix);
            bottomLinePath.transform(rotateMatrix);
            topDashPath.transform(rotateMatrix);
            bottomDashPath.transform(rotateMatrix);
            areaPath.transform(rotateMatrix);
            invalidate();

            return true;
        }
    }

    public boolean onTouchEvent(MotionEvent event) {

        // Every multi-touch event goes to the scale detector. Rotation runs only in band mode, and
        // only when the first finger is dragging the shape and the second landed outside it.
        if (event.getPointerCount() >= 2) {
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                secondPointerInside = isInside(event.getX(1), event.getY(1));

            }

            scaleDetector.onTouchEvent(event);
            if (!circleMode && dragging && !secondPointerInside)
                rotateDetector.onTouchEvent(event);
            // Lifting one finger ends the drag; the next move re-tests the remaining finger.
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                dragging = false;
                secondPointerInside = false;
                ignoreNextMove = true;
            }
            return true;
        } else {
            // With one pointer, getAction equals the masked action, so plain comparisons work.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastX = event.getX();
                lastY = event.getY();
                dragging = isInside(lastX, lastY);
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // After a multi-touch gesture, re-anchor the drag at the remaining pointer
                if (ignoreNextMove) {
                    // If the remaining finger is outside the shape, dragging stays false and the
                    // move falls through to the default handling.
                    dragging = isInside(event.getX(0), event.getY(0));
                    ignoreNextMove = false;
                    if (dragging) {
                        lastX = event.getX(0);
                        lastY = event.getY(0);
                        return true;
                    }
                }

                if (!dragging) {
                    return super.onTouchEvent(event);
                }

                // dx is the previous position minus the current one, so subtracting it moves the
                // centre with the finger. From 100 to 130, dx is -30, the centre moves +30 and
                // finaldx is 30.
                float dx = lastX - event.getX();
                float dy = lastY - event.getY();
                center.x -= dx;
                center.y -= dy;
                lastX = event.getX();
                lastY = event.getY();


                float finaldy = -1 * dy;
                float finaldx = -1 * dx;
                if (listener != null) {
                    // Circle mode sends the absolute centre, so the brush restarts its stroke
                    // there; band mode sends the finger movement.
                    if (circleMode)
                        listener.onCenterMoved(center);
                    else
                        listener.onPanned(finaldx, finaldy);
                }

                if (!circleMode) {
                    // Only band paths move with the drag; circle mode draws from center directly.
                    areaPath.offset(finaldx, finaldy);
                    topLinePath.offset(finaldx, finaldy);
                    bottomLinePath.offset(finaldx, finaldy);
                    topDashPath.offset(finaldx, finaldy);
                    bottomDashPath.offset(finaldx, finaldy);
                }

                invalidate();
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                dragging = false;
                secondPointerInside = false;
                ignoreNextMove = false;
                return true;
            } else {
                return true;
            }
        }
    }

    /**
     * Also needs center, and rebuilds all band paths at the unscaled size around the view's
     * centre.
     */
    public void resetRect() {
        radius = baseRadius;
        scaleFactor = 1.0f;
        center.x = getWidth() / 2;
        center.y = getHeight() / 2;
        buildRectPaths();
    }

    public void setBlurmove(BlurMoveListener listener) {
        this.listener = listener;
    }


    /**
     * Every switch resets size, scale and position, so nothing carries over between modes.
     */
    public void setCircleMode(boolean circle) {
        circleMode = circle;
        if (circle)
            resetCircle();
        else
            resetRect();
        invalidate();
    }

    /**
     * Positions and deltas are in this view's pixels; scale is cumulative, and angle is a change
     * since the last call.
     */
    public interface BlurMoveListener {
        public void onCenterMoved(PointF pointF);

        public void onPanned(float dx, float dy);

        public void onScaled(float scale);

        public void onRotated(float angle);
    }

}
