/*
 * Builds PatternView in a fresh editor with an EditCallback that records each call as a string,
 * then walks its four tabs (pattern tiles, layouts, adjust, colours) as well as save, cancel and
 * the DIY tile. setUp nulls the static pages, PatternStore.items and the selection statics,
 * because they are static fields and would otherwise carry pages and selections over from an
 * earlier test. The tiles helper finds a group's page by matching BannerItemView.data to the group
 * object in PatternStore, not by its child index.
 */
package app.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.banner.ui.BgScreens;
import app.collage.download.DownloadManager;
import midatix.github.com.base_libs.Utils.AppHelper;
import nocrop.photoeditor.squarequick.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The pattern editor as the collage editor opens it (QuickLiteTemplateActivity.addRandomBg):
 * new PatternView(editor, false), setBgClick(EditCallback), added to the pattern container.
 */
@RunWith(RobolectricTestRunner.class)
public class PatternViewTest {
    /**
     * The assertions read this list by index, so the order of the callbacks is checked as well.
     */
    private final List<String> calls = new ArrayList<>();
    private FragmentActivity editor;
    private PatternView patternView;

    @Before
    public void setUp() {
        BgScreens.prepare();
        PatternStore.items = null;
        PatternView.patternPage = null;
        PatternView.stickerPage = null;
        PatternView.layoutPage = null;
        PatternView.colorPage = null;
        BannerPagerView.resultBitmap = null;
        BannerPagerView.selectedIndex = -1;
        BannerPagerView.selectedPosition = -1;
        BannerItemView.autoColors = null;
        LayoutPickerView.selectedLayout = 0;

        editor = BgScreens.editor();
        patternView = new PatternView(editor, false);
        patternView.setBgClick(new EditCallback() {
            @Override
            public void startFinally() {
                calls.add("startFinally");
            }

            @Override
            public void saveFinally() {
                calls.add("saveFinally");
            }

            @Override
            public void close() {
                calls.add("close");
            }

            @Override
            public void setRandomBackground(String path, Bitmap bitmap, int color) {
                // Records the path, whether a bitmap came with it, and the colour in hex.
                calls.add("background " + path + " " + (bitmap != null) + " " + Integer.toHexString(color));
            }

            @Override
            public void setRandomColor(int color) {
                calls.add("color " + Integer.toHexString(color));
            }

            @Override
            public void setRandomLayout(int i) {
                calls.add("layout " + i);
            }

            @Override
            public void showadjust() {
                calls.add("adjust");
            }
        });
        BgScreens.show(editor, patternView);
    }

    private RecyclerView tiles(int group) {
        ViewPager groups = PatternView.patternPage.findViewById(R.id.pager_view);
        // Switches the group pager without animation and lays out, so the page for that group is
        // attached before the children are searched.
        groups.setCurrentItem(group, false);
        BgScreens.layout(patternView.getRootView());
        Object wanted = PatternStore.getItems(editor).get(group);
        for (int i = 0; i < groups.getChildCount(); i++) {
            View child = groups.getChildAt(i);
            // Identity comparison: the page must hold the very item object that PatternStore
            // returns for this group.
            if (child instanceof BannerItemView && ((BannerItemView) child).data == wanted) {
                return ((BannerItemView) child).colorList;
            }
        }
        throw new AssertionError("no page " + group);
    }

    private void tab(int id) {
        // Each tab click is followed by a layout, so the pager change has been applied before it
        // is read.
        patternView.findViewById(id).performClick();
        BgScreens.layout(patternView.getRootView());
    }

    @Test
    public void tabsNeedAPatternFirst() {
        // With no tile picked, the sticker tab shows msg_need_pic and the pager stays at 0; the
        // layout tab does not move either, and no callback fires.
        tab(R.id.tabSticker);
        assertEquals(editor.getString(R.string.msg_need_pic), ShadowToast.getTextOfLatestToast());
        assertEquals(0, patternView.pager.getCurrentItem());
        tab(R.id.tabLayout);
        assertEquals(0, patternView.pager.getCurrentItem());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void tilePickedThenLayoutsColoursAdjustAndSave() {
        // the groups: diy and foto are built in; the editor starts on foto
        assertEquals(2, PatternStore.getItems(editor).size());
        // Group 1 (foto) has 20 tiles.
        RecyclerView foto = tiles(1);
        assertEquals(20, foto.getAdapter().getItemCount());
        BgScreens.tap(foto, 2);
        // Position 2 gives pattern_foto/3.png, because files are numbered from 1. A bitmap and the
        // colour ffe65b72 come with it, autoColors is filled, and the pattern page now has a
        // bitmap, which unlocks the other tabs.
        assertEquals("background pattern_foto/3.png true ffe65b72", calls.get(0));
        assertNotNull(BannerItemView.autoColors);
        assertTrue(patternView.patternPage.hasBitmap());

        tab(R.id.tabSticker);
        assertEquals(1, patternView.pager.getCurrentItem());
        RecyclerView layouts = PatternView.stickerPage.findViewById(R.id.list_view);
        // 13 layouts; position 4 reports layout 5.
        assertEquals(13, layouts.getAdapter().getItemCount());
        BgScreens.tap(layouts, 4);
        assertEquals("layout 5", calls.get(1));

        tab(R.id.tabAdjust);
        assertEquals(2, patternView.pager.getCurrentItem());
        // Opening the adjust tab calls showadjust by itself; the third layout icon then sets
        // selectedLayout to 2 and calls it again.
        assertEquals("adjust", calls.get(2));
        PatternView.layoutPage.findViewById(R.id.icon_layout_content_three).performClick();
        assertEquals(2, LayoutPickerView.selectedLayout);
        assertEquals("adjust", calls.get(3));

        tab(R.id.tabLayout);
        assertEquals(3, patternView.pager.getCurrentItem());
        RecyclerView fixed = PatternView.colorPage.findViewById(R.id.colorRecyclerview);
        // The click goes to the image child, not the row; fixed colour 1 is white.
        BgScreens.item(fixed, 1).findViewById(R.id.image).performClick();
        assertEquals("color " + Integer.toHexString(Color.parseColor("#ffffff")), calls.get(4));
        RecyclerView auto = PatternView.colorPage.findViewById(R.id.paletteRecycler);
        // The automatic palette has exactly one row per entry of autoColors.
        assertEquals(BannerItemView.autoColors.size(), auto.getAdapter().getItemCount());
        // the picture's own colour comes last
        BgScreens.item(auto, auto.getAdapter().getItemCount() - 1).findViewById(R.id.image).performClick();
        assertEquals("color ffe65b72", calls.get(5));

        patternView.findViewById(R.id.saveButton).performClick();
        // Save reports saveFinally then close; cancel reports startFinally then close.
        assertEquals(List.of("saveFinally", "close"), calls.subList(6, 8));
        patternView.findViewById(R.id.cancelButton).performClick();
        assertEquals(List.of("startFinally", "close"), calls.subList(8, 10));
    }

    @Test
    public void theAddTileGetsNoDeleteButtonFromAReusedStickerRow() throws Exception {
        // A one-byte 1_small.png in the small DIY folder gives the DIY group one sticker after the
        // reload, at row 1 behind the add tile at row 0.
        Files.write(new File(DownloadManager.getDirectory(AppHelper.smallDiyStickerDir), "1_small.png").toPath(), new byte[]{1});
        RecyclerView diy = tiles(0);
        ((app.sticker.ui.StickerAdapter) diy.getAdapter()).reloadSource(0, (BgImageRes) PatternStore.getItems(editor).get(0));
        diy.getAdapter().notifyDataSetChanged();
        // A long press shows the sticker's delete layout.
        BgScreens.item(diy, 1).performLongClick();
        View sticker = BgScreens.item(diy, 1);
        assertEquals(View.VISIBLE, sticker.findViewById(R.id.deleteLayout).getVisibility());
        // scrolling reuses that row for the add tile
        ((RecyclerView.Adapter) diy.getAdapter()).bindViewHolder(diy.getChildViewHolder(sticker), 0);
        // The add tile must hide the delete layout, even in a row where a sticker had shown it.
        assertEquals(View.GONE, sticker.findViewById(R.id.deleteLayout).getVisibility());
    }

    @Test
    public void diyTileOpensTheGallery() {
        RecyclerView diy = tiles(0);
        BgScreens.tap(diy, 0);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(10, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
    }
}
