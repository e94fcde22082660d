/*
 * Shows a RecommendDialog with the platform dialog theme and counts calls to its install listener
 * from both the install button and the picture. Then it gives the picture a bitmap and checks that
 * back hides the dialog and clears the picture.
 */
package mobi.alriro.squarequick.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nocrop.photoeditor.squarequick.R;

/**
 * The old editor's "more apps" dialog: install button and picture both call the install listener;
 * back closes the dialog and lets go of the picture.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendDialogTest {

    @Test
    public void installAndPictureCallListener_backClosesAndReleasesPicture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecommendDialog dialog = new RecommendDialog(activity, android.R.style.Theme_Dialog);
        // A one-element array so the lambda can increase the count.
        int[] calls = {0};
        dialog.setClickInstallListener(v -> calls[0]++);
        dialog.show();

        dialog.findViewById(R.id.btn_install).performClick();
        ImageView picture = dialog.findViewById(R.id.image_view);
        picture.performClick();
        // One call per click: the button and the picture.
        assertEquals(2, calls[0]);

        // The bitmap is set just before back, so the null drawable below can only come from back.
        picture.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_back).performClick();
        assertFalse(dialog.isShowing());
        assertNull(picture.getDrawable());
    }
}
