/*
 * Tests the square editor's ShareActivity, using the host from the ResultScreens rule. open()
 * caches a 120x120 red picture under "result_square_quick.jpg" and then starts the screen with
 * "Activity" set to "square". The tests click the save, view and share buttons, then check .jpg
 * files in external storage, the intents the app started, and the last toast.
 */
package mobi.alriro.squarequick.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import mobi.alriro.lib.io.BitmapIoCache;
import mobi.alriro.suqarequicklite.ResultScreens;
import nocrop.photoeditor.squarequick.R;

/**
 * The old square editor's share screen, opened as the editor's share does: the finished picture
 * cached as "result_square_quick.jpg" and an intent for ShareActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldShareScreenTest {
    /**
     * Supplies the host that every test starts the screen on.
     */
    @Rule
    public final ResultScreens screens = new ResultScreens();

    private ShareActivity open() {
        // The picture must be in the cache before the screen starts.
        BitmapIoCache.putRGB("result_square_quick.jpg", ResultScreens.plain(120, 120, Color.RED));
        Intent intent = new Intent(screens.host.app(), ShareActivity.class).putExtra("Activity", "square");
        ShareActivity share = (ShareActivity) screens.host.start(intent);
        ResultScreens.idle();
        return share;
    }

    /**
     * Counts ".jpg" files under dir recursively. A directory that cannot be listed adds 0.
     */
    private static int countJpegs(File dir) {
        int n = 0;
        File[] list = dir.listFiles();
        if (list != null) {
            for (File f : list) {
                n += f.isDirectory() ? countJpegs(f) : f.getName().endsWith(".jpg") ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void saveWritesThePictureOnceAndOffersToViewIt() throws Exception {
        final ShareActivity share = open();
        File storage = Environment.getExternalStorageDirectory();
        share.findViewById(R.id.Save_toGallery).performClick();
        // Waits until the view button (search) becomes visible, which happens once the save is
        // done.
        ResultScreens.waitFor(() -> share.findViewById(R.id.search).getVisibility() == View.VISIBLE);
        // The count covers all of external storage, so 1 holds only when no .jpg was there before
        // the save.
        assertEquals(1, countJpegs(storage));

        // a second save finds the file and writes nothing more
        share.findViewById(R.id.Save_toGallery).performClick();
        ResultScreens.idle();
        assertEquals(1, countJpegs(storage));

        // The view button starts a chooser wrapping an ACTION_VIEW intent with a content: Uri.
        share.findViewById(R.id.search).performClick();
        Intent chooser = shadowOf(screens.host.app()).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
    }

    @Test
    public void anInstalledAppGetsThePictureAndAMissingOneIsReported() throws Exception {
        // Only this package is installed, so the button aimed at it can start its share, while
        // img_to_whats finds its app missing.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(screens.host.app().getPackageManager()).installPackage(facebook);
        ShareActivity share = open();

        share.findViewById(R.id.img_to_face).performClick();
        // getNextStartedActivity removes the intent it returns, so the later null check sees only
        // what img_to_whats started.
        Intent send = shadowOf(screens.host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.facebook.katana", send.getPackage());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(picture);

        share.findViewById(R.id.img_to_whats).performClick();
        assertNull(shadowOf(screens.host.app()).getNextStartedActivity());
        // A missing app starts nothing and shows the share_app_not_installed toast instead.
        assertEquals(screens.host.app().getString(R.string.share_app_not_installed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreAndMailGoThroughTheChooser() {
        ShareActivity share = open();
        share.findViewById(R.id.img_to_more).performClick();
        Intent more = shadowOf(screens.host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, more.getAction());
        Intent send = more.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertTrue(send.hasExtra(Intent.EXTRA_STREAM));

        share.findViewById(R.id.img_to_mail).performClick();
        Intent mail = shadowOf(screens.host.app()).getNextStartedActivity();
        // Mail also goes through a chooser, with the inner intent typed message/rfc822.
        assertEquals("message/rfc822", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }
}
