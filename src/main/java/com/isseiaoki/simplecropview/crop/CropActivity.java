/*
 * Fills a strip of crop options (ratio labels, then shape icons), selects the first, and on OK
 * reads the frame back from the crop view and stores the result. Subclasses pick which option
 * groups appear and where the result goes through showRatios, showShapes and resultKey. onCropped
 * runs after the bitmap is stored, so an override can replace what was stored under any key.
 */
package com.isseiaoki.simplecropview.crop;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.isseiaoki.simplecropview.CropImageView;

import base.lib.common.core.bitmap.BitmapLoader;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import nocrop.photoeditor.squarequick.R;

/**
 * Crop screen of the editors (request 114): crops AppHelper.cropBitmap to a rectangle (free or
 * with a ratio) or to one of the cut shapes. On OK the result is stored under resultKey()
 * (BitmapLoader), the rectangle and shape outline in CropImageView.cropRect / cropPath, and the
 * screen returns RESULT_OK.
 */
public class CropActivity extends BaseCollageActivity {
    /**
     * Paired with RATIOS by index, so both arrays must keep the same length and order.
     */
    private static final String[] RATIO_NAMES = {"Free", "1:1", "4:3", "3:4", "16:9", "9:16"};
    /**
     * A ratio of 0 leaves the frame free; the others are width over height, so 4 / 3f is about
     * 1.333.
     */
    private static final float[] RATIOS = {0f, 1f, 4 / 3f, 3 / 4f, 16 / 9f, 9 / 16f};
    /** The shape cuts offered (assets shape/path/N.xml, icons diy_cut_N). */
    private static final int SHAPE_COUNT = 10;

    protected CropImageView cropImageView;
    private LinearLayout options;
    private View selectedOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        // Falls back to tempBitmap when no crop bitmap was handed over.
        Bitmap source = AppHelper.cropBitmap != null ? AppHelper.cropBitmap : AppHelper.tempBitmap;
        // A recycled bitmap cannot be drawn, so the screen shows a toast and closes; the return
        // keeps the views below from being set up.
        if (source == null || source.isRecycled()) {
            Toast.makeText(this, R.string.picerrortoast, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropImageView = findViewById(R.id.crop_image_view);
        // Also lays the picture out and resets the frame once the view has a size; onSizeChanged
        // repeats this later if it has none yet.
        cropImageView.setImageBitmap(source);
        options = findViewById(R.id.crop_options);
        if (showRatios()) {
            for (int i = 0; i < RATIOS.length; i++) {
                addRatioOption(RATIO_NAMES[i], RATIOS[i]);
            }
        }
        if (showShapes()) {
            // Shapes are numbered from 1, matching the asset files and icons named by index.
            for (int i = 1; i <= SHAPE_COUNT; i++) {
                addShapeOption(i);
            }
        }
        // Clicking the first option puts the view in that option's mode and highlights it; with
        // ratios shown this is Free.
        if (options.getChildCount() > 0) {
            options.getChildAt(0).performClick();
        }
        findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.crop_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });
    }

    protected boolean showRatios() {
        return true;
    }

    protected boolean showShapes() {
        return true;
    }

    /** The BitmapLoader key the editor reads the result from. */
    protected String resultKey() {
        return AppHelper.cropPath;
    }

    /** Called after a crop was stored, before the screen closes. */
    protected void onCropped(boolean shapeCrop) {
    }

    private void addRatioOption(String name, final float ratio) {
        TextView item = new TextView(this);
        item.setText(name);
        item.setTextColor(Color.WHITE);
        item.setGravity(Gravity.CENTER);
        addOption(item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(v);
                cropImageView.setCropRatio(ratio);
            }
        });
    }

    private void addShapeOption(final int index) {
        ImageView item = new ImageView(this);
        item.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        item.setImageResource(getResources().getIdentifier("diy_cut_" + index, "drawable", getPackageName()));
        addOption(item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loadShape returns null for an unreadable asset; the current selection and frame
                // are then left as they were.
                Path shape = CropImageView.loadShape(CropActivity.this, index);
                if (shape != null) {
                    select(v);
                    cropImageView.setCropShape(shape);
                }
            }
        });
    }

    private void addOption(View item, View.OnClickListener listener) {
        // 56 dp in pixels, so a density of 3 gives a 168 px square.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        item.setOnClickListener(listener);
        options.addView(item, new LinearLayout.LayoutParams(size, size));
    }

    /**
     * Clears the previous highlight so only one option is marked at a time.
     */
    private void select(View option) {
        if (selectedOption != null) {
            selectedOption.setBackgroundColor(Color.TRANSPARENT);
        }
        selectedOption = option;
        option.setBackgroundColor(Color.parseColor("#402DE1B5"));
    }

    private void saveCrop() {
        Bitmap result = cropImageView.getCroppedBitmap();
        // The crop view returns null only when it has no picture; finishing without setResult
        // leaves the default RESULT_CANCELED.
        if (result == null) {
            finish();
            return;
        }
        // Both values come from the current frame; cropPath is null after a rectangle crop.
        CropImageView.cropRect = cropImageView.getActualCropRect();
        CropImageView.cropPath = cropImageView.getCropShapePath();
        BitmapLoader.putBitmap(resultKey(), result);
        // Runs after putBitmap, so an override can overwrite the stored result.
        onCropped(cropImageView.isShapeCrop());
        // an intent, even empty: the editors drop results without one
        setResult(RESULT_OK, new android.content.Intent());
        finish();
    }
}
