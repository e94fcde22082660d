package com.isseiaoki.simplecropview.crop;

import android.os.Bundle;

import base.lib.common.core.bitmap.BitmapLoader;
import midatix.github.com.base_libs.Utils.AppHelper;

/**
 * The one-picture editor's crop screen: rectangle ratios, or with the extra "isShapeCrop" the
 * shape cuts. The editor keeps the whole picture and cuts it itself with CropImageView.cropRect and
 * cropPath (after its filter, before its flips), so the whole picture goes back under
 * AppHelper.onePicCropPath.
 */
public class CropForOnepicActivity extends CropActivity {
    /** The one-picture crop screen was last opened for a shape crop ("isShapeCrop"). */
    public static boolean isShapeCrop;
    /**
     * The picture was last cut to a shape: the editor then refuses the plain border styles (its
     * border item is hidden) until a rectangle crop replaces it.
     */
    public static boolean hideBorderItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isShapeCrop = getIntent().getBooleanExtra("isShapeCrop", false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean showRatios() {
        return !isShapeCrop;
    }

    @Override
    protected boolean showShapes() {
        return isShapeCrop;
    }

    @Override
    protected String resultKey() {
        return AppHelper.onePicCropPath;
    }

    @Override
    protected void onCropped(boolean shapeCrop) {
        hideBorderItem = shapeCrop;
        BitmapLoader.putBitmap(AppHelper.onePicCropPath, AppHelper.cropBitmap);
    }
}
