/*
 * Robolectric tests that open the brush screen the way the collage editor does, paint on its
 * DissolveBrushView with synthetic touch strokes, and check the saved drawing, undo and redo, the
 * eraser, the size bar and the pro-brush lock. setUp clears the static result fields on
 * Tem_BrushActivity, puts a 200×150 blue collage into AppHelper.cachedBitmapAlt, and only then
 * starts the activity, so the screen reads this bitmap when it opens. The stroke, click and
 * pickPaletteItem helpers each send their input and then call host.run, so the screen's queued
 * work has run before a test asserts anything.
 */
package mobi.alriro.brushcanvas;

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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import mobi.alriro.brushcanvas.activity.Tem_BrushActivity;
import mobi.alriro.brushcanvas.view.DissolveBrushView;
import nocrop.photoeditor.squarequick.ProgramHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The brush screen as the collage editor opens it for its brush item (request 1111): the collage
 * render in AppHelper.cachedBitmapAlt, a plain intent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushScreenTest {
    /**
     * Starts the activity and is given a number of milliseconds to run after each action.
     */
    private ProgramHost host;
    private Tem_BrushActivity brush;
    private DissolveBrushView canvas;

    @Before
    public void setUp() {
        host = new ProgramHost();
        AppHelper.appContext = host.app();
        AppHelper.init();
        // These are static fields, so values from an earlier test would otherwise stay. Clearing
        // them lets the null checks on the result see only what this test produced.
        Tem_BrushActivity.resultBitmap = null;
        Tem_BrushActivity.brushPathList = null;
        // The 200×150 size here is what the saved-drawing test expects back as the allx and ally
        // extras.
        Bitmap collage = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        collage.eraseColor(Color.BLUE);
        AppHelper.cachedBitmapAlt = collage;
        brush = (Tem_BrushActivity) host.start(new Intent(host.app(), Tem_BrushActivity.class));
        // Lets the screen finish opening before the canvas is looked up and touched.
        host.run(800);
        canvas = brush.findViewById(R.id.dissolve_brush);
    }

    /**
     * Sends one finger stroke: a DOWN, ten MOVEs at evenly spaced points 10 ms apart, and an UP at
     * 120 ms, all sharing the same down time. For (60,70)→(140,70) the moves land at x = 68, 76, …
     * 140.
     */
    private void stroke(float x0, float y0, float x1, float y1) {
        long down = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // i runs from 1 to 10, so t runs from 0.1 to 1.0 and the last MOVE is already at the end
        // point that the UP repeats.
        for (int i = 1; i <= 10; i++) {
            float t = i / 10f;
            canvas.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * t, y0 + (y1 - y0) * t, 0));
        }
        canvas.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x1, y1, 0));
        host.run(50);
    }

    private void click(int id) {
        brush.findViewById(id).performClick();
        host.run(100);
    }

    private void pickPaletteItem(int position) {
        RecyclerView palette = brush.findViewById(R.id.myrec2);
        // findViewHolderForAdapterPosition returns null for an item that is not laid out, so the
        // requested position must already be on screen after setUp's run.
        palette.findViewHolderForAdapterPosition(position).itemView.performClick();
        host.run(100);
    }

    @Test
    public void savedDrawingComesBackWithItsPosition() {
        // Paints an 80 px wide horizontal band at y = 70 and confirms.
        click(R.id.brush3);                      // solid colours
        stroke(60, 70, 140, 70);
        click(R.id.btn_sure);

        ShadowActivity shadow = shadowOf(brush);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent data = shadow.getResultIntent();
        Bitmap drawing = Tem_BrushActivity.resultBitmap;
        assertNotNull(drawing);
        // The drawing is the painted band plus its margin, placed where it was painted.
        float topx = data.getFloatExtra("topx", -1);
        float topy = data.getFloatExtra("topy", -1);
        assertTrue(topx > 0 && topx < 60);
        assertTrue(topy > 0 && topy < 70);
        assertEquals(200f, data.getFloatExtra("allx", -1), 0);
        assertEquals(150f, data.getFloatExtra("ally", -1), 0);
        assertTrue(drawing.getWidth() < 200 && drawing.getHeight() < 150);
        // Maps the canvas point (100, 70), the middle of the band, into the cropped bitmap. For
        // example, with topx 50 and topy 60 it reads pixel (50, 10).
        assertEquals(255, Color.alpha(drawing.getPixel((int) (100 - topx), (int) (70 - topy))));
        // One stroke gives one recorded path.
        assertEquals(1, Tem_BrushActivity.brushPathList.size());
    }

    @Test
    public void emptyDrawingReturnsNothing() {
        // Confirms without painting anything. The screen must still close, but with
        // RESULT_CANCELED and no bitmap.
        click(R.id.btn_sure);

        assertTrue(brush.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(brush).getResultCode());
        assertNull(Tem_BrushActivity.resultBitmap);
    }

    @Test
    public void undoRedoAndEraser() {
        click(R.id.brush3);
        stroke(60, 70, 140, 70);
        // After a stroke the undo button is drawn at full alpha.
        assertEquals(1f, brush.findViewById(R.id.btn_go).getAlpha(), 0);

        click(R.id.btn_go);                      // undo
        assertTrue(canvas.isBrushEmpty());
        // (100, 70) lies in the middle of the stroke, so it is transparent once the stroke is
        // undone and opaque again after redo.
        assertEquals(0, Color.alpha(canvas.getBrushbit().getPixel(100, 70)));
        click(R.id.btn_back);                    // redo
        assertFalse(canvas.isBrushEmpty());
        assertEquals(255, Color.alpha(canvas.getBrushbit().getPixel(100, 70)));

        click(R.id.eraser);
        // A vertical eraser stroke at x = 100 from y = 40 to 100 crosses the band at (100, 70).
        // The point (130, 70), 30 px to the side, must keep its paint.
        stroke(90, 40, 110, 100);
        assertEquals(0, Color.alpha(canvas.getBrushbit().getPixel(100, 70)));
        assertEquals(255, Color.alpha(canvas.getBrushbit().getPixel(130, 70)));
    }

    @Test
    public void sizeBarSetsTheStrokeWidth() {
        click(R.id.brush3);
        midatix.github.com.base_libs.view.bubbleSeekbar.BubbleSeekBar size = brush.findViewById(R.id.myseek);
        size.setProgress(100);                   // 24dp
        stroke(40, 70, 160, 70);
        // (100, 80) is 10 px below the stroke's centre line. It is covered only when the stroke is
        // wide.
        assertEquals(255, Color.alpha(canvas.getBrushbit().getPixel(100, 80)));
        size.setProgress(0);                     // 2dp
        // Undoes the wide stroke, so the next check sees only the thin stroke.
        click(R.id.btn_go);
        stroke(40, 70, 160, 70);
        assertEquals(0, Color.alpha(canvas.getBrushbit().getPixel(100, 80)));
    }

    @Test
    public void proBrushBlocksSaveWhileProIsNotOwned() {
        // Choosing a pro brush shows the pro button. Confirming then neither closes the screen nor
        // stores a result.
        pickPaletteItem(2);                      // the first palette's first pro brush
        View pro = brush.findViewById(R.id.btn_pro);
        assertEquals(View.VISIBLE, pro.getVisibility());
        stroke(60, 70, 140, 70);
        click(R.id.btn_sure);

        assertFalse(brush.isFinishing());
        assertNull(Tem_BrushActivity.resultBitmap);
    }
}
