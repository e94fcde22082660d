/*
 * Checks QuickLiteShareDialogActivity as the result editor's share button opens it and, in one
 * test, as it is started directly with the multi-picture extras. openFromEditor and tapItem drive
 * the dialog's grid through ResultScreens.tap and read back the intents it starts. An app target
 * counts as present once its package name is installed into Robolectric's package manager, and
 * saved files land in the temporary folder behind the MediaStoreStandIn provider. The static
 * saving flag and AdsStandIn are reset in setUp, because the tests wait on the first and count ads
 * through the second. After each tap, the main looper is idled past the half-second click gate.
 */
package mobi.alriro.suqarequicklite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdsStandIn;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import base.lib.common.core.bitmap.BitmapLoader;
import midatix.github.com.base_libs.Utils.AppHelper;
import mobi.alriro.suqarequicklite.share.QuickLiteShareDialogActivity;
import mobi.alriro.suqarequicklite.squareSingPic.QuickLiteSinglePicActivity;
import nocrop.photoeditor.squarequick.R;
import squarequick.standin.MediaStoreStandIn;

/**
 * The share dialog, reached from the result editor's share button (or, with several pictures, as
 * the multi-picture screen opens it): save, home, each share target as the intent its code builds,
 * "more" through the chooser, and the interstitial it asks for when it opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareDialogTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public final ResultScreens screens = new ResultScreens();
    private File media;

    @Before
    public void setUp() throws Exception {
        media = folder.newFolder("media");
        System.setProperty(MediaStoreStandIn.DIR_PROPERTY, media.getPath());
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // saving is static and is set by any earlier save, so it is cleared here; otherwise
        // waitForSaved would return at once.
        QuickLiteSinglePicActivity.saving = false;
        // AdsStandIn's state is static, so it is reset before and after each test.
        AdsStandIn.reset();
    }

    @After
    public void tearDown() {
        AdsStandIn.reset();
        System.clearProperty(MediaStoreStandIn.DIR_PROPERTY);
    }

    /**
     * Registers a bare PackageInfo with the shadow package manager, which is all these tests give
     * a share target to find.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(screens.host.app().getPackageManager()).installPackage(info);
    }

    /**
     * Opens the editor on a 300 by 200 picture and presses share. peekNextStartedActivity checks
     * the intent without consuming it, so the host can still follow it and run(300) returns the
     * dialog.
     */
    private QuickLiteShareDialogActivity openFromEditor() {
        QuickLiteSinglePicActivity editor = screens.openEditor(ResultScreens.plain(300, 200, Color.GREEN));
        editor.findViewById(R.id.share_btn).performClick();
        Intent started = shadowOf(screens.host.app()).peekNextStartedActivity();
        assertEquals(QuickLiteShareDialogActivity.class.getName(), started.getComponent().getClassName());
        // With a default of true, this check fails if quickLiteExtra is absent, so the editor must
        // send it as false.
        assertFalse(started.getBooleanExtra(AppHelper.quickLiteExtra, true));
        QuickLiteShareDialogActivity dialog = (QuickLiteShareDialogActivity) screens.host.run(300);
        // Waits past the click gate so the test's first tap is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return dialog;
    }

    /** Taps the item and returns the activity intent it starts, once one is started. */
    private Intent tapItem(QuickLiteShareDialogActivity dialog, int position) throws Exception {
        ResultScreens.tap((RecyclerView) dialog.findViewById(R.id.share_recycler_view), position);
        // A one-element array lets the anonymous Callable hand the intent back out.
        final Intent[] started = new Intent[1];
        // The intent may be started after the tap has returned, so the next started intent is
        // polled, with the looper idled, for up to 5 seconds.
        ResultScreens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(screens.host.app()).getNextStartedActivity();
                return started[0] != null;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return started[0];
    }

    /**
     * Polls the static saving flag, cleared in setUp, until a save sets it.
     */
    private static void waitForSaved() throws Exception {
        ResultScreens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return QuickLiteSinglePicActivity.saving;
            }
        });
    }

    @Test
    public void theDialogListsTheTargetsAndSavesIntoTheMediaStore() throws Exception {
        AdsStandIn.setNextLoadSucceeds(true);
        QuickLiteShareDialogActivity dialog = openFromEditor();
        // the dialog asked for its interstitial, which used up the one ad the stand-in serves
        InterstitialAd probe = new InterstitialAd(screens.host.app());
        probe.loadAd(new AdRequest.Builder().build());
        ResultScreens.idle();
        assertFalse(probe.isLoaded());

        RecyclerView list = dialog.findViewById(R.id.share_recycler_view);
        // Ten cells: save at 0, home at 1, blanks at 2 to 4, the three app targets at 5 to 7,
        // Instagram at 8 and more at 9.
        assertEquals(10, list.getAdapter().getItemCount());
        ResultScreens.tap(list, 0);
        waitForSaved();
        // The adapter is refreshed and the list laid out at 1000 by 600 so that row 0 is bound
        // again before its title is read.
        list.getAdapter().notifyDataSetChanged();
        ResultScreens.idle();
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(600, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 600);
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemTitle);
        assertEquals(screens.host.app().getString(R.string.share_saved), title.getText().toString());
        // The one save wrote exactly one file under the media folder.
        assertEquals(1, countFiles(media));
    }

    /**
     * Counts every file under dir, recursing into subfolders; unlike ResultSaveTest.files,
     * zero-length files count too.
     */
    private static int countFiles(File dir) {
        int n = 0;
        File[] list = dir.listFiles();
        if (list != null) {
            for (File f : list) {
                n += f.isDirectory() ? countFiles(f) : 1;
            }
        }
        return n;
    }

    @Test
    public void theBlankCellsShareNothingOnceTheSaveRedrewTheGrid() throws Exception {
        install("com.facebook.orca");
        install("com.whatsapp");
        install("com.facebook.katana");
        QuickLiteShareDialogActivity dialog = openFromEditor();
        RecyclerView list = dialog.findViewById(R.id.share_recycler_view);
        ResultScreens.tap(list, 0);
        waitForSaved();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Drains every intent started so far, so the loop below sees only what a blank-cell tap
        // starts.
        while (shadowOf(screens.host.app()).getNextStartedActivity() != null) { }
        // Positions 2, 3 and 4 are the blank cells, and a tap on each must start nothing.
        for (int blank = 2; blank < 5; blank++) {
            ResultScreens.tap(list, blank);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertNull("blank cell " + blank, shadowOf(screens.host.app()).getNextStartedActivity());
        }
    }

    @Test
    public void homeReturnsToTheHomeScreenClearingTheTask() throws Exception {
        QuickLiteShareDialogActivity dialog = openFromEditor();
        // Home starts its intent during the tap, so the intent is read right away without polling.
        ResultScreens.tap((RecyclerView) dialog.findViewById(R.id.share_recycler_view), 1);
        Intent home = shadowOf(screens.host.app()).getNextStartedActivity();
        assertEquals("squarelite_index", home.getAction());
        // Exactly these two flags and no others, so the home screen starts in a new task that
        // replaces the old one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        // Resolving against the app's manifest checks that the squarelite_index action reaches
        // LiteHomeActivity.
        ResolveInfo target = screens.host.app().getPackageManager().resolveActivity(home, 0);
        assertNotNull("the manifest declares the home action", target);
        assertEquals("nocrop.photoeditor.squarequick.LiteHomeActivity", target.activityInfo.name);
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void eachAppTargetGetsThePictureForItsApp() throws Exception {
        install("com.facebook.orca");
        install("com.whatsapp");
        install("com.facebook.katana");
        QuickLiteShareDialogActivity dialog = openFromEditor();
        String[] packages = {"com.facebook.orca", "com.whatsapp", "com.facebook.katana"};
        // Targets 5, 6 and 7 map in order to the packages array, so position 5 + i must address
        // packages[i].
        for (int i = 0; i < packages.length; i++) {
            Intent send = tapItem(dialog, 5 + i);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(packages[i], send.getPackage());
            // EXTRA_STREAM must be a content Uri, and the intent must grant read permission on it.
            Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertNotNull(picture);
            assertEquals("content", picture.getScheme());
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
    }

    @Test
    public void aMissingAppIsReported() throws Exception {
        QuickLiteShareDialogActivity dialog = openFromEditor();
        // Position 6 targets com.whatsapp, which is not installed here, so nothing starts and a
        // toast reports the missing app.
        ResultScreens.tap((RecyclerView) dialog.findViewById(R.id.share_recycler_view), 6);
        assertNull(shadowOf(screens.host.app()).getNextStartedActivity());
        assertEquals(screens.host.app().getString(R.string.share_app_not_installed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void instagramGetsTheSavedPicture() throws Exception {
        install("com.instagram.android");
        QuickLiteShareDialogActivity dialog = openFromEditor();
        Intent send = tapItem(dialog, 8);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.instagram.android", send.getPackage());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream Uri lies under the external images collection, which means the picture went
        // through the media store first; the single file in the media folder confirms it.
        assertTrue(picture.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        assertEquals(1, countFiles(media));
    }

    @Test
    public void moreOpensTheChooserOnTheSavedPicture() throws Exception {
        QuickLiteShareDialogActivity dialog = openFromEditor();
        // Position 9 is "more", which opens the system chooser.
        Intent chooser = tapItem(dialog, 9);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_VIEW intent whose data is the saved picture's media store
        // Uri.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void theMultiPictureFormSavesTheWholeSet() throws Exception {
        AppHelper.currentBitmap = ResultScreens.plain(200, 200, Color.GREEN);
        // Three bitmaps are cached as share0, share1 and share2, matching the count of 3 passed in
        // extra_multi_img_number below.
        BitmapLoader.putBitmap("share0", ResultScreens.plain(200, 200, Color.RED));
        BitmapLoader.putBitmap("share1", ResultScreens.plain(200, 200, Color.BLUE));
        BitmapLoader.putBitmap("share2", ResultScreens.plain(200, 200, Color.BLACK));
        Intent intent = new Intent(screens.host.app(), QuickLiteShareDialogActivity.class);
        intent.putExtra(AppHelper.quickLiteExtra, true);
        intent.putExtra("extra_multi_img_number", 3);
        // Started directly, without the editor, with quickLiteExtra true as the multi-picture
        // screen sends it.
        final QuickLiteShareDialogActivity dialog = (QuickLiteShareDialogActivity) screens.host.start(intent);
        screens.host.run(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        RecyclerView list = dialog.findViewById(R.id.share_recycler_view);
        // save, home, three blanks, Instagram
        assertEquals(6, list.getAdapter().getItemCount());
        ResultScreens.tap(list, 0);
        waitForSaved();
        // Three files in the media folder after one save, matching the count of 3 in the extras.
        assertEquals(3, countFiles(media));
    }
}
