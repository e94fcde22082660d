/*
 * Robolectric tests with native graphics for NewDiystickerActivity. Set-up writes two saved
 * stickers, each as a full picture and a thumbnail. The tests then tap, long-press, delete and use
 * the add cell, and check the result intent, the files on disk and the next activity started. A
 * last test drives CutoutControllerPanel on its own to check that a touch on a corner reports a
 * press.
 */
package midatix.github.com.diy_sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import app.collage.download.DownloadManager;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.diy_sticker.view.CutoutControllerPanel;
import nocrop.photoeditor.squarequick.ProgramHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The DIY sticker grid as the sticker canvas and the collage editor open it (request 0, no extras):
 * saved stickers are the thumbnails in /.diysticker_small, their full pictures in /.diysticker.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiyStickerTest {
    private ProgramHost host;
    private File full;
    private File small;

    @Before
    public void setUp() throws Exception {
        host = new ProgramHost();
        AppHelper.appContext = host.app();
        AppHelper.init();
        // The full picture (120×90) and the thumbnail (40×30) share a file name, so the two
        // directories can be matched name by name.
        full = DownloadManager.getDirectory(AppHelper.diyStickerDir);
        small = DownloadManager.getDirectory(AppHelper.smallDiyStickerDir);
        for (String name : new String[]{"diy_1.png", "diy_2.png"}) {
            DiyScreens.photo(full, name, 120, 90);
            DiyScreens.photo(small, name, 40, 30);
        }
    }

    /**
     * The looper runs for 200 ms so the grid's cells are bound before cell() looks them up.
     */
    private NewDiystickerActivity open() {
        NewDiystickerActivity grid = (NewDiystickerActivity) host.start(new Intent(host.app(), NewDiystickerActivity.class));
        host.run(200);
        return grid;
    }

    /**
     * position is the adapter index, so 0 is the add cell and the stickers start at 1. id picks a
     * child view inside that cell.
     */
    private View cell(NewDiystickerActivity grid, int position, int id) {
        RecyclerView list = grid.findViewById(R.id.diysicker_grid);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void tapHandsTheFullStickerBack() {
        NewDiystickerActivity grid = open();
        RecyclerView list = grid.findViewById(R.id.diysicker_grid);
        assertEquals(3, list.getAdapter().getItemCount());   // the add cell and two stickers

        // Tapping position 1 finishes the grid with the full-size path from /.diysticker, not the
        // thumbnail path.
        cell(grid, 1, R.id.item_icon).performClick();

        assertTrue(grid.isFinishing());
        assertEquals(NewDiystickerActivity.REQUESTDIYSTICKER, shadowOf(grid).getResultCode());
        ArrayList<String> data = shadowOf(grid).getResultIntent().getStringArrayListExtra("data");
        assertEquals(new File(full, "diy_2.png").getPath(), data.get(0));
    }

    @Test
    public void longPressThenDeleteRemovesTheSticker() {
        NewDiystickerActivity grid = open();
        // A long press shows the delete button on the cell. The looper runs so the change is
        // bound.
        cell(grid, 1, R.id.item_icon).performLongClick();
        host.run(100);
        View delete = cell(grid, 1, R.id.item_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        host.run(100);

        RecyclerView list = grid.findViewById(R.id.diysicker_grid);
        assertEquals(2, list.getAdapter().getItemCount());
        // Deleting removes the sticker from both directories and keeps the grid open.
        assertFalse(new File(small, "diy_2.png").exists());
        assertFalse(new File(full, "diy_2.png").exists());
        assertFalse(grid.isFinishing());
    }

    @Test
    public void firstCellPicksAPhotoForTheCutout() throws Exception {
        NewDiystickerActivity grid = open();
        cell(grid, 0, R.id.item_icon).performClick();
        // getNextStartedActivityForResult takes the pick intent off the queue, so the poll below
        // sees only what is started after the result comes back.
        Intent pick = shadowOf(grid).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        Uri photo = DiyScreens.photo(host.app().getCacheDir(), "picked.png", 300, 200);
        // Feeds the chosen photo back as the gallery's result.
        shadowOf(grid).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        final Intent[] cutout = new Intent[1];
        DiyScreens.waitFor(host, 5000, () -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(grid).getNextStartedActivityForResult();
            if (next != null) {
                cutout[0] = next.intent;
                // The grid starts the cut-out with request code 4132.
                assertEquals(4132, next.requestCode);
            }
            return cutout[0] != null;
        });

        assertNotNull(cutout[0]);
        assertEquals(NewCutoutActivity.class.getName(), cutout[0].getComponent().getClassName());
        assertEquals(photo.toString(), cutout[0].getStringExtra("uri"));
        assertEquals(NewCutoutActivity.DIY.DIY.name(), cutout[0].getStringExtra("type"));
    }

    @Test
    public void aTouchOnTheShapeCornerHandleReportsItPressed() {
        final boolean[] pressed = {false};
        // The panel is made as an empty anonymous subclass.
        CutoutControllerPanel panel = new CutoutControllerPanel(host.app()) { };
        panel.setIshape(true);
        panel.setAccordant(true);
        // Four corner points: (10,10), (100,100), (100,10) and (10,100). The down touch below
        // lands exactly on (100,100).
        panel.setPts(new float[]{10, 10, 100, 100, 100, 10, 10, 100});
        panel.draw(new Canvas(Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)));
        panel.setOnClickListener((boolean p) -> pressed[0] = p);
        long t = SystemClock.uptimeMillis();
        panel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertTrue(pressed[0]);
    }
}
