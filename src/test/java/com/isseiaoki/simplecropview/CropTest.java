/*
 * Robolectric tests with native graphics for the two crop screens. Each test puts a 200×100 red
 * picture in AppHelper.cropBitmap, opens a screen, clicks one option in crop_options, and then
 * clicks crop_ok. The checks cover the result code and the static outputs: the rectangle and path
 * in CropImageView, and the files named by AppHelper.cropPath or onePicCropPath.
 */
package com.isseiaoki.simplecropview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.isseiaoki.simplecropview.crop.CropActivity;
import com.isseiaoki.simplecropview.crop.CropForOnepicActivity;

import base.lib.common.core.bitmap.BitmapLoader;
import midatix.github.com.base_libs.Utils.AppHelper;
import nocrop.photoeditor.squarequick.ProgramHost;
import nocrop.photoeditor.squarequick.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The crop screens as the collage editor starts them for request 114: the picture in
 * AppHelper.cropBitmap; the one-picture screen with "isShapeCrop".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {
    private ProgramHost host;
    private Bitmap picture;

    @Before
    public void setUp() {
        host = new ProgramHost();
        // AppHelper needs its context and init before the screens read the shared picture and
        // paths.
        AppHelper.appContext = host.app();
        AppHelper.init();
        picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        AppHelper.cropBitmap = picture;
        // The rectangle and outline are static and survive from test to test, so they are cleared
        // here to keep one test's crop from showing up in the next.
        CropImageView.cropRect = null;
        CropImageView.cropPath = null;
    }

    /**
     * option is the index of a child of crop_options. The looper runs for 200 ms first, so the
     * screen is laid out when the option is clicked.
     */
    private Activity open(Intent intent, int option) {
        Activity crop = host.start(intent);
        host.run(200);
        ((ViewGroup) crop.findViewById(R.id.crop_options)).getChildAt(option).performClick();
        crop.findViewById(R.id.crop_ok).performClick();
        return crop;
    }

    @Test
    public void squareCropOfACell() {
        Activity crop = open(new Intent(host.app(), CropActivity.class), 1);   // 1:1

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // With 1:1 on a 200×100 picture, the square is 100 on a side and centred: left =
        // (200−100)/2 = 50. That gives (50,0,150,100).
        assertEquals(new Rect(50, 0, 150, 100), CropImageView.cropRect);
        assertNull(CropImageView.cropPath);
        Bitmap result = BitmapLoader.load(AppHelper.cropPath);
        assertEquals(100, result.getWidth());
        assertEquals(100, result.getHeight());
    }

    @Test
    public void shapeCropOfTheOnePicture() {
        Intent intent = new Intent(host.app(), CropForOnepicActivity.class).putExtra("isShapeCrop", true);
        Activity crop = open(intent, 2);                                     // the heart

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(CropForOnepicActivity.isShapeCrop);
        assertTrue(CropForOnepicActivity.hideBorderItem);
        assertNotNull(CropImageView.cropPath);
        // The editor gets the whole picture back and cuts it with the rectangle and outline.
        assertTrue(picture.sameAs(BitmapLoader.load(AppHelper.onePicCropPath)));
        Bitmap result = CropImageView.applyCrop(picture, host.app(), CropImageView.cropRect, CropImageView.cropPath);
        // Pixel (1,1) lies outside the heart, so its alpha is 0. The centre pixel (50,50) lies
        // inside, so its alpha is 255.
        assertEquals(0, Color.alpha(result.getPixel(1, 1)));
        assertEquals(255, Color.alpha(result.getPixel(50, 50)));
    }

    @Test
    public void rectangleCropClearsTheShapeState() {
        // The flag is set first, so the false result below shows that a free crop clears it.
        CropForOnepicActivity.hideBorderItem = true;
        Activity crop = open(new Intent(host.app(), CropForOnepicActivity.class), 0);   // free

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertFalse(CropForOnepicActivity.hideBorderItem);
        // The free option covers the whole 200×100 picture.
        assertEquals(new Rect(0, 0, 200, 100), CropImageView.cropRect);
    }
}
