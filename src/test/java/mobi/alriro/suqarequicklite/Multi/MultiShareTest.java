/*
 * Tests Share in the multi editor: each page is rendered into BitmapLoader under "share0",
 * "share1" and so on, and QuickLiteShareDialogActivity is started with the quick-lite flag and the
 * number of pictures.
 */
package mobi.alriro.suqarequicklite.Multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import base.lib.common.core.bitmap.BitmapLoader;
import midatix.github.com.base_libs.Utils.AppHelper;
import mobi.alriro.suqarequicklite.share.QuickLiteShareDialogActivity;
import nocrop.photoeditor.squarequick.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Share: every page rendered into the share set, then the share panel in its multi-picture form. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MultiShareTest extends MultiScreenBase {

    @Test
    public void shareRendersEveryPageAndOpensTheMultiPictureShare() {
        TemplateMultiActivity editor = openEditor();
        AppHelper.canClick = true;
        editor.findViewById(R.id.multi_share).performClick();
        // Waits up to 10 s for a recorded activity start; peeking leaves it queued for
        // getNextStartedActivity below.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null, 10000);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(QuickLiteShareDialogActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra(AppHelper.quickLiteExtra, false));
        // The count passed matches the two pages.
        assertEquals(2, share.getIntExtra("extra_multi_img_number", 0));

        int[][] sizes = {{640, 480}, {720, 1280}};
        for (int i = 0; i < 2; i++) {
            // The key's index follows page order, so share i must hold page i's photo.
            Bitmap shared = BitmapLoader.load("share" + i);
            // the output size the application stores at start: auto, 1.5 x the 1080 px screen
            assertEquals(1620, shared.getWidth());
            assertEquals(1620, shared.getHeight());
            int w = sizes[i][0], h = sizes[i][1];
            // photoArea crops the centred fitted photo: 640x480 in 1620 gives 1620x1215 at y 202,
            // and 720x1280 gives 911x1620 at x 354.
            assertTrue("share" + i + " is page " + i, showsPicture(photoArea(shared, w, h), w, h));
        }
        // The first rendered page is also left in AppHelper.currentBitmap, pixel for pixel.
        assertTrue(AppHelper.currentBitmap.sameAs(BitmapLoader.load("share0")));
    }
}
