/*
 * Drives the debug screen and the screens it opens, under Robolectric with native graphics. Each
 * test either walks from the launcher through home, or starts a screen directly with the same
 * class-named intent the app builds. It then clicks views and checks a visible result: text, files
 * under external storage, log lines, a toast, or a drawn pixel. setUp gives every test a fresh
 * ProgramHost and resets static AppHelper state, so no test depends on another. The download-fetch
 * test also starts a local resource server and an in-process download service, and shuts both down
 * in finally.
 */
package nocrop.photoeditor.squarequick;

import static nocrop.photoeditor.squarequick.StartJobs.APPLICATION;
import static nocrop.photoeditor.squarequick.StartJobs.HOME;
import static nocrop.photoeditor.squarequick.StartJobs.START_PAGE;
import static nocrop.photoeditor.squarequick.StartJobs.TEST_CANVAS;
import static nocrop.photoeditor.squarequick.StartJobs.TEST_DOWNLOAD;
import static nocrop.photoeditor.squarequick.StartJobs.TEST_LOG;
import static nocrop.photoeditor.squarequick.StartJobs.TEST_MEDIA;
import static nocrop.photoeditor.squarequick.StartJobs.TEST_PAGE;
import static nocrop.photoeditor.squarequick.StartJobs.TEST_STARS;
import static nocrop.photoeditor.squarequick.StartJobs.TEST_SVG;
import static nocrop.photoeditor.squarequick.StartJobs.intentFor;
import static nocrop.photoeditor.squarequick.StartJobs.isA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

import app.collage.download.DownloadManager;
import com.common.log.LogUtil;
import app.purchase.BillingManager;
import app.purchase.PurchaseProducts;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.PrefUtils;
import midatix.github.com.base_libs.download.ResourceManager;
import squarequick.standin.DownloadServiceInProcess;
import squarequick.standin.ResourceServer;

/**
 * The debug page that home's "opentest" button opens, and the pages it opens in turn (each started
 * with the intent the debug page builds).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDebugPagesTest {
    private Application app;
    private ProgramHost host;

    /**
     * Runs before every test, so each one starts on a new host rather than on activities a
     * previous test left running.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        host = new ProgramHost();
        if (AppHelper.appContext == null) {
            // FotoCollageApplication sets it at start; set here while the manifest names no application
            AppHelper.appContext = app;
        }
        // canClick is a static gate shared by all tests; setting it true keeps a gate left closed
        // by an earlier test from swallowing this test's first click.
        AppHelper.canClick = true;
    }

    /**
     * Starts the named screen directly, as another screen of the app would, and fails at once if a
     * different activity comes to front, so the casts and id lookups that follow act on the
     * expected layout.
     */
    private Activity page(String className) {
        Activity page = host.start(intentFor(className));
        assertTrue(isA(page, className));
        return page;
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the id is
     * absent from the screen.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void homeOpenTestOpensTheDebugPageWhoseButtonsOpenItsPages() {
        // 2300 ms of looper time is the same wait StartHomeTest uses to have home in front after
        // the launcher start.
        host.start(host.launcherIntent());
        Activity home = host.run(2300);
        home.findViewById(R.id.opentest).performClick();
        Activity test = host.run(100);
        assertTrue(isA(test, TEST_PAGE));

        // The two arrays are parallel: the click on buttons[i] must start pages[i], so a new
        // button needs its page at the same index.
        int[] buttons = {R.id.log, R.id.down_all, R.id.mediaplay, R.id.teststars, R.id.testSVG, R.id.testcanvas};
        String[] pages = {TEST_LOG, TEST_DOWNLOAD, TEST_MEDIA, TEST_STARS, TEST_SVG, TEST_CANVAS};
        for (int i = 0; i < buttons.length; i++) {
            test.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own click started.
            assertEquals(pages[i], shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void debugPageShowsTypedTextAndResetsPurchases() {
        Activity test = page(TEST_PAGE);
        ((EditText) test.findViewById(R.id.myet)).setText("hello");
        test.findViewById(R.id.etbt).performClick();
        assertEquals("hello", text(test, R.id.mytv));

        // The no-ads state is set in all three places it is kept (the pref, the static flag and
        // the local purchase record of the first product id), so the reset is checked against each
        // one.
        PrefUtils.putBoolean(app, PrefUtils.PrefKey.ISBUY_AD, true);
        AppHelper.isBuyAd = true;
        PurchaseProducts.savePurchaseState(true, app, BillingManager.productIds[0]);
        test.findViewById(R.id.deleteBuy).performClick();
        // Runs whatever the reset posted to the main looper before the checks.
        ShadowLooper.idleMainLooper();
        assertFalse(AppHelper.isBuyAd);
        // The default passed is true, so this passes only when false is actually stored; if the
        // reset merely removed the key, the read would return true and fail.
        assertFalse(PrefUtils.getBoolean(app, PrefUtils.PrefKey.ISBUY_AD, true));
        assertFalse(PurchaseProducts.isPurchasedLocally(app, BillingManager.productIds[0]));
    }

    @Test
    public void debugPageDeletesTheLogFolderAndTheSdData() throws Exception {
        Activity test = page(TEST_PAGE);
        // The crash log makes the .log folder non-empty, so deleting it only succeeds if the
        // delete is recursive.
        File log = new File(ResourceManager.externalRoot + "/photocollage/.log/crash.log");
        log.getParentFile().mkdirs();
        new FileWriter(log).append("x").close();
        test.findViewById(R.id.del_log).performClick();
        assertFalse(log.getParentFile().exists());

        // A subfolder makes the photocollage tree non-empty before remove_sd is clicked.
        new File(ResourceManager.externalRoot + "/photocollage/new").mkdirs();
        test.findViewById(R.id.remove_sd).performClick();
        assertFalse(new File(ResourceManager.externalRoot + "/photocollage/").exists());
        // The latest toast must equal the page's success message exactly.
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void debugPageListsTheStickerPacksOfItsFolderEvenOneWithoutADot() {
        // Turns on debug logging so the listing line the loop below looks for is written under tag
        // SquareQuickLite.
        LogUtil.setDebug(true);
        Activity test = page(TEST_PAGE);
        // A pack folder named 12, with no dot in its name, is the case under test.
        new File(ResourceManager.externalRoot + "/photocollage/new/12").mkdirs();
        test.findViewById(R.id.online_sticker_show).performClick();
        boolean listed = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SquareQuickLite")) {
            // A line counts when it starts with "str:" and contains "12,"; a single match anywhere
            // in the tag's log is enough.
            listed |= item.msg.startsWith("str:") && item.msg.contains("12,");
        }
        assertTrue(listed);
    }

    @Test
    public void logPageShowsTheProgramsLog() {
        // Deleting the file first leaves only the lines this test writes.
        AppHelper.getLogFile().delete();
        AppHelper.getInstance().log("[Start]1");
        Activity page = page(TEST_LOG);
        assertEquals("[Start]1", text(page, R.id.log_text));
    }

    @Test
    public void logPageShowsEachLineOfTheLog() {
        AppHelper.getLogFile().delete();
        AppHelper.getInstance().log("[Start]1");
        AppHelper.getInstance().log("[Start]2");
        Activity page = page(TEST_LOG);
        // Lines are joined by a newline with none after the last: two writes give
        // "[Start]1\n[Start]2".
        assertEquals("[Start]1\n[Start]2", text(page, R.id.log_text));
    }

    @Test
    public void downloadPageListsTheFilesItStartsDownloading() {
        // the download service does not run under Robolectric: the tasks stay queued, nothing is fetched
        for (String s : new String[]{"SeparateProcessService", "SharedMainProcessService"}) {
            // Both service variants are declared unbindable, whichever of the two the library
            // tries to bind.
            shadowOf(app).declareComponentUnbindable(new ComponentName(app,
                    "com.liulishuo.filedownloader.services.FileDownloadService$" + s));
        }
        Activity page = page(TEST_DOWNLOAD);
        page.findViewById(R.id.btn_online_sticker).performClick();
        ShadowLooper.idleMainLooper();
        String status = text(page, R.id.download_status_text);
        // The status must start with the count 313 and name both ends of the range, 1.png and
        // 313.png; passing status as the message shows the whole text on failure.
        assertTrue(status, status.startsWith("下载数量 313"));
        assertTrue(status.contains("online_sticker/1.png"));
        assertTrue(status.contains("online_sticker/313.png"));
    }

    @Test
    public void downloadPageFetchesEachOfItsListsFromTheResourceServer() throws Exception {
        // the server holds a file at every path the shipped lists name (the list missing: the asset read throws)
        File served = java.nio.file.Files.createTempDirectory("served").toFile();
        Activity page = page(TEST_DOWNLOAD);
        // Every list button shares btn_banner's parent, and each button's label doubles as its
        // list name.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) page.findViewById(R.id.btn_banner).getParent());
        java.util.Map<File, String> expected = new java.util.HashMap<>();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            String list = ((Button) buttons.getChildAt(i)).getText().toString();
            // online_sticker is skipped here and again in the click loop; the previous test covers
            // it.
            if (list.equals("online_sticker")) continue;
            java.io.InputStream in = app.getAssets().open("test/" + list + ".txt");
            // The list holds one relative path per line, and each file is served with its own path
            // as its content. For example, path a/3.png is served with the bytes "a/3.png", so
            // each download can be matched to its source.
            for (String path : new String(in.readAllBytes(), "UTF-8").split("\n")) {
                File file = new File(served, path);
                file.getParentFile().mkdirs();
                java.nio.file.Files.write(file.toPath(), path.getBytes("UTF-8"));
                // Downloads are expected flat under photocollage/<list>/ by file name alone, so
                // two paths of one list that share a file name would map to one key.
                expected.put(new File(DownloadManager.getDirectory(""), "photocollage/" + list + "/" + file.getName()), path);
            }
        }
        // The count of 20 includes online_sticker.
        assertEquals(20, buttons.getChildCount());
        // Started only after every served file is written.
        ResourceServer.start(served, 0);
        DownloadServiceInProcess.start(app);
        try {
            for (int i = 0; i < buttons.getChildCount(); i++) {
                if (!((Button) buttons.getChildAt(i)).getText().toString().equals("online_sticker")) buttons.getChildAt(i).performClick();
            }
            // Downloads finish on other threads, so this polls for up to 30 s of wall time, idling
            // the main looper in 20 ms steps so callbacks posted to it run.
            long end = System.currentTimeMillis() + 30000;
            while (!expected.keySet().stream().allMatch(File::exists) && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            // Each expected file must exist and hold exactly the path it was served from.
            for (java.util.Map.Entry<File, String> e : expected.entrySet()) {
                assertTrue(e.getKey().getPath(), e.getKey().exists());
                assertEquals(e.getValue(), new String(java.nio.file.Files.readAllBytes(e.getKey().toPath()), "UTF-8"));
            }
        } finally {
            // Runs even on failure, stopping the server and service and clearing both URL
            // properties so later tests in the JVM don't see them.
            ResourceServer.stop();
            System.clearProperty("squarequick.server.url");
            System.clearProperty("squarequick.storage.url");
            DownloadServiceInProcess.stop();
        }
    }

    @Test
    public void mediaPagePlaysAndStopsTheBundledSound() {
        // Every data source reports a 500 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Activity page = page(TEST_MEDIA);
        // The page has no view ids, so views are taken by position: play at 0, stop at 1, status
        // at 2 under the content view's first child.
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        TextView status = (TextView) root.getChildAt(2);
        ((Button) root.getChildAt(0)).performClick();
        assertEquals("Playing test_beep", status.getText().toString());
        // 600 ms of looper time passes the 500 ms duration, so completion has fired.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals("Finished", status.getText().toString());
        ((Button) root.getChildAt(1)).performClick();
        assertEquals("Stopped", status.getText().toString());
    }

    @Test
    public void starsPageLightsTheStarsAndShowsTheRating() {
        Activity page = page(TEST_STARS);
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        TextView rating = (TextView) root.getChildAt(1);
        assertEquals("Rating: -", rating.getText().toString());
        // Each 300 ms of looper time raises the shown rating by one: 1 after 300 ms, 2 after 600
        // ms.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("Rating: 1", rating.getText().toString());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("Rating: 2", rating.getText().toString());
    }

    /**
     * Lays the page's root view out at exactly 400×400, draws it into an ARGB_8888 bitmap and
     * returns the pixel at (200, 200). Native graphics mode makes the drawn pixels real.
     */
    private static int centrePixel(Activity page) {
        View view = ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(200, 200);
    }

    @Test
    public void svgPageDrawsThePathFromItsSvgData() {
        // An exact colour match, so a shape that moves off the centre or blends at it fails.
        assertEquals(Color.parseColor("#FF4F7A"), centrePixel(page(TEST_SVG)));
    }

    @Test
    public void canvasPageDrawsItsShapes() {
        assertEquals(Color.parseColor("#F93522"), centrePixel(page(TEST_CANVAS)));
    }
}
