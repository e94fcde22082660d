/*
 * Screen for painting eraser, mosaic or blur strokes onto the bitmap left in
 * AppHelper.pendingBitmap, using a PaintView. initView finds and wires every view, and keeps the
 * confirm, mosaic and blur buttons disabled until a posted runnable has given that bitmap to the
 * PaintView. Confirm stores PaintView's result under AppHelper.bitmapKey through BitmapLoader,
 * posts an EventBus map and finishes. Close and back ask for confirmation only when strokes exist.
 * A Lottie eraser animation alternates between forward and reverse play by flipping the sign of
 * animationSpeed after each run.
 */
package mobi.alriro.suqarequicklite.paint;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.notch.NotchUtils;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.view.bubbleSeekbar.BubbleSeekBar;

import com.airbnb.lottie.LottieAnimationView;

import base.lib.common.core.bitmap.BitmapLoader;
import base.lib.common.core.view.dialog.ConfirmDialog;

import quicklite.module.res.R;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class QuickLitePaintActivity extends BaseCollageActivity {

    private PaintView paintView;
    private LottieAnimationView eraserAnimation;
    private View closeButton;
    private View confirmButton;
    private View mosaicButton;
    private View blurButton;
    private BubbleSeekBar strokeSeekBar;
    private ImageView previewImage;
    private TextView sizeText;
    private View sizeIndicator;

    /**
     * The sign gives the next play's direction: positive plays the open animation forward, and
     * negative plays it in reverse. The value alternates 1.5, -1.5, 1.5 after each completed run.
     */
    private float animationSpeed = 1.5f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_lite_paint);

        // setNavigationBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }

        if (NotchUtils.hasNotch(this)) {
            // Pushes the top bar's content down by the status bar height so it sits below the
            // notch area.
            findViewById(R.id.top_bar).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        initView();
    }

    private void showErrorAndClose() {
        Toast.makeText(this, R.string.paint_load_error, Toast.LENGTH_SHORT).show();
        closeActivity();
    }

    /**
     * Logging failures are caught and printed, so a logging problem cannot crash the screen.
     */
    private void logMessage(String message) {
        try {
            AppHelper.getInstance().log("[SQL][Paint] : " + message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        paintView = findViewById(R.id.paint_view);
        eraserAnimation = findViewById(R.id.eraser_animation);
        eraserAnimation.setAnimation("animation_json/eraser_open.json");
        eraserAnimation.setSpeed(animationSpeed);
        eraserAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Clicks are blocked while the animation runs, so no new play starts before
                // onAnimationEnd has flipped the speed.
                eraserAnimation.setEnabled(false);
                mosaicButton.setEnabled(false);
                blurButton.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                eraserAnimation.setEnabled(true);
                mosaicButton.setEnabled(true);
                blurButton.setEnabled(true);
                // Reverse the direction so the next click plays the animation back
                animationSpeed = -animationSpeed;
                eraserAnimation.setSpeed(animationSpeed);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        eraserAnimation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eraserAnimation.playAnimation();
                // Each click plays the animation in its current direction and toggles the type
                // between 1 and 0. Because of that, the eraser state and the animation direction
                // change together.
                if(paintView.getPaintType()==1){
                    selectPaintType(0);
                } else {
                    selectPaintType(1);
                }
                logMessage("click_eraser");
            }
        });

        closeButton = findViewById(R.id.close_button);
        confirmButton = findViewById(R.id.confirm_button);
        mosaicButton = findViewById(R.id.mosaic_button);
        blurButton = findViewById(R.id.blur_button);
        // Stays disabled until the posted runnable has loaded the source bitmap. This stops
        // confirming, or switching to mosaic or blur, with no image.
        confirmButton.setEnabled(false);
        mosaicButton.setEnabled(false);
        blurButton.setEnabled(false);

        strokeSeekBar = findViewById(R.id.stroke_seek_bar);
        // Must come after the buttons and strokeSeekBar are found, because selectPaintType reads
        // the seek bar progress and sets the buttons' alpha.
        selectPaintType(2);
        previewImage = findViewById(R.id.preview_image);
        sizeText = findViewById(R.id.size_text);
        sizeIndicator = findViewById(R.id.size_indicator);

        // post queues this on the view's message queue, so it runs after onCreate has returned.
        paintView.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = AppHelper.pendingBitmap;

                // A missing or recycled bitmap shows the error and closes the screen. It returns
                // before any button is enabled.
                if(bitmap==null || bitmap.isRecycled()){
                    showErrorAndClose();
                    logMessage("error!srcBitmap is null or recycled");
                    return;
                }

                try {
                    // Any exception from setSrcBitmap also shows the error toast and starts
                    // closing.
                    paintView.setSrcBitmap(AppHelper.pendingBitmap);
                    logMessage("src size: "+AppHelper.pendingBitmap.getWidth()+" * "+AppHelper.pendingBitmap.getHeight());
                } catch (Exception e){
                    e.printStackTrace();
                    showErrorAndClose();
                    logMessage("error!PaintView setBitmap failed");
                }

                // Reached after a normal load, and it unlocks the actions disabled in initView.
                confirmButton.setEnabled(true);
                mosaicButton.setEnabled(true);
                blurButton.setEnabled(true);
            }
        });

        mosaicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The eraser view's playAnimation() is called only when leaving type 1, the same call its own
                // click makes, so the two stay in step.
                if(paintView.getPaintType()==1){
                    eraserAnimation.playAnimation();
                }
                selectPaintType(2);
                logMessage("click_mosaic");
            }
        });

        blurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(paintView.getPaintType()==1){
                    eraserAnimation.playAnimation();
                }
                selectPaintType(3);
                logMessage("click_blur");
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClose();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no strokes there is nothing to save, so the screen closes and no event is
                // posted.
                if(!paintView.hasStrokes()){
                    closeActivity();
                    logMessage("exit without changed");
                    return;
                }

                Bitmap resultBitmap;
                try {
                    resultBitmap = paintView.getResultBitmap();
                } catch (Exception e){
                    showErrorAndClose();
                    logMessage("error! getResultBitmap failed");
                    return;
                }

                // A null or recycled result closes the screen without a toast, unlike the
                // exception path above.
                if(resultBitmap==null || resultBitmap.isRecycled()){
                    closeActivity();
                    logMessage("error! result Bitmap is null or recycled");
                    return;
                }

                // The event is posted only when putBitmap returns non-null. The screen closes in
                // either case, so a failed store just discards the edit.
                if(BitmapLoader.putBitmap(AppHelper.bitmapKey, resultBitmap)!=null){
                    HashMap<String, Object> info = new HashMap<>();
                    info.put("type", AppHelper.addPaintKey);
                    info.put("value", true);
                    EventBus.getDefault().post(info);
                    logMessage("result size: "+resultBitmap.getWidth()+" * "+resultBitmap.getHeight());
                    logMessage("complete");
                }
                closeActivity();
            }
        });

        strokeSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int i, float v) {
                // The stroke width changes only when the finger lifts. For example, dragging from
                // 10 to 40 shows a 40-pixel preview, but PaintView keeps width 10 until release.
                paintView.setStrokeWidth(i);
                sizeIndicator.setVisibility(View.GONE);
            }

            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {
                // During a drag only the preview and the size indicator follow the progress.
                updatePreviewSize(i);
                sizeIndicator.setVisibility(View.VISIBLE);
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {
            }
        });
    }

    // Paint type 1 is the eraser, 2 is mosaic and 3 is blur
    private void selectPaintType(int paintType){
        paintView.setPaintType(paintType);
        // Every type change reapplies the current seek bar progress as the stroke width.
        paintView.setStrokeWidth(strokeSeekBar.getProgress());
        // The selected mode is fully opaque and the other is at half alpha. Type 1 (eraser) leaves
        // both buttons at 0.5.
        mosaicButton.setAlpha(paintType==2?1f:0.5f);
        blurButton.setAlpha(paintType==3?1f:0.5f);
    }

    private void updatePreviewSize(int size){
        ViewGroup.LayoutParams imageParams = previewImage.getLayoutParams();
        // The progress value is used directly as the preview size in pixels. For example, progress
        // 30 gives a 30 by 30 preview and the text "30".
        imageParams.width = size;
        imageParams.height = size;
        previewImage.setLayoutParams(imageParams);
        sizeText.setText(String.valueOf(size));
    }

    public void closeActivity() {
        finish();
        // Called right after finish, passing 0 for both animations removes the exit transition.
        overridePendingTransition(0, 0);
    }

    public void confirmClose() {
        logMessage("click close or touch back button");
        // Only unsaved strokes trigger the discard dialog; otherwise the screen closes at once.
        if (paintView.hasStrokes()) {
            dialogCancel();
        } else {
            closeActivity();
        }
    }

    protected void dialogCancel() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.show();
        // Discard closes the screen. The buttons are set after show() is called.
        dialog.setConfirmButton(R.string.discard, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickLitePaintActivity.this.closeActivity();
            }
        });
        dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the dialog and keeps the strokes.
                dialog.dismiss();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to confirmClose instead of super.onKeyDown. That way leaving by back
        // also passes through the stroke check and the discard dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmClose();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
