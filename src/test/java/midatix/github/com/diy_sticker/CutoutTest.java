/*
 * Robolectric tests with native graphics for NewCutoutActivity, started as the DIY grid starts it
 * (a photo "uri" with type DIY) and as the collage editor starts it (type DIY_COLLAGE with
 * AppHelper.cropBitmap). A shape cut saves the sticker and its thumbnail and returns the path. A
 * freehand cut goes on to NewDiyBrushActivity, whose result is passed back to the cut-out screen.
 * A collage cut returns RESULT_OK, with the result in AppHelper.resultBitmap. Work runs off the
 * main thread, so the tests poll with DiyScreens.waitFor.
 */
package midatix.github.com.diy_sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import base.lib.common.core.bitmap.BitmapLoader;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.diy_sticker.view.CutoutView;
import midatix.github.com.diy_sticker.view.NewCutoutLayout;
import nocrop.photoeditor.squarequick.ProgramHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The cut-out screen as its callers open it: the DIY grid ("uri", "type" DIY, request 4132) and the
 * collage editor's DIY crop ("type" DIY_COLLAGE with AppHelper.cropBitmap, request 114).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutoutTest {
    private ProgramHost host;

    @Before
    public void setUp() {
        host = new ProgramHost();
        AppHelper.appContext = host.app();
        AppHelper.init();
        // resultBitmap is static, so it is cleared to stop a bitmap left by an earlier test from
        // passing the checks.
        AppHelper.resultBitmap = null;
    }

    private NewCutoutActivity openWithPhoto() throws Exception {
        // The cut-out screen receives a 400×300 PNG file URI.
        Uri photo = DiyScreens.photo(host.app().getCacheDir(), "cut.png", 400, 300);
        Intent intent = new Intent(host.app(), NewCutoutActivity.class);
        intent.putExtra("uri", photo.toString());
        intent.putExtra("type", NewCutoutActivity.DIY.DIY.name());
        final NewCutoutActivity cut = (NewCutoutActivity) host.start(intent);
        // The screen is ready only when both static fields are set. The 500 ms run after that lets
        // the layout settle before any touch.
        DiyScreens.waitFor(host, 5000, () -> NewCutoutLayout.maskBounds != null && NewCutoutActivity.oldBit != null);
        host.run(500);
        return cut;
    }

    private void pickShape(NewCutoutActivity cut, int position) {
        // The shape list is the first child of the first row inside temptype_ll.
        android.view.ViewGroup row = (android.view.ViewGroup) ((android.view.ViewGroup) cut.findViewById(R.id.temptype_ll)).getChildAt(0);
        RecyclerView shapes = (RecyclerView) row.getChildAt(0);
        assertEquals(11, shapes.getAdapter().getItemCount());   // freehand and ten shapes
        // The looper runs first so the RecyclerView has bound a holder for the position before it
        // is looked up.
        host.run(100);
        RecyclerView.ViewHolder holder = shapes.findViewHolderForAdapterPosition(position);
        holder.itemView.performClick();
        host.run(100);
    }

    @Test
    public void shapeCutIsSavedAndItsPathHandedBack() throws Exception {
        final NewCutoutActivity cut = openWithPhoto();
        pickShape(cut, 3);
        cut.findViewById(R.id.btn_cutout).performClick();
        DiyScreens.waitFor(host, 5000, cut::isFinishing);

        ShadowActivity shadow = shadowOf(cut);
        // The result code is the screen's own REQUESETIMG constant, not RESULT_OK.
        assertEquals(NewCutoutActivity.REQUESETIMG, shadow.getResultCode());
        String path = shadow.getResultIntent().getStringExtra("data");
        assertTrue(new File(path).exists());
        // The thumbnail has the same file name, under /.diysticker_small/.
        assertTrue(new File(path.replace("/.diysticker/", "/.diysticker_small/")).exists());
        Bitmap piece = AppHelper.resultBitmap;
        // The shape (a heart) leaves its box's corners transparent.
        assertEquals(0, Color.alpha(piece.getPixel(1, 1)));
        assertEquals(255, Color.alpha(piece.getPixel(piece.getWidth() / 2, piece.getHeight() / 2)));
    }

    @Test
    public void freehandCutGoesThroughTheEraserScreen() throws Exception {
        final NewCutoutActivity cut = openWithPhoto();
        pickShape(cut, 0);
        CutoutView outline = (CutoutView) ((android.view.ViewGroup) cut.findViewById(R.id.layout_cutout_new)).getChildAt(1);
        // Traces a closed loop around the box from (40,40) to (200,160), ending near its start.
        DiyScreens.draw(outline, DiyScreens.outline(40, 40, 200, 160));
        host.run(100);
        cut.findViewById(R.id.btn_cutout).performClick();
        // A one-element array holds the intent, because the lambda can only capture an effectively
        // final variable.
        final Intent[] started = new Intent[1];
        DiyScreens.waitFor(host, 5000, () -> {
            // peek leaves the intent queued, so host.follow can still start the eraser screen
            // afterwards.
            ShadowActivity.IntentForResult next = shadowOf(cut).peekNextStartedActivityForResult();
            if (next != null) started[0] = next.intent;
            return started[0] != null;
        });
        assertEquals(NewDiyBrushActivity.class.getName(), started[0].getComponent().getClassName());
        host.follow();
        NewDiyBrushActivity eraser = (NewDiyBrushActivity) host.front();
        host.run(500);
        eraser.findViewById(R.id.btn_addok).performClick();
        host.run(100);

        ShadowActivity brushed = shadowOf(eraser);
        assertEquals(NewDiyBrushActivity.DIYBRUSH_RESULT, brushed.getResultCode());
        String path = brushed.getResultIntent().getStringExtra("data");
        assertTrue(new File(path).exists());
        // the host handed the eraser's result back to the cut-out screen
        assertEquals(NewCutoutActivity.REQUESETIMG, shadowOf(cut).getResultCode());
        assertEquals(path, shadowOf(cut).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void aFlatFreehandCutHandsBackNoMissingFile() throws Exception {
        final NewCutoutActivity cut = openWithPhoto();
        pickShape(cut, 0);
        CutoutView outline = (CutoutView) ((android.view.ViewGroup) cut.findViewById(R.id.layout_cutout_new)).getChildAt(1);
        // All three points have y = 100, so the outline has no height.
        DiyScreens.draw(outline, new float[][]{{40, 100}, {100, 100}, {160, 100}});
        host.run(100);
        cut.findViewById(R.id.btn_cutout).performClick();
        DiyScreens.waitFor(host, 5000, () -> shadowOf(cut).peekNextStartedActivityForResult() != null);
        host.follow();
        NewDiyBrushActivity eraser = (NewDiyBrushActivity) host.front();
        host.run(500);
        eraser.findViewById(R.id.btn_addok).performClick();
        host.run(100);

        // the crop box has no height, so there is no sticker to save and no path is handed back
        assertFalse(eraser.isFinishing());
        assertNull(shadowOf(eraser).getResultIntent());
    }

    @Test
    public void collageCutComesBackAsTheBitmap() throws Exception {
        // The collage path takes its picture from AppHelper.cropBitmap (here 300×300, green)
        // rather than from a URI. It runs a fixed 600 ms, because the test waits on no mask
        // fields.
        Bitmap sticker = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.GREEN);
        AppHelper.cropBitmap = sticker;
        Intent intent = new Intent(host.app(), NewCutoutActivity.class);
        intent.putExtra("type", NewCutoutActivity.DIY.DIY_COLLAGE.name());
        final NewCutoutActivity cut = (NewCutoutActivity) host.start(intent);
        host.run(600);
        pickShape(cut, 1);
        cut.findViewById(R.id.btn_cutout).performClick();
        DiyScreens.waitFor(host, 5000, cut::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        assertNotNull(AppHelper.resultBitmap);
        assertNotNull(BitmapLoader.load(AppHelper.cropPath));
        // Checks that the cut-out did not recycle the bitmap it was handed.
        assertTrue(!sticker.isRecycled());
    }
}
