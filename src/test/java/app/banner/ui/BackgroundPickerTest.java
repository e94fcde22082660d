/*
 * Drives BackgroundPickerView as the multi editor builds it, recording onItemDownloaded as picks
 * and onItemClicked as strength requests, and checks the fixed slots, the eyedropper slot, a pro
 * group and the download of a shop group. Shop groups are added to BaseCollageActivity.bgList
 * before the strip is opened: the nine fixed slots take rows 0 to 8, so a single group lands at
 * row 9. The download test runs a local HttpServer, points the downloader at it through a system
 * property and holds the response on a latch, so the in-progress state can be checked before any
 * bytes arrive.
 */
package app.banner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.collage.download.DownloadManager;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;
import nocrop.photoeditor.squarequick.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The background strip of the multi editor (TemplateMultiActivity.setupBgPanel): new
 * BackgroundPickerView(editor, false, true), setSelectpos(0), hideProgress(), a PickerListener.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPickerTest {
    /**
     * One icon@position entry per onItemDownloaded, that is, per slot that becomes the background.
     */
    private final List<String> picked = new ArrayList<>();
    /**
     * Entries from onItemClicked, which the first test only sees on a second tap of the already
     * chosen blur or mosaic slot.
     */
    private final List<String> adjusted = new ArrayList<>();
    /**
     * Only the download test creates it; tearDown stops it when it is present.
     */
    private HttpServer server;

    @Before
    public void setUp() {
        BgScreens.prepare();
        // set by the editor before it builds the strip
        ColorListAdapter.eyedropperColor = "#323232";
        ThumbnailAdapter.eyedropperIconColor = "#282828";
    }

    @After
    public void tearDown() {
        // Stops with no delay, and the property is cleared so that a later test's downloader does
        // not aim at a port that is closed.
        if (server != null) server.stop(0);
        System.clearProperty("squarequick.storage.url");
    }

    private BackgroundPickerView picker;

    private RecyclerView open(FragmentActivity editor, boolean useEyedropper) {
        // The third argument decides the eyedropper slot: true collapses it to width 0, false
        // gives it a width, as the first two tests check.
        picker = new BackgroundPickerView(editor, false, useEyedropper);
        picker.setSelectpos(0);
        picker.hideProgress();
        picker.setSelectedListener(new BackgroundPickerView.PickerListener() {
            @Override
            public void onItemClicked(NewBannerBean bean, int position) {
                adjusted.add(bean.getIcon() + "@" + position);
            }

            @Override
            public void onItemDownloaded(NewBannerBean bean, int position) {
                picked.add(bean.getIcon() + "@" + position);
            }
        });
        BgScreens.show(editor, picker);
        return picker.findViewById(R.id.recycler_view);
    }

    @Test
    public void fixedSlotsArePickedAndATapOnTheChosenBlurOrMosaicOpensItsStrength() {
        // A free group (neither pro nor ad) of three pictures; with it the strip has 10 rows.
        BaseCollageActivity.bgList.add(BgScreens.shopGroup("pastel", 3, false, false));
        RecyclerView list = open(BgScreens.editor(), true);

        assertEquals(10, list.getAdapter().getItemCount());
        // with the eyedropper flag the multi editor has no eyedropper slot: it is collapsed
        assertEquals(0, BgScreens.item(list, 2).getLayoutParams().width);

        // Position 2 is skipped because it is collapsed. Positions 3 and 4 are tapped twice: the
        // first tap picks the slot and the second asks for its strength, so each appears once in
        // picked and once in adjusted.
        for (int pos : new int[]{0, 1, 3, 3, 4, 4, 5, 6, 7, 8}) {
            BgScreens.tap(list, pos);
        }
        assertEquals(List.of("white@0", "black@1", "blur@3", "mosaic@4", "doubleblur@5", "gradient@6",
                "photo@7", "color@8"), picked);
        assertEquals(List.of("blur@3", "mosaic@4"), adjusted);
        // the chosen slot is marked, the others are not
        assertEquals(View.VISIBLE, BgScreens.item(list, 8).findViewById(R.id.selected_mark).getVisibility());
        // INVISIBLE rather than GONE, so an unmarked row keeps the space of its mark.
        assertEquals(View.INVISIBLE, BgScreens.item(list, 0).findViewById(R.id.selected_mark).getVisibility());
    }

    @Test
    public void eyedropperSlotShowsTheSampledColourAndIsPicked() {
        RecyclerView list = open(BgScreens.editor(), false);

        View slot = BgScreens.item(list, 2);
        assertTrue(slot.getLayoutParams().width != 0);
        // the canvas was sampled: the editor passes the colour on
        picker.setEyeDropperIconColor("#ff0000");
        // The row is fetched again after the colour is set, so the check reads the freshly bound
        // row; "#ff0000" parses to exactly Color.RED.
        View bar = BgScreens.item(list, 2).findViewById(R.id.top_color);
        assertEquals(Color.RED, ((ColorDrawable) bar.getBackground()).getColor());

        BgScreens.tap(list, 2);
        // The eyedropper slot reports under the icon "picker".
        assertEquals(List.of("picker@2"), picked);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // the 1080x1920 screen that BgScreens lays the strip out on
    public void proGroupOpensTheProScreenInsteadOfBeingDownloaded() {
        // A pro group; prepare left AppHelper.isPremium false, so the tap below meets the pro
        // lock.
        BaseCollageActivity.bgList.add(BgScreens.shopGroup("marble", 3, true, false));
        FragmentActivity editor = BgScreens.editor();
        RecyclerView list = open(editor, true);

        // Row 9 is the group. The tap opens BuyProLiteActivity, starts no download and makes no
        // pick.
        BgScreens.tap(list, 9);
        assertEquals("nocrop.photoeditor.squarequick.BuyProLiteActivity",
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ThumbnailAdapter.downloadingPositions.isEmpty());
        assertTrue(picked.isEmpty());
    }

    @Test
    public void downloadableGroupIsFetchedThroughTheShopDownloaderThenPicked() throws Exception {
        BaseCollageActivity.bgList.add(BgScreens.shopGroup("pastel", 3, false, false));
        // Three entries of three bytes each. Only their names matter, checked later as
        // pastel/3.jpg.
        byte[] zip = zipOf("1.jpg", "2.jpg", "3.jpg");
        // Port 0 lets the system choose a free port, which is read back when the property is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        CountDownLatch serve = new CountDownLatch(1);
        // The downloader asks for /background_2/<icon>.zip under the storage URL. The handler
        // waits on the latch, at most 5 seconds, so the request stays open while the downloading
        // state is checked.
        server.createContext("/background_2/pastel.zip", exchange -> {
            try {
                serve.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            exchange.sendResponseHeaders(200, zip.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(zip);
            }
        });
        server.start();
        // prepare turned useFirebase on, and this property redirects the storage base to the local
        // server.
        System.setProperty("squarequick.storage.url", "http://127.0.0.1:" + server.getAddress().getPort());

        RecyclerView list = open(BgScreens.editor(), true);
        assertEquals(View.VISIBLE, BgScreens.item(list, 9).findViewById(R.id.download_icon).getVisibility());

        BgScreens.tap(list, 9);
        // While the handler is blocked, row 9 is listed as downloading and shows its progress
        // view, and nothing has been picked yet.
        assertTrue(ThumbnailAdapter.downloadingPositions.containsKey(9));
        assertEquals(View.VISIBLE, BgScreens.item(list, 9).findViewById(R.id.download_progress).getVisibility());
        assertTrue(picked.isEmpty());

        serve.countDown();

        // Polls up to 200 times at 20 ms, about 4 seconds, and drains the main looper each round
        // so that callbacks posted from the download thread run. It stops as soon as a pick
        // arrives.
        for (int i = 0; i < 200 && picked.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(List.of("pastel@9"), picked);
        // The archive was unpacked under /.newbackgroud/pastel, and the download icon is gone once
        // the group is stored.
        assertTrue(DownloadManager.fileExists("/.newbackgroud/", "pastel/3.jpg"));
        assertTrue(!ThumbnailAdapter.downloadingPositions.containsKey(9));
        assertEquals(View.GONE, BgScreens.item(list, 9).findViewById(R.id.download_icon).getVisibility());
    }

    private static byte[] zipOf(String... names) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(new byte[]{1, 2, 3});
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
