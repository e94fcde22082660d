/*
 * Overlays a chosen light-leak texture on a photo loaded from BitmapLoader and lets the user drag,
 * rotate and recolor it before saving. setupFilter sizes the GPUImageView to the photo, builds one
 * GPUBGImageFilter from the first repository entry and installs a touch listener that shifts the
 * overlay. initrec adds the selection panel, whose callback swaps the texture through
 * updatePreview or opens the adjust panel on a repeat tap. The rotation buttons, touch and seek
 * bars all change that same bgFilter and then request a render. On apply, the filter is rendered
 * at the source resolution, stored under AppHelper.bitmapKey, and an EventBus map is posted.
 */
package mobi.alriro.suqarequicklite.LeakLight;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import mobi.alriro.module_gpuimage.res.FilterBitmapTask;
import app.quick.ui.R;

import midatix.github.com.base_libs.Utils.AnimUtils;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.screen.DensityUtils;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.view.adjustbar.SeekBarView;

import base.lib.common.core.bitmap.BitmapLoader;

import com.common.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import mobi.alriro.module_gpuimage.lib.filter.special.GPUBGImageFilter;

import mobi.alriro.suqarequicklite.LeakLight.data.LightLeakRepository;
import mobi.alriro.suqarequicklite.LeakLight.view.LightLeakAdjustView;
import mobi.alriro.suqarequicklite.LeakLight.view.LightLeakPanel;

import org.greenrobot.eventbus.EventBus;

public class LeakLightActivity  extends BaseCollageActivity {
    // Views
    private GPUImageView imageView;
    private RelativeLayout container;
    private TextView titleText;
    private LightLeakPanel filterListView;
    private LightLeakAdjustView adjustPanel;

    // Data
    Bitmap sourceBitmap;
    Bitmap filterBitmap;
    FilterBitmapTask selectedEffect;
    GPUBGImageFilter bgFilter;
    /**
     * selectedPos starts at 0, matching the entry setupFilter loads; clickCount counts apply taps
     * and is only logged when the editor closes.
     */
    int selectedPos, clickCount = 0;

    // Parameters
    float touchDownX, touchDownY, rotation = 0f, viewWidth, viewHeight, aspectRatio;
    /**
     * isDragging is set on ACTION_DOWN, so a move with no preceding down is ignored.
     */
    boolean isDragging, ignoreMove = false;

    /**
     * Offset committed at the end of the last drag; during a drag the filter holds a provisional
     * offset computed from these values.
     */
    private float offsetX = 0f;
    private float offsetY = 0f;
    /**
     * Passed with every offset update so that dragging keeps the overlay's current aspect
     * correction.
     */
    private float scaleX, scaleY;

    // Animation / Handling
    private Handler handler = new Handler();
    /**
     * Initial overlay scale and alpha given to bgFilter in setupFilter.
     */
    float defaultScale = 0.6f;
    float defaultAlpha = 0.8f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaklight);
        if(StatusBarUtils.canTintStatusBar(this)){
            StatusBarUtils.setColor(this, this.getResources().getColor(R.color.tool_bar_color), 0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        init();
    }

    private void init() {
        imageView = findViewById(R.id.filter_photo_view);
        container = findViewById(R.id.rl_editor_layout);
        findViewById(R.id.img_close).setOnClickListener(view -> handleBack());
        // While the adjust panel is showing, apply only closes it; a second tap saves.
        findViewById(R.id.img_apply).setOnClickListener(view -> {
            if (adjustPanel != null && adjustPanel.getVisibility() == View.VISIBLE) removeAdjustPanel();
            else {
                showProcessDialog();
                saveEditedImage();
            }
        });

        titleText = findViewById(R.id.img_title);
        titleText.setTypeface(AppHelper.mainTypeface);
        titleText.setText(getResources().getString(R.string.light_leak_title));

        setupFilter();
        initrec();

        // Rotation buttons
        findViewById(R.id.img_left).setOnClickListener(v -> {
            if (bgFilter != null) {
                rotation += 10;
                bgFilter.setRotation(rotation);
                imageView.requestRender();
            }
        });
        findViewById(R.id.img_right).setOnClickListener(v -> {
            if (bgFilter != null) {
                rotation -= 10;
                bgFilter.setRotation(rotation);
                imageView.requestRender();
            }
        });
    }

    /**
     * Shared by the close button and the hardware back key.
     */
    private void handleBack() {
        if (adjustPanel != null && adjustPanel.getVisibility() == View.VISIBLE) removeAdjustPanel();
        else closeEditor();
    }

    private void closeEditor() {
        LogUtil.log("" + clickCount);
        dismissProcessDialog();
        // Pauses the GL view before finishing so rendering stops with the activity.
        imageView.onPause();
        finish();
        overridePendingTransition(0, 0);
    }

    private void saveEditedImage() {
        clickCount++;
        // When the panel reports 0, the editor closes without setting RESULT_OK or storing a
        // bitmap.
        if(filterListView.getselnum()==0){
            closeEditor();
            return;
        }

        // Renders off screen through the preview's GPUImage, applying the same bgFilter at the
        // source bitmap's resolution.
        GPUImage gpuImage = imageView.getGPUImage();
        gpuImage.setImage(sourceBitmap);
        gpuImage.setFilter(bgFilter);
        Bitmap bitmap = gpuImage.getBitmapWithFilterApplied();
        // The result bitmap is stored and RESULT_OK set before closeEditor calls finish.
        BitmapLoader.putBitmap(AppHelper.bitmapKey, bitmap);

        setResult(RESULT_OK, new Intent());
        closeEditor();

        // After closing, a map with type addOverlayKey and value true is posted on the default
        // EventBus.
        Map<String, Object> map = new HashMap<>();
        map.put("type", AppHelper.addOverlayKey);
        map.put("value", true);
        EventBus.getDefault().post(map);
    }

    /**
     * Nulling adjustPanel makes the visibility checks in apply and back fall through to their
     * other branch.
     */
    private void removeAdjustPanel() {
        AnimUtils.hideWithHandler(adjustPanel, handler);
        container.removeView(adjustPanel);
        adjustPanel = null;
    }

    private void setupFilter() {
        sourceBitmap = BitmapLoader.load(AppHelper.bitmapKey);
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            showerror();
            return;
        }
        // Limit used only for portrait photos: screen height minus the fragment padding.
        float maxHeight = DensityUtils.getScreenHeight(this) - getResources().getDimension(R.dimen.fragment_padding);
        // Height over width here: a 4000x3000 photo gives 0.75, so with a max_image_size of 300
        // the preview is 300x225.
        aspectRatio = (float) sourceBitmap.getHeight() / sourceBitmap.getWidth();
        if (sourceBitmap.getWidth() >= sourceBitmap.getHeight()) {
            viewWidth = getResources().getDimension(R.dimen.max_image_size);
            viewHeight = viewWidth * aspectRatio;
        } else {
            viewWidth = getResources().getDimension(R.dimen.max_image_size);
            viewHeight = viewWidth * aspectRatio;
            // For portrait photos the height is limited to maxHeight and the width is recomputed to
            // keep the aspect ratio.
            if (viewHeight > maxHeight) {
                viewHeight = maxHeight;
                viewWidth = viewHeight / aspectRatio;
            }
        }

        // For a 3000x4000 photo, viewWidth is 300 and viewHeight 400 if within maxHeight; scale is
        // then 0.75, giving 225x300. Landscape photos get a scale above 1, which is capped at 1.
        float scale = getResources().getDimension(R.dimen.max_image_size) / viewHeight;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        float finalScale = Math.min(scale, 1f);
        params.width = (int) (viewWidth * finalScale);
        params.height = (int) (viewHeight * finalScale);
        imageView.setLayoutParams(params);

        bgFilter = new GPUBGImageFilter();
        selectedEffect = (FilterBitmapTask) LightLeakRepository.getInstance().getResAt(0);
        filterBitmap = selectedEffect.loadAssetOrResBitmap();

        // Rotating the identity matrix a full 360 degrees about the y axis leaves it equal to the
        // identity up to float rounding.
        float[] matrix = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
        Matrix.rotateM(matrix, 0, 360, 0, 1, 0);

        bgFilter.setMix(0.5f);
        bgFilter.setMatrix(matrix);
        bgFilter.setBitmap(filterBitmap);
        bgFilter.setScale(defaultScale, 11);
        bgFilter.setAlpha(defaultAlpha);

        // Inverted to width over height. A 4000x3000 photo gives 1.333, so scaleY is 0.75; a
        // 3000x4000 photo gives 0.75, so scaleX is 0.75; a square photo takes the else branch with
        // both at 1.
        aspectRatio = 1 / aspectRatio;
        if (sourceBitmap.getWidth() > sourceBitmap.getHeight()) {
            scaleX = 1;
            scaleY = 1 / aspectRatio;
        } else {
            scaleY = 1;
            scaleX = 1 * aspectRatio;
        }
        bgFilter.setOffsetScale(offsetX, offsetY, scaleX, scaleY);

        // Dividing pixel deltas by the view size turns a drag into a fraction of the image: 50 px
        // right in a 300 px wide view lowers the x offset by about 0.167. Each move is measured
        // from the touch-down point against the committed offset, so moves do not accumulate.
        imageView.setOnTouchListener((v, e) -> {
            float[] coord = {e.getX(), e.getY()};
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                touchDownX = coord[0];
                touchDownY = coord[1];
                isDragging = true;
            } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                if (!isDragging) {
                    return true;
                }
                // A touch-down point of exactly (0,0) counts as unset, so the next move only
                // re-anchors the drag instead of moving the overlay.
                if (touchDownX == 0 && touchDownY == 0) {
                    touchDownX = coord[0];
                    touchDownY = coord[1];
                    return true;
                }
                float dx = coord[0] - touchDownX;
                float dy = coord[1] - touchDownY;
                // A move is applied when dx or dy is non-zero. Any other move is
                // skipped and clears ignoreMove.
                if ((dx != 0 || dy != 0) && !ignoreMove) {
                    float nx = offsetX - (dx / viewWidth);
                    float ny = offsetY - (dy / viewHeight);
                    bgFilter.setOffsetScale(nx, ny, scaleX, scaleY);
                    imageView.requestRender();
                } else ignoreMove = false;
            } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                touchDownX = touchDownY = 0;
                isDragging = false;
                ignoreMove = false;
                // Reading the values back from the filter commits the drag, and the next drag
                // starts from here.
                offsetX = bgFilter.getOffsetX();
                offsetY = bgFilter.getOffsetY();
                scaleX = bgFilter.getScaleX();
                scaleY = bgFilter.getScaleY();
            }
            return true;
        });

        // Image and filter are set only after the filter is fully configured, so the first render
        // already shows the overlay.
        imageView.setImage(sourceBitmap);
        imageView.setFilter(bgFilter);
    }

    private void addAdjustPanel() {
        adjustPanel = new LightLeakAdjustView(this);
        adjustPanel.setVisibility(View.INVISIBLE);
        container.addView(adjustPanel);
        AnimUtils.animShow(adjustPanel, handler);

        // Progress maps to hue as a fraction of a full turn: 180 gives 0.5.
        adjustPanel.getSexiang().setFullListener(new SeekBarView.CombinedListener() {
            @Override
            public void onProgress(int progress) {
                bgFilter.setHue(progress / 360f);
                imageView.requestRender();
            }

            @Override
            public void onFinished(int progress) {
            }
        });

        adjustPanel.getBaohe().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 150 gives saturation 1.5; brightness below uses the same divide-by-100
                // mapping.
                bgFilter.setSaturation(progress / 100f);
                imageView.requestRender();
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        adjustPanel.getLiangdu().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                bgFilter.setBrightness(progress / 100f);
                imageView.requestRender();
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    /**
     * Resets hue, saturation and brightness to 0, 1 and 0.8, then fits the new texture to the
     * photo while keeping the committed drag offset. For a 4:3 photo (1.333) and a square texture
     * (1.0), imageRatio is larger, so scaleY becomes 1/1.333 = 0.75 and scaleX stays 1; equal
     * ratios leave both at 1.
     */
    private void updatePreview() {
        filterBitmap = selectedEffect.loadAssetOrResBitmap();
        bgFilter.setHue(0);
        bgFilter.setSaturation(1f);
        bgFilter.setBrightness(0.8f);

        float imageRatio = (float) sourceBitmap.getWidth() / sourceBitmap.getHeight();
        float filterRatio = (float) filterBitmap.getWidth() / filterBitmap.getHeight();
        scaleX = scaleY = 1f;

        if (imageRatio > filterRatio) {
            scaleY = imageRatio / filterRatio;
            scaleY = 1 / scaleY;
            LogUtil.log("" + scaleY);
        } else if (imageRatio < filterRatio) {
            scaleX = filterRatio / imageRatio;
            scaleX = 1 / scaleX;
        }
        bgFilter.setOffsetScale(offsetX, offsetY, scaleX, scaleY);

        bgFilter.setBitmap(filterBitmap);
        imageView.requestRender();
    }


    private void initrec() {
        if (filterListView == null) {
            filterListView = new LightLeakPanel(this);
            filterListView.hideTip();
            filterListView.setClick(new LightLeakPanel.Listener() {
                @Override
                public void onItemSelected(int pos) {
                    // Tapping the already selected entry opens the adjust panel, except for entry
                    // 0; any other entry loads its texture.
                    if (selectedPos == pos) {
                        if (pos != 0) addAdjustPanel();
                        return;
                    }
                    selectedPos = pos;
                    selectedEffect = (FilterBitmapTask) LightLeakRepository.getInstance().getResAt(pos);
                    updatePreview();
                }

                @Override
                public void close() {
                }
            });
            // Passes the current selection, 0 on first creation, to the panel.
            filterListView.setselpos(selectedPos);

        }
        // The null guard only avoids re-creating the panel; the addView call runs on every call.
        container.addView(filterListView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sourceBitmap != null) sourceBitmap = null;
        if (filterBitmap != null) filterBitmap = null;
        // The panel is released as well as dropped, unlike the bitmaps, which are only
        // dereferenced.
        if (filterListView != null) {
            filterListView.release();
            filterListView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to handleBack and is consumed, so the default back handling does not
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
