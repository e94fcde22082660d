/*
 * Opens QuickLitePaintActivity with a checkerboard in AppHelper.pendingBitmap and sends synthetic
 * finger strokes to its PaintView. Brush type codes seen here are 1 for the eraser, 2 for mosaic
 * (the starting type) and 3 for blur. Confirm stores the result under bitmapKey and records
 * addPaintKey, but only after a stroke. Close with strokes asks through a dialog before leaving,
 * and stroke() is package-visible so other tests in the package can reuse the same gesture.
 */
package mobi.alriro.suqarequicklite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import base.lib.common.core.bitmap.BitmapLoader;
import midatix.github.com.base_libs.Utils.AppHelper;
import mobi.alriro.suqarequicklite.paint.PaintView;
import mobi.alriro.suqarequicklite.paint.QuickLitePaintActivity;
import nocrop.photoeditor.squarequick.R;

/**
 * The paint tool as the result editor opens it: the current picture in AppHelper.pendingBitmap
 * and an intent for QuickLitePaintActivity. Strokes paint mosaic or blur (the GPU copies come from
 * the host's ShadowGPUImage, unfiltered) or erase them; the result goes back under AppHelper.bitmapKey with
 * the event AppHelper.addPaintKey.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintToolTest {
    @Rule
    public final ResultScreens screens = new ResultScreens();

    private QuickLitePaintActivity open(Bitmap picture) {
        // The activity reads its input from pendingBitmap, so it must be set before start.
        AppHelper.pendingBitmap = picture;
        QuickLitePaintActivity activity = (QuickLitePaintActivity) screens.host.start(
                new Intent(screens.host.app(), QuickLitePaintActivity.class));
        screens.host.run(200);
        return activity;
    }

    /**
     * One horizontal 80 px drag through the view's centre: down at cx - 40, eight moves 10 px and
     * 10 ms apart to cx + 40, then up at t + 100; on a 400 px wide view that runs from x 160 to
     * 240.
     */
    static void stroke(View view) {
        long t = SystemClock.uptimeMillis();
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - 40, cy, 0));
        for (int i = 1; i <= 8; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, cx - 40 + i * 10, cy, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, cx + 40, cy, 0));
    }

    @Test
    public void aMosaicStrokeIsSavedBackToTheEditor() {
        Bitmap picture = ResultScreens.checkerboard(200, 200);
        QuickLitePaintActivity activity = open(picture);
        PaintView paintView = activity.findViewById(R.id.paint_view);
        assertTrue(activity.findViewById(R.id.confirm_button).isEnabled());
        // The tool opens on mosaic, type 2.
        assertEquals(2, paintView.getPaintType());
        stroke(paintView);
        // The single drag must register as a stroke, or confirm would send nothing.
        assertTrue(paintView.hasStrokes());
        activity.findViewById(R.id.confirm_button).performClick();
        screens.host.run(200);

        Bitmap result = BitmapLoader.load(AppHelper.bitmapKey);
        assertNotNull(result);
        // The saved picture keeps the 200 px source width.
        assertEquals(200, result.getWidth());
        assertEquals(AppHelper.addPaintKey, screens.recorder.events.get(0).get("type"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBrushButtonsPickTheStroke() {
        QuickLitePaintActivity activity = open(ResultScreens.checkerboard(100, 100));
        PaintView paintView = activity.findViewById(R.id.paint_view);
        activity.findViewById(R.id.blur_button).performClick();
        // Blur is type 3; the chosen button is fully opaque and the other brush is dimmed to 0.5.
        assertEquals(3, paintView.getPaintType());
        assertEquals(1f, activity.findViewById(R.id.blur_button).getAlpha(), 0f);
        assertEquals(0.5f, activity.findViewById(R.id.mosaic_button).getAlpha(), 0f);
        activity.findViewById(R.id.eraser_animation).performClick();
        // The eraser button sets type 1.
        assertEquals(1, paintView.getPaintType());
        activity.findViewById(R.id.mosaic_button).performClick();
        assertEquals(2, paintView.getPaintType());
    }

    @Test
    public void leavingWithStrokesAsksFirst() {
        QuickLitePaintActivity activity = open(ResultScreens.checkerboard(100, 100));
        stroke(activity.findViewById(R.id.paint_view));
        activity.findViewById(R.id.close_button).performClick();
        // The dialog is taken from Robolectric's record of the most recent one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // Until the dialog is answered, the activity stays open.
        assertFalse(activity.isFinishing());
        // Confirming the dialog leaves without saving, so no event follows.
        dialog.findViewById(R.id.confirm_dialog_ok).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(screens.recorder.events.isEmpty());
    }

    @Test
    public void confirmingWithoutStrokesSendsNothing() {
        QuickLitePaintActivity activity = open(ResultScreens.checkerboard(100, 100));
        activity.findViewById(R.id.confirm_button).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(screens.recorder.events.isEmpty());
        // Without strokes, confirm writes nothing under bitmapKey and just finishes.
        assertNull(BitmapLoader.load(AppHelper.bitmapKey));
    }
}
