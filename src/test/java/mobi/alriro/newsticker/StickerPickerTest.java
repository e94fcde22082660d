/*
 * Tests StickerActivity opened with a plain intent. Its tab strip (my_rec) drives the ViewPager
 * my_pager: page 0 is history, 1 is online singles, 2 is the packs, and tab 3 is the shop, which
 * changes no page. Picks are kept in the static StickerActivity.nameList, whose size shows in
 * show_choose_tv with a limit of 20. Selected copies the picks into SharedCutoutData's static
 * fields, while Back only empties the list. prepare runs before each test, so nameList, the
 * history directory and the SharedCutoutData fields start empty.
 */
package mobi.alriro.newsticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;
import java.util.Calendar;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.base_libs.sticker2.StickerRes;
import mobi.alriro.newsticker.activity.StickerActivity;
import mobi.alriro.newsticker.activity.adapter.Sticker2Adapter;
import mobi.alriro.newsticker.activity.adapter.StickerHistoryAdapter;
import mobi.alriro.newsticker.activity.adapter.StickerOnlineAdapter;
import mobi.alriro.newsticker.shared.SharedCutoutData;
import mobi.alriro.newsticker.shared.StickerRecorder;
import nocrop.photoeditor.squarequick.ProgramHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The sticker picker as the collage editor opens it (QuickLiteTemplateActivity.openSticker: a plain
 * intent, no extras). The built-in "foto" pack is the first pack page.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerPickerTest {
    private Application app;
    private ProgramHost host;
    private StickerActivity picker;

    private com.sun.net.httpserver.HttpServer server;

    @Before
    public void setUp() throws Exception {
        app = StickerScreens.prepare();
        // An empty map makes every served zip hold a single picture.
        server = StickerScreens.serve(new java.util.HashMap<String, Integer>());
        host = new ProgramHost();
    }

    @org.junit.After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("squarequick.storage.url");
    }

    private void open() {
        // Laying out after start is needed so the pager pages and their lists exist before any
        // lookup.
        picker = (StickerActivity) host.start(new Intent(app, StickerActivity.class));
        StickerScreens.layout(picker);
    }

    private RecyclerView packGrid() {
        // Searches the whole window for the RecyclerView backed by Sticker2Adapter and fails the
        // test if none is found.
        RecyclerView grid = StickerScreens.listWith(picker.getWindow().getDecorView(), Sticker2Adapter.class);
        assertNotNull("pack grid", grid);
        return grid;
    }

    private void tapSticker(RecyclerView grid, int position) {
        RecyclerView.ViewHolder row = StickerScreens.row(grid, position);
        row.itemView.findViewById(R.id.itemImage).performClick();
        // The layout pass runs what the click posted, so count() and the count bar's visibility
        // are current afterwards.
        StickerScreens.layout(picker);
    }

    private void tapTab(int position) {
        RecyclerView tabs = picker.findViewById(R.id.my_rec);
        // Tab positions: 0 history, 1 online, 2 packs, 3 shop.
        StickerScreens.row(tabs, position).itemView.performClick();
        StickerScreens.layout(picker);
    }

    private String count() {
        return ((TextView) picker.findViewById(R.id.show_choose_tv)).getText().toString();
    }

    @Test
    public void opensOnThePackPageWithFourTabs() {
        open();
        assertEquals(4, ((RecyclerView) picker.findViewById(R.id.my_rec)).getAdapter().getItemCount());
        // Page 2 comes from StickerActivity.pagerpos, which prepare sets to 2.
        assertEquals(2, ((ViewPager) picker.findViewById(R.id.my_pager)).getCurrentItem());
        RecyclerView grid = packGrid();
        // Cells 0 and 1 are the date and weekday cards, so grid position i holds picture i+1 of
        // the pack; for example, position 5 is "stickers/foto_6.png".
        assertEquals(84, grid.getAdapter().getItemCount());
        // the first two cells of the built-in pack are today's date card and weekday picture
        ImageView dateCell = StickerScreens.row(grid, 0).itemView.findViewById(R.id.itemImage);
        assertSame(StickerActivity.DateBitmap, ((BitmapDrawable) dateCell.getDrawable()).getBitmap());
        ImageView dayCell = StickerScreens.row(grid, 1).itemView.findViewById(R.id.itemImage);
        assertNotNull(((BitmapDrawable) dayCell.getDrawable()).getBitmap());
    }

    @Test
    public void dateStickerIsTodaysCard() {
        // Built by create_datesticker, which prepare calls.
        Bitmap card = StickerActivity.DateBitmap;
        assertEquals(222, card.getWidth());
        assertEquals(293, card.getHeight());
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives 0..6. For
        // example, a Wednesday (4) expects "stickers/week/03.png".
        int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        assertEquals("stickers/week/0" + weekday + ".png", StickerActivity.whitchday);
    }

    @Test
    public void twentyPicksAreCountedAndOneMoreShowsTheLimitToast() {
        open();
        RecyclerView grid = packGrid();
        // Positions 2..21 are twenty real stickers, skipping the date and weekday cells.
        for (int i = 2; i < 22; i++) {
            tapSticker(grid, i);
        }
        assertEquals("20", count());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.count_layout).getVisibility());
        // The 21st pick is refused: the list stays at 20 and the limit toast shows.
        tapSticker(grid, 22);
        assertEquals(20, StickerActivity.nameList.size());
        assertEquals(app.getString(R.string.sticker_dialog_choose), ShadowToast.getTextOfLatestToast());
        // tapping a picked sticker again unpicks it
        tapSticker(grid, 2);
        assertEquals("19", count());
    }

    @Test
    public void selectedHandsThePicksToTheEditor() {
        open();
        RecyclerView grid = packGrid();
        tapSticker(grid, 2);
        tapSticker(grid, 5);
        picker.findViewById(R.id.btn_selected).performClick();
        host.run(400);
        assertTrue(picker.isFinishing());
        // Keys keep tap order and use the asset names, while the stored item points at the pack's
        // picture path "stickers/foto/6.png".
        assertEquals(Arrays.asList("stickers/foto_3.png", "stickers/foto_6.png"), SharedCutoutData.stickerKeys);
        StickerRes sticker = SharedCutoutData.stickerItems.get("stickers/foto_6.png");
        assertEquals("stickers/foto/6.png", sticker.getImageFileName());
        assertNotNull(sticker.getBitmap());
        // the picker's own selection is emptied when it closes
        assertTrue(StickerActivity.nameList.isEmpty());
    }

    @Test
    public void backClearsThePicks() {
        open();
        tapSticker(packGrid(), 3);
        assertEquals("1", count());
        picker.findViewById(R.id.btn_back).performClick();
        host.run(100);
        assertTrue(picker.isFinishing());
        assertTrue(StickerActivity.nameList.isEmpty());
        // Back hands nothing on: stickerKeys stays null, as prepare left it.
        assertNull(SharedCutoutData.stickerKeys);
    }

    @Test
    public void shopTabClearsItsBadgeAndKeepsThePage() {
        open();
        // The badge flag lives in store "Show_Pro" under "ShowStickerPro" and reads true until the
        // shop tab stores false.
        assertTrue((boolean) BoolPrefStore.get(app, "Show_Pro", "ShowStickerPro", true));
        tapTab(3);
        assertFalse((boolean) BoolPrefStore.get(app, "Show_Pro", "ShowStickerPro", true));
        assertEquals(2, ((ViewPager) picker.findViewById(R.id.my_pager)).getCurrentItem());
    }

    @Test
    public void historyTabListsTheStickersUsedBefore() {
        StickerRes used = new StickerRes();
        used.setContext(app);
        used.setName("stickers/foto_7.png");
        used.setType(BaseRes.ResType.ASSERT);
        used.setImageType(BaseRes.ResType.ASSERT);
        used.setIconFileName("stickers/foto/7.png");
        used.setImageFileName("stickers/foto/7.png");
        // record writes a picture to the history directory, named by turning each "/" into "_":
        // "stickers/foto_7.png" becomes "stickers_foto_7.png".
        StickerRecorder.getInstance(app).record(used);
        assertTrue(new java.io.File(StickerScreens.historyDir(), "stickers_foto_7.png").exists());

        open();
        tapTab(0);
        assertEquals(0, ((ViewPager) picker.findViewById(R.id.my_pager)).getCurrentItem());
        RecyclerView history = StickerScreens.listWith(picker.getWindow().getDecorView(), StickerHistoryAdapter.class);
        assertEquals(1, history.getAdapter().getItemCount());
        StickerScreens.row(history, 0).itemView.findViewById(R.id.itemImage).performClick();
        // A history pick enters nameList under its history file name, not the asset name.
        assertEquals(Arrays.asList("stickers_foto_7.png"), StickerActivity.nameList);
        assertEquals("1", count());
    }

    @Test
    public void onlineTabListsTheSingleStickers() {
        open();
        tapTab(1);
        assertEquals(1, ((ViewPager) picker.findViewById(R.id.my_pager)).getCurrentItem());
        RecyclerView online = StickerScreens.listWith(picker.getWindow().getDecorView(), StickerOnlineAdapter.class);
        // One row per comma-separated id in AppHelper.stickerIds.
        assertEquals(AppHelper.stickerIds.split(",").length, online.getAdapter().getItemCount());
    }
}
