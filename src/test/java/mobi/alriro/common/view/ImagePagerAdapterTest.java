/*
 * Checks that a PinchImageFragment keeps its picture uri when its activity is recreated: it adds
 * the fragment with a uri, rebuilds the screen, and reads the uri back from the restored
 * fragment's arguments under "uri".
 */
package mobi.alriro.common.view;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The share pager's one-picture pages. */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerAdapterTest {

    @Test
    public void aPageComesBackWithItsPictureWhenTheScreenIsRotated() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        Uri picture = Uri.parse("content://media/external/images/media/7");
        screen.get().getSupportFragmentManager().beginTransaction()
                .add(new ImagePagerAdapter.PinchImageFragment(picture), "page").commitNow();
        // When the activity is recreated, the FragmentManager builds a new fragment instance, so
        // the uri has to come back from the saved arguments, not from the constructor.
        screen.recreate();
        Fragment page = screen.get().getSupportFragmentManager().findFragmentByTag("page");
        assertEquals(picture, page.requireArguments().getParcelable("uri"));
    }
}
