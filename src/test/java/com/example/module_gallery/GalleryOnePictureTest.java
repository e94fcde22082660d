/*
 * Covers the two single-pick routes. From home, start key 3 with isOnePicKey makes one tap open
 * the collage editor at once. From an editor, key 3 alone makes a tap hand the picture back as the
 * activity result. In both routes the tap finishes the gallery.
 */
package com.example.module_gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import midatix.github.com.base_libs.Utils.AppHelper;
import nocrop.photoeditor.squarequick.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryOnePictureTest extends GalleryScreenBase {
    static final String EDITOR = "mobi.alriro.suqarequicklite.Template.QuickLiteTemplateActivity";

    @Test
    public void tapOpensTheCollageEditorInOnePictureModeWithThatPicture() {
        GalleryActivity activity = startFromHome(3, AppHelper.isOnePicKey);
        assertEquals(View.GONE, activity.findViewById(R.id.gallery_bottom_bar).getVisibility());
        tapCell(activity, 1);
        Intent started = nextStarted();
        assertEquals(EDITOR, started.getComponent().getClassName());
        // The editor gets isOnePicKey set and receives the picture as the intent's data, not in
        // the "uris" list that Next uses.
        assertTrue(started.getBooleanExtra(AppHelper.isOnePicKey, false));
        assertEquals(uriOf(shot), started.getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void modeThreeFromAnEditorReturnsThePickedUri() {
        // What QuickLiteTemplateActivity and TemplateMultiActivity send to pick one photo.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class);
        it.putExtra("start_activity_key", 3);
        GalleryActivity activity = start(it);
        tapCell(activity, 2);
        assertTrue(activity.isFinishing());
        // The URI goes back as a string under select_single_result_key with RESULT_OK, and no
        // other activity is started.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(uriOf(img1).toString(),
                shadowOf(activity).getResultIntent().getStringExtra("select_single_result_key"));
        assertNull(nextStarted());
    }
}
