/*
 * Tests StickerSortActivity with the sticker type, listing the built-in foto pack plus emoji and
 * travel. setUp writes three pictures for each of those packs straight into the download
 * directory. Done saves the listed order to BoolPrefStore "Sort"/"Sort_Sticker", sets the
 * PendingState refresh flags, removes the files of packs deleted from the list and finishes. One
 * test reaches the screen through the picker's tab strip and checks that the picker reloads on
 * return.
 */
package mobi.alriro.newsticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;

import app.collage.download.DownloadManager;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.activity.PendingState;
import mobi.alriro.newsticker.activity.StickerActivity;
import mobi.alriro.newsticker.activity.StickerSortActivity;
import nocrop.photoeditor.squarequick.ProgramHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The pack sort screen as the pack tab strip's sort entry opens it ("type" = "sticker"), with two
 * downloaded packs besides the built-in one.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerSortActivityTest {
    private Application app;
    private ProgramHost host;
    private com.sun.net.httpserver.HttpServer server;

    @org.junit.After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("squarequick.storage.url");
    }

    @Before
    public void setUp() throws Exception {
        app = StickerScreens.prepare();
        server = StickerScreens.serve(new java.util.HashMap<String, Integer>());
        host = new ProgramHost();
        for (String icon : new String[]{"emoji", "travel"}) {
            // Each pack says it has three pictures, matching the three files written below.
            BaseCollageActivity.stickerList.add(StickerScreens.pack("sticker", icon, 3, false, false));
            File dir = DownloadManager.getDirectory("/.stickers/" + icon);
            for (int i = 1; i <= 3; i++) {
                try (FileOutputStream out = new FileOutputStream(new File(dir, i + ".png"))) {
                    out.write(StickerScreens.PNG);
                }
            }
        }
    }

    private StickerSortActivity openSort() {
        Intent intent = new Intent(app, StickerSortActivity.class);
        intent.putExtra("type", "sticker");
        StickerSortActivity sort = (StickerSortActivity) host.start(intent);
        StickerScreens.layout(sort);
        return sort;
    }

    @Test
    public void theTabStripsSortEntryOpensTheSortScreenAndDoneRefreshesThePacks() {
        StickerActivity picker = (StickerActivity) host.start(new Intent(app, StickerActivity.class));
        StickerScreens.layout(picker);
        // The tab layout's first child is the row that holds the tabs.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.sticker_tab_layout)).getChildAt(0);
        // foto, emoji, travel, then the sort entry
        assertEquals(4, tabs.getChildCount());
        tabs.getChildAt(3).performClick();
        // Peeking leaves the intent queued; host.run then hands back the sort screen.
        Intent sort = shadowOf(app).peekNextStartedActivity();
        assertEquals(StickerSortActivity.class.getName(), sort.getComponent().getClassName());
        assertEquals("sticker", sort.getStringExtra("type"));
        StickerSortActivity sortScreen = (StickerSortActivity) host.run(300);
        StickerScreens.layout(sortScreen);
        sortScreen.findViewById(R.id.sort_done).performClick();
        host.run(300);
        assertTrue(host.front() instanceof StickerActivity);
        // the picker has read the banners again and is back on the first downloaded pack
        assertFalse(PendingState.needRefresh);
        // Page 1 is the first downloaded pack, the built-in one being page 0.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) picker.findViewById(R.id.sticker_pager)).getCurrentItem());
    }

    @Test
    public void doneSavesTheOrderOfTheListedPacks() {
        StickerSortActivity sort = openSort();
        RecyclerView list = sort.findViewById(R.id.sort_list);
        assertEquals(3, list.getAdapter().getItemCount());
        sort.findViewById(R.id.sort_done).performClick();
        // Every name, the last included, is followed by a comma.
        assertEquals("travel,emoji,foto,", BoolPrefStore.get(app, "Sort", "Sort_Sticker", ""));
        assertTrue(PendingState.needRefresh);
        assertTrue(PendingState.reloadBanners);
        assertTrue(sort.isFinishing());
    }

    @Test
    public void aSavedPackWhoseNameEndsInAListedOneKeepsItsPlaceOnDone() {
        // "newemoji" is not listed but ends in the listed "emoji"; the saved string must come back
        // unchanged.
        BoolPrefStore.put(app, "Sort", "Sort_Sticker", "newemoji,travel,emoji,foto,");
        StickerSortActivity sort = openSort();
        sort.findViewById(R.id.sort_done).performClick();
        assertEquals("newemoji,travel,emoji,foto,", BoolPrefStore.get(app, "Sort", "Sort_Sticker", ""));
    }

    @Test
    public void aDeletedPackLeavesTheListAndItsFilesGoOnDone() {
        StickerSortActivity sort = openSort();
        RecyclerView list = sort.findViewById(R.id.sort_list);
        // Row 1 is emoji, given the listed order travel, emoji, foto. The delete only takes effect
        // after the dialog's confirm.
        StickerScreens.row(list, 1).itemView.findViewById(R.id.delete_button).performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.confirm_button).performClick();
        StickerScreens.layout(sort);
        assertEquals(2, list.getAdapter().getItemCount());
        File emoji = new File(DownloadManager.getDirectory("/.stickers/emoji"), "3.png");
        // Deleting from the list leaves the files in place until Done.
        assertTrue(emoji.exists());
        sort.findViewById(R.id.sort_done).performClick();
        assertFalse(emoji.exists());
        assertEquals("travel,foto,", BoolPrefStore.get(app, "Sort", "Sort_Sticker", ""));
    }
}
