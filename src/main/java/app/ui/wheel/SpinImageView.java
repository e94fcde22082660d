/*
 * A 40 dp square view draws a normal or pressed bitmap, scaled about its centre, and also rotated
 * while it swings. Its two animations run on 30 ms Handler ticks that re-post themselves.
 * startGrow raises the scale from 0.5 to a cap of 0.7 and then calls onGrowFinished. swing rocks
 * the view between about ±25° and calls onSwingFinished once it is back at 0 after two reversals.
 * reset clears the flags and the swing count so both animations can run again.
 */
package app.ui.wheel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import midatix.github.com.base_libs.Utils.AppHelper;

import nocrop.photoeditor.squarequick.R;

import com.common.log.LogUtil;

public class SpinImageView extends View {
    private Bitmap normalBitmap;
    private int width, height;
    private Bitmap pressedBitmap;

    public SpinImageView(Context context) {

        super(context);
        // The size in pixels is density × 40. The bitmaps are scaled to match, so the centre pivot
        // used in drawing is also the bitmap's centre.
        width = (int) (AppHelper.density * 40);
        height = (int) (AppHelper.density * 40);

        normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wheel_item_normal);
        normalBitmap = Bitmap.createScaledBitmap(normalBitmap, width, height, true);

        pressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wheel_item_pressed);
        pressedBitmap = Bitmap.createScaledBitmap(pressedBitmap, width, height, true);
        // At rest, items are drawn at 70% of their size.
        scale = 0.7f;
        setLayoutParams(new RelativeLayout.LayoutParams(width,height));


    }

    private float angle;
    private boolean pressed;
    private float scale;
    private float scaleStep = 0.03f;
    private boolean rotating;
    private boolean growDone;
    private boolean rotatingBack;

    /**
     * While swinging, rotation is applied first and scaling second, both about the view's centre.
     * Otherwise only scaling applies.
     */
    private void drawScaled(Canvas canvas) {
        Matrix matrix;

        if (rotating) {
            matrix = new Matrix();
            matrix.setRotate(angle, getWidth() / 2, getHeight() / 2);

            matrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
        } else {
            matrix = new Matrix();
            matrix.setScale(scale, scale, getWidth() / 2, getHeight() / 2);

        }
        if (pressed) {
            canvas.drawBitmap(pressedBitmap, matrix, null);
        } else {
            canvas.drawBitmap(normalBitmap, matrix, null);
        }


    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        drawScaled(canvas);

    }


    /**
     * Trace from 0.5: six ticks reach about 0.68, and the seventh gives 0.71, clamped to 0.7. The
     * eighth tick sees 0.7 or more, notifies the listener and stops. Each tick also marks the view
     * pressed.
     */
    public void growStep() {
        //一步一步绘制;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                pressed = true;
                LogUtil.log("值 " + scale);
                if (scale >= 0.7f) {
                    if (animListener != null) {
                        animListener.onGrowFinished();
                    }
                    growDone = true;
                } else if (scale < 0.5f) {
                    growDone = false;
                }
                // growDone stays true after a grow. reset() must clear it before the next
                // startGrow, or the first tick returns without growing or notifying.
                if (growDone) return;
                scale += scaleStep;
                if (scale > 0.7f) scale = 0.7f;
                invalidate();
                growStep();
            }
        }, 30);


    }

    public void unpress() {
        pressed = false;

        invalidate();

    }

    public void reset() {
        growDone = false;
        rotatingBack = false;
        rotating = false;
        pressed = false;
        swingCount = 0;

        invalidate();

    }

    private AnimListener animListener;
    private int swingCount = 0;

    public void setAnimationListener(AnimListener animationListener) {
        this.animListener = animationListener;
    }

    public interface AnimListener {
        void onSwingFinished();

        void onGrowFinished();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    public void press() {
        pressed = true;
        invalidate();
    }

    public void startGrow() {
        scale = 0.5f;
        growStep();
    }

    /**
     * Trace from 0 with rotatingBack false: the angle falls 2.5 per tick to -27.5, reverses (count
     * 1), climbs to 27.5, reverses (count 2) and falls to exactly 0, where it stops. Steps of 2.5
     * are exact in float, so the equality test is met. The listener has no null check and must be
     * set first.
     */
    public void swing() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rotating = true;
                if (angle > 25) {
                    rotatingBack = false;
                    swingCount++;
                } else if (angle < -25) {
                    swingCount++;
                    rotatingBack = true;
                }
                // 摆动两次后回到中心时停止
                if (swingCount == 2 && angle == 0) {
                    animListener.onSwingFinished();
                    return;
                }

                float delta = 2.5f;
                if (rotatingBack) {
                    angle += delta;
                } else {
                    angle -= delta;
                }
                LogUtil.log("Rotat " + angle);


                swing();
                invalidate();
            }
        }, 30);

    }
}
