package mobi.alriro.squarequick.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

import base.lib.common.core.bitmap.BitmapLoader;
import midatix.github.com.base_libs.Utils.AppHelper;
import mobi.alriro.lib.io.BitmapIoCache;

/**
 * Crop screen of the old square editor (request CROP_RESULT): crops the editor's unfiltered base
 * (cacheOriFileName) to a rectangle, free or with a ratio, and stores the result back under that
 * name, where the editor's setFilterUnderCrop reads it.
 */
public class CropActivity extends com.isseiaoki.simplecropview.crop.CropActivity {
    private static final String RESULT_KEY = "square_quick_crop";
    /** The editor's unfiltered base, TemplateSquareActivity.cacheOriFileName. */
    private static final String SOURCE = "ori_square_quick.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppHelper.cropBitmap = BitmapIoCache.getBitmapFromRGB(SOURCE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean showShapes() {
        return false;
    }

    @Override
    protected String resultKey() {
        return RESULT_KEY;
    }

    @Override
    protected void onCropped(boolean shapeCrop) {
        Bitmap cropped = BitmapLoader.load(RESULT_KEY);
        if (cropped != null) {
            BitmapIoCache.putRGB(SOURCE, cropped);
        }
    }
}
