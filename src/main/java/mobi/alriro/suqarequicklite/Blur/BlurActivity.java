/*
 * Screen that blurs a photo and keeps a chosen circle or band sharp. It reads the bitmap left in
 * AppHelper.pendingBitmap, makes a blurred copy with RenderScript, sizes the brush view to fit
 * above the bottom bar, and hands both bitmaps to it. Gestures on the touch overlay reach the
 * brush view through a BlurMoveListener, and the seek bar rebuilds the blurred copy at a new
 * strength. Saving stores the composed bitmap under AppHelper.bitmapKey and posts an EventBus map.
 * init() looks up views, so it has to run after setContentView.
 */
package mobi.alriro.suqarequicklite.Blur;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BlurUtils;
import midatix.github.com.base_libs.Utils.screen.DensityUtils;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.view.bubbleSeekbar.BubbleSeekBar;

import blur.app.res.R;

import base.lib.common.core.bitmap.BitmapLoader;

import java.util.HashMap;
import java.util.Map;

import mobi.alriro.suqarequicklite.Blur.view.BlurBrushView;
import mobi.alriro.suqarequicklite.Blur.view.BlurTouchView;

import org.greenrobot.eventbus.EventBus;

public class BlurActivity extends BaseCollageActivity {
    BubbleSeekBar blurSeekBar;
    ImageView brushButton;
    ImageView eraserButton;
    private BlurBrushView brushView;
    private BlurTouchView touchView;
    Bitmap originalBitmap, blurredBitmap;
    /**
     * Time of the last seek-bar blur; together with blurThrottleMillis it limits how often the
     * RenderScript blur runs during a drag.
     */
    private long lastBlurTime;
    /**
     * -1 means unset; init records the source width only on the first call.
     */
    private int imageWidth = -1;

    /**
     * Fitted size of the image in pixels, before the shrink step in init.
     */
    float viewHeight, viewWidth;

    private long blurThrottleMillis = 200;

    /**
     * True for the circle brush and false for the band eraser; starts true, like
     * BlurTouchView.circleMode.
     */
    private boolean brushMode = true;

    private void init() {
        brushButton = (ImageView) findViewById(R.id.b_brush);
        eraserButton = (ImageView) findViewById(R.id.b_erase);
        blurSeekBar = (BubbleSeekBar) findViewById(R.id.blur_seekbar);
        RelativeLayout blurContent = (RelativeLayout) findViewById(R.id.blur_content);
        findViewById(R.id.ex_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        findViewById(R.id.b_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndExit();
            }
        });

        brushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBrushMode(true);
            }
        });
        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBrushMode(false);
            }
        });

        // The calling screen leaves the bitmap in a shared static field; if it is null or recycled
        // there is nothing to edit.
        originalBitmap = AppHelper.pendingBitmap;
        if (null == originalBitmap || originalBitmap.isRecycled()) {

            showerror();
            return;
        }

        // Starts with a blur strength of 10, so a blurred layer exists before the seek bar is
        // touched.
        blurredBitmap = BlurUtils.blurWithRenderScript(this, originalBitmap, 10, false);

        if (null == originalBitmap || originalBitmap.isRecycled()) {
            Toast.makeText(this, getString(R.string.image_error), Toast.LENGTH_SHORT).show();
            exit();
            return;
        }
        if (imageWidth == -1) {
            imageWidth = originalBitmap.getWidth();
        }
        // Height over width, for example 600 / 800 = 0.75 for a landscape 800x600 image.
        float ratio = (float) originalBitmap.getHeight() / originalBitmap.getWidth();
        float maxHeight = DensityUtils.getScreenHeight(this) - getResources().getDimension(R.dimen.blur_bottom_height);
        // Landscape or square images take the full blur_view_size width. Portrait images are
        // capped at maxHeight, and the width is reduced to keep the ratio. For example, with size
        // 1000, ratio 2 and maxHeight 1500, 2000x1000 becomes 1500 high and 750 wide.
        if (originalBitmap.getWidth() >= originalBitmap.getHeight()) {
            viewWidth = getResources().getDimension(R.dimen.blur_view_size);
            viewHeight = viewWidth * ratio;
        } else {
            viewWidth = getResources().getDimension(R.dimen.blur_view_size);
            viewHeight = viewWidth * ratio;
            if (viewHeight > maxHeight) {
                viewHeight = maxHeight;
                viewWidth = maxHeight / ratio;
            }
        }
        // Shrinks the view when its height goes past blur_view_size. It is clamped to at most 1
        // below, so it never enlarges. With height 1500 and size 1000, scale is 0.667 and the
        // layout is 500x1000.
        float scale = getResources().getDimension(R.dimen.blur_view_size) / viewHeight;
        brushView = (BlurBrushView) findViewById(R.id.brush_view);
        touchView = (BlurTouchView) findViewById(R.id.blur_touch_view);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) brushView.getLayoutParams();
        scale = Math.min(scale, 1);
        layoutParams.width = (int) (viewWidth * scale);
        layoutParams.height = (int) (viewHeight * scale);
        brushView.setLayoutParams(layoutParams);
        // View pixels per bitmap pixel; the brush view divides touch offsets by this to work in
        // bitmap pixels.
        float viewToBitmapScale = (float) layoutParams.width / originalBitmap.getWidth();
        brushView.setImages(originalBitmap, blurredBitmap, viewToBitmapScale);
        blurSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void getProgressOnFinally(BubbleSeekBar s, int p, float f, boolean b) {

            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                if (brushView == null) {
                    return;
                }
                // Progress 0 to 3 gives 0 and shows the original bitmap; for example, progress 50
                // gives strength 12.
                int blurValue = progress / 4;
                if (blurValue == 0) {
                    brushView.setBlur(originalBitmap);
                } else {
                    blurredBitmap = BlurUtils.blurWithRenderScript(BlurActivity.this, originalBitmap, blurValue, false);
                    brushView.setBlur(blurredBitmap);
                }
            }

            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

                // After a pause of over a second, the window restarts at now, so that first event
                // is skipped as well. During a drag, a blur runs only once 200 to 1000 ms have
                // passed since the last one.
                lastBlurTime = System.currentTimeMillis() - lastBlurTime > 1000 ? System.currentTimeMillis() : lastBlurTime;
                if (System.currentTimeMillis() - lastBlurTime < blurThrottleMillis)
                    return;
                if (brushView == null) {

                    return;
                }
                int blurValue = progress / 4;
                if (blurValue == 0) {
                    lastBlurTime = System.currentTimeMillis();
                    brushView.setBlur(originalBitmap); //if low, then just use input
                } else {
                    lastBlurTime = System.currentTimeMillis();
                    blurredBitmap = BlurUtils.blurWithRenderScript(BlurActivity.this, originalBitmap, blurValue, false);

                    brushView.setBlur(blurredBitmap);
                }
            }

        });

        // The touch overlay and the brush view share one gesture stream: circle moves restart the
        // stroke, while pans, scales and rotations change the existing stroke.
        touchView.setBlurmove(new BlurTouchView.BlurMoveListener() {
            @Override
            public void onCenterMoved(PointF center) {
                if (brushMode && brushView != null) {
                    // Moves the overlay's centre by the brush view's left and top offsets, so the
                    // point is relative to the brush view.
                    float x = center.x - brushView.getLeft();
                    float y = center.y - brushView.getTop();
                    brushView.startStroke(x, y);
                }
            }

            @Override
            public void onPanned(float x, float y) {
                if (brushView != null) {
                    brushView.moveStroke(x, y);
                }
            }

            @Override
            public void onScaled(float scaleFactor) {
                if (brushView != null) {
                    brushView.setdrawscale(scaleFactor);
                }
            }

            @Override
            public void onRotated(float degrees) {
                if (brushView != null) {
                    brushView.setdrawroate(degrees);
                }
            }
        });


    }

    /**
     * Does nothing if the mode is unchanged or the brush view has been released. Otherwise it
     * resets the brush stroke, swaps the two button icons and resets the overlay's shape.
     */
    private void setBrushMode(boolean isBrush) {
        if (brushMode == isBrush)
            return;
        if (brushView == null)
            return;

        this.brushMode = isBrush;
        if (isBrush) {
            brushView.startBrushing();
            brushButton.setImageResource(R.drawable.b_0006_brush_select);
            eraserButton.setImageResource(R.drawable.b_0005_erase);
        } else {
            if (brushView == null) {

                return;
            }
            brushView.startErasing();
            brushButton.setImageResource(R.drawable.b_0004_selectbrush);
            eraserButton.setImageResource(R.drawable.b_0003_eraser_select);
        }
        // The overlay shows a circle for the brush and a band for the eraser, reset to its default
        // size and centre.
        touchView.setCircleMode(brushMode);
    }

    /**
     * Clearing brushView makes any later listener callback return early, since each one checks it
     * for null.
     */
    private void exit() {
        if (brushView != null)
            brushView.release();
        brushView = null;



        dismissProcessDialog();
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * With no brush view there is nothing to save, so it shows the error instead of finishing.
     */
    private void saveAndExit() {
        if (brushView == null) {

            showerror();
            return;
        }


        showProcessDialog();

        // Progress 0 to 3 maps to blur strength 0, so the image is unchanged and the screen exits
        // without setting a result.
        if (blurSeekBar.getProgress() > 3) {
            Bitmap result = brushView.getresult();
            // The result goes into BitmapLoader for the caller to read; the EventBus map tells
            // subscribers that a blur was added.
            BitmapLoader.putBitmap(AppHelper.bitmapKey, result);
            Intent resultIntent = new Intent();
            setResult(RESULT_OK, resultIntent);
            Map<String, Object> map = new HashMap<>();
            map.put("type", AppHelper.addBlurKey);
            map.put("value", true);
            EventBus.getDefault().post(map);
        }

        exit();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_blur);

        // Must follow setContentView, because init looks up views in the inflated layout.
        init();

    }


}
