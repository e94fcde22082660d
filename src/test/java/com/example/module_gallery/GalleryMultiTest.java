/*
 * Checks multi-picture mode (start key 1 with isMultiPicKey). Picks fill the same selection as in
 * collage mode, and Next starts the multi editor with the URIs as strings in pick order under
 * "uris" and their count under "image_Number".
 */
package com.example.module_gallery;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;

import midatix.github.com.base_libs.Utils.AppHelper;
import nocrop.photoeditor.squarequick.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryMultiTest extends GalleryScreenBase {
    static final String EDITOR = "mobi.alriro.suqarequicklite.Multi.TemplateMultiActivity";

    @Test
    public void nextOpensTheMultiEditorWithTheUris() {
        GalleryActivity activity = startFromHome(1, AppHelper.isMultiPicKey);
        // Cell 2 then cell 1 gives img1 then shot.
        tapCell(activity, 2);
        tapCell(activity, 1);
        click(activity, R.id.gallery_next);
        idle(250);
        Intent started = nextStarted();
        assertEquals(EDITOR, started.getComponent().getClassName());
        assertEquals(new ArrayList<>(Arrays.asList(uriOf(img1).toString(), uriOf(shot).toString())),
                started.getStringArrayListExtra("uris"));
        assertEquals(2, started.getIntExtra("image_Number", 0));
    }
}
