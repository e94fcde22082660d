/*
 * Starts the older pickers through ProgramHost after writing one PNG into the history directory,
 * then finds the on-screen sticker grid, clicks its single item and presses btn_selected. Each
 * test reads the selection counter, checks that the picker finishes and that
 * SharedCutoutData.stickerKeys holds exactly "heart.png"; the menu picker also has its result code
 * and the item's absolute file path checked.
 */
package mobi.alriro.newsticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import mobi.alriro.newsticker.activity.StickerForNew;
import mobi.alriro.newsticker.activity.StickerMenuActivity;
import mobi.alriro.newsticker.activity.adapter.StickerAdapter;
import mobi.alriro.newsticker.shared.SharedCutoutData;
import mobi.alriro.newsticker.type.StickerTypeEnum;
import nocrop.photoeditor.squarequick.ProgramHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The older sticker pickers (StickerForNew, StickerMenuActivity) with one sticker in the history:
 * picking it and confirming hands the pick over in SharedCutoutData and closes the picker.
 */
@RunWith(RobolectricTestRunner.class)
public class OldStickerPickerTest {
    private Application app;
    private ProgramHost host;

    @Before
    public void setUp() throws Exception {
        // prepare() runs before the history file is written so the history directory is in place
        // for this test.
        app = StickerScreens.prepare();
        host = new ProgramHost();
        // The stream is closed in setUp, before any picker starts, so the file is complete when
        // the history list is read.
        FileOutputStream out = new FileOutputStream(new File(StickerScreens.historyDir(), "heart.png"));
        out.write(StickerScreens.PNG);
        out.close();
    }

    /**
     * Depth-first search from v for the first GridView backed by a StickerAdapter whose global
     * visible rect is non-empty; the visibility test skips grids on pager pages that are off
     * screen. Returns null when no such grid exists.
     */
    private static GridView grid(View v) {
        if (v instanceof GridView && ((GridView) v).getAdapter() instanceof StickerAdapter && v.getGlobalVisibleRect(new android.graphics.Rect())) {
            return (GridView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = grid(((ViewGroup) v).getChildAt(i));
                if (g != null) {
                    return g;
                }
            }
        }
        return null;
    }

    /**
     * Lays out first so the grid has child views, asserts it holds exactly the one history
     * sticker, then clicks position 0 with id 0.
     */
    private static void pickFirst(Activity picker) {
        StickerScreens.layout(picker);
        GridView stickers = grid(picker.getWindow().getDecorView());
        assertNotNull("sticker grid", stickers);
        assertEquals(1, stickers.getCount());
        stickers.performItemClick(stickers.getChildAt(0), 0, 0);
    }

    @Test
    public void menuPickerHandsOverTheHistorySticker() {
        Intent intent = new Intent(app, StickerMenuActivity.class);
        // HISTORY makes the menu picker list the history directory, which holds only heart.png.
        intent.putExtra(StickerMenuActivity.STICKERTYPEENUM, StickerTypeEnum.HISTORY);
        Activity picker = host.start(intent);
        pickFirst(picker);
        // After one pick the counter reads "1".
        assertEquals("1", ((TextView) picker.findViewById(R.id.txt_selected_number)).getText().toString());

        picker.findViewById(R.id.btn_selected).performClick();
        assertTrue(picker.isFinishing());
        // The picker answers with its own STICKER_RESULT code.
        assertEquals(StickerMenuActivity.STICKER_RESULT, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList("heart.png"), SharedCutoutData.stickerKeys);
        // The handed-over item points at the file written in setUp, by absolute path.
        assertEquals(new File(StickerScreens.historyDir(), "heart.png").getAbsolutePath(),
                SharedCutoutData.stickerItems.get("heart.png").getImageFileName());
    }

    @Test
    public void pagerPickerHandsOverTheRecentSticker() {
        Activity picker = host.start(new Intent(app, StickerForNew.class));
        // the recent page comes first when there is history
        ((ViewPager) picker.findViewById(R.id.mypager)).setCurrentItem(0, false);
        pickFirst(picker);
        // This picker shows its count in showchoosetv rather than txt_selected_number.
        assertEquals("1", ((TextView) picker.findViewById(R.id.showchoosetv)).getText().toString());

        picker.findViewById(R.id.btn_selected).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Arrays.asList("heart.png"), SharedCutoutData.stickerKeys);
    }
}
