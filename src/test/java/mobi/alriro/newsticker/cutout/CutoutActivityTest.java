/*
 * Robolectric tests for CutoutActivity, each run on a fresh ProgramHost whose app is set as
 * AppHelper's context before AppHelper.init(). The first test writes a photo to the cache, passes
 * it as the "uri" extra, and waits until the image view has a drawable. It then clicks shape and
 * done and checks three things: the result code, the single entry added to SharedCutoutData, and
 * the file that entry points to. The second test starts the screen without a photo and checks that
 * clicking draw straight after shape leaves the activity open.
 */
package mobi.alriro.newsticker.cutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import midatix.github.com.base_libs.Utils.AppHelper;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.CutoutActivity;
import mobi.alriro.newsticker.shared.SharedCutoutData;
import nocrop.photoeditor.squarequick.ProgramHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The older cut-out screen as the older sticker picker opens it ("uri", result 4098). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutoutActivityTest {

    /**
     * Polls done for up to 5000 ms of wall time. Each round calls host.run(50) and then sleeps 20
     * ms. On timeout it returns quietly, so the assertion that follows is what reports the
     * failure.
     */
    private static void waitFor(ProgramHost host, java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && !done.call()) {
            host.run(50);
            Thread.sleep(20);
        }
    }

    @Test
    public void shapeCutIsWrittenAndSharedWithThePicker() throws Exception {
        ProgramHost host = new ProgramHost();
        // The context is assigned before init() in both tests; keep that order when adding tests.
        AppHelper.appContext = host.app();
        AppHelper.init();
        // A 400x300 cyan picture saved as PNG at quality 100, so the screen has a real image file
        // to load.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.CYAN);
        File file = new File(host.app().getCacheDir(), "old.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CutoutActivity cut = (CutoutActivity) host.start(new Intent(host.app(), CutoutActivity.class)
                .putExtra("uri", Uri.fromFile(file).toString()));
        // The photo is loaded (cropped to 800 px) off the main thread on resume.
        final android.widget.ImageView shown = cut.findViewById(R.id.cutout_image);
        // Without this wait the shape click could land before the photo is shown.
        waitFor(host, () -> shown.getDrawable() != null);
        host.run(400);
        cut.findViewById(R.id.cutout_shape).performClick();
        host.run(400);
        cut.findViewById(R.id.cutout_done).performClick();
        // Done finishes the screen asynchronously, so the result is read only once isFinishing()
        // turns true.
        waitFor(host, cut::isFinishing);

        // 4098 is the result code the older picker expects back from this screen.
        assertEquals(4098, shadowOf(cut).getResultCode());
        // Exactly one sticker key is added. Its name looks up the item whose image file must exist
        // and be non-empty.
        assertEquals(1, SharedCutoutData.stickerKeys.size());
        String name = SharedCutoutData.stickerKeys.get(0);
        String path = SharedCutoutData.stickerItems.get(name).getImageFileName();
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void drawRightAfterShapeKeepsTheScreenOpen() throws Exception {
        ProgramHost host = new ProgramHost();
        AppHelper.appContext = host.app();
        AppHelper.init();
        // No "uri" extra here, so no photo is loaded and only the button handling is exercised.
        CutoutActivity cut = (CutoutActivity) host.start(new Intent(host.app(), CutoutActivity.class));
        host.run(400);
        cut.findViewById(R.id.cutout_shape).performClick();
        cut.findViewById(R.id.cutout_draw).performClick();
        host.run(400);
        // The second click must not close the screen, even though the shape click had no time to
        // settle.
        assertFalse(cut.isFinishing());
    }
}
