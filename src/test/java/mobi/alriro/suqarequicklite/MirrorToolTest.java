/*
 * Exercises MirrorActivity through ResultScreens. The picture is stored under AppHelper.bitmapKey
 * before launch, and a layout is chosen by tapping one of twenty entries in the list. Saving a
 * chosen layout replaces the stored bitmap and records an addMirrorKey event. The pictures come
 * from ResultScreens.halves, red on the left half and blue on the right. This lets a few sampled
 * pixels, each within a tolerance of 8, reveal which arrangement a layout produced. Layout 0 is
 * the starting one. Saving it unchanged leaves the stored picture alone and records nothing.
 */
package mobi.alriro.suqarequicklite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import base.lib.common.core.bitmap.BitmapLoader;
import midatix.github.com.base_libs.Utils.AppHelper;
import mobi.alriro.suqarequicklite.Mirror.MirrorActivity;
import mobi.alriro.suqarequicklite.Mirror.view.MirrorView;
import nocrop.photoeditor.squarequick.R;

/**
 * The mirror tool as the result editor opens it: the current picture under AppHelper.bitmapKey
 * (where the editor keeps it) and an intent for MirrorActivity. The result replaces the picture
 * under the same key, with the event AppHelper.addMirrorKey.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorToolTest {
    /**
     * The JUnit rule supplies the host, the recorder and the pixel helpers to each test.
     */
    @Rule
    public final ResultScreens screens = new ResultScreens();

    private MirrorActivity open(Bitmap picture) {
        // The picture goes under bitmapKey before start, because the activity loads it from there.
        BitmapLoader.putBitmap(AppHelper.bitmapKey, picture);
        MirrorActivity activity = (MirrorActivity) screens.host.start(new Intent(screens.host.app(), MirrorActivity.class));
        screens.host.run(200);
        return activity;
    }

    @Test
    public void theTwentyLayoutsAreListedAndTheChosenOneIsSaved() {
        // A 200x100 picture is wide, so the square output shows only part of it.
        MirrorActivity activity = open(ResultScreens.halves(200, 100));
        RecyclerView list = activity.findViewById(R.id.itemList);
        assertEquals(20, list.getAdapter().getItemCount());
        MirrorView mirror = activity.findViewById(R.id.mirrorView);
        // A freshly opened screen starts on layout 0.
        assertEquals(0, mirror.getType());

        // Tapping the second entry switches the MirrorView to type 1 at once, before any save.
        ResultScreens.tap(list, 1);
        assertEquals(1, mirror.getType());
        activity.findViewById(R.id.saveButton).performClick();
        screens.host.run(200);

        // layout 1: the picture's middle, then its mirror image: red | blue || blue | red
        Bitmap result = BitmapLoader.load(AppHelper.bitmapKey);
        assertNotNull(result);
        // The saved result is square, even though the source was 2:1.
        assertEquals(result.getWidth(), result.getHeight());
        int w = result.getWidth();
        int y = result.getHeight() / 2;
        // Samples at 10%, 40%, 60% and 90% across the middle row: the left panel gives red then
        // blue, and its mirrored copy gives blue then red.
        assertTrue(ResultScreens.near(Color.RED, result.getPixel(w / 10, y), 8));
        assertTrue(ResultScreens.near(Color.BLUE, result.getPixel(w * 4 / 10, y), 8));
        assertTrue(ResultScreens.near(Color.BLUE, result.getPixel(w * 6 / 10, y), 8));
        assertTrue(ResultScreens.near(Color.RED, result.getPixel(w * 9 / 10, y), 8));
        assertEquals(AppHelper.addMirrorKey, screens.recorder.events.get(0).get("type"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theScreenShowsThePicture() {
        MirrorActivity activity = open(ResultScreens.halves(200, 100));
        View window = activity.getWindow().getDecorView();
        // Draws the whole window into a bitmap, then samples every fourth pixel along the
        // MirrorView's middle row, offset by its position in the window.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        MirrorView mirror = activity.findViewById(R.id.mirrorView);
        int[] xy = new int[2];
        mirror.getLocationInWindow(xy);
        int red = 0, blue = 0;
        for (int x = xy[0]; x < xy[0] + mirror.getWidth(); x += 4) {
            int pixel = screen.getPixel(x, xy[1] + mirror.getHeight() / 2);
            red += ResultScreens.near(Color.RED, pixel, 8) ? 1 : 0;
            blue += ResultScreens.near(Color.BLUE, pixel, 8) ? 1 : 0;
        }
        // More than five hits for each colour shows the view really shows the picture rather than
        // a blank area.
        assertTrue("red " + red + ", blue " + blue, red > 5 && blue > 5);
    }

    @Test
    public void aFourPanelLayoutFillsEveryQuarter() {
        // A square 100x100 picture needs no cropping, and entry 14 is the four-panel layout.
        MirrorActivity activity = open(ResultScreens.halves(100, 100));
        ResultScreens.tap((RecyclerView) activity.findViewById(R.id.itemList), 14);
        activity.findViewById(R.id.saveButton).performClick();
        screens.host.run(200);
        Bitmap result = BitmapLoader.load(AppHelper.bitmapKey);
        int w = result.getWidth();
        // picture, its mirror image; below them the picture upside down and turned both ways
        assertTrue(ResultScreens.near(Color.RED, result.getPixel(w / 8, w / 4), 8));
        assertTrue(ResultScreens.near(Color.RED, result.getPixel(w * 7 / 8, w / 4), 8));
        assertTrue(ResultScreens.near(Color.RED, result.getPixel(w / 8, w * 3 / 4), 8));
        assertTrue(ResultScreens.near(Color.RED, result.getPixel(w * 7 / 8, w * 3 / 4), 8));
        // Inside the top-left panel, a quarter of the way in (3w/8), lies the picture's blue half.
        assertTrue(ResultScreens.near(Color.BLUE, result.getPixel(w * 3 / 8, w / 4), 8));
    }

    @Test
    public void draggingMovesThePartOfThePictureShown() {
        // A 400x100 picture is four times as wide as high, so layout 3 shows only its middle
        // strip.
        MirrorActivity activity = open(ResultScreens.halves(400, 100));
        ResultScreens.tap((RecyclerView) activity.findViewById(R.id.itemList), 3);
        MirrorView mirror = activity.findViewById(R.id.mirrorView);
        long t = SystemClock.uptimeMillis();
        // One down at x = 100, ten moves of 10 pixels each to x = 0, then up: a drag of 100 pixels
        // to the left.
        mirror.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            mirror.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100 - i * 10, 100, 0));
        }
        mirror.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 0, 100, 0));
        activity.findViewById(R.id.saveButton).performClick();
        screens.host.run(200);
        // layout 3 shows the picture's middle twice; dragging left brings its blue right part in
        Bitmap result = BitmapLoader.load(AppHelper.bitmapKey);
        int w = result.getWidth();
        // Blue at 10% across the middle row means the drag shifted the shown part toward the
        // picture's right half.
        assertTrue(ResultScreens.near(Color.BLUE, result.getPixel(w / 10, w / 2), 8));
    }

    @Test
    public void exportingTheWholePictureLayoutDrawsThePicture() {
        MirrorActivity activity = open(ResultScreens.halves(100, 100));
        MirrorView mirror = activity.findViewById(R.id.mirrorView);
        // Exports directly at the view's width without saving, to check that layout 0 draws the
        // picture unflipped.
        Bitmap result = mirror.exportBitmap(mirror.getWidth());
        int w = result.getWidth();
        assertTrue(ResultScreens.near(Color.RED, result.getPixel(w / 4, w / 2), 8));
        assertTrue(ResultScreens.near(Color.BLUE, result.getPixel(w * 3 / 4, w / 2), 8));
    }

    @Test
    public void savingTheUnchangedPictureSendsNothing() {
        // A 60x40 picture: after saving, the stored width is still 60, so the original was left in
        // place.
        Bitmap picture = ResultScreens.halves(60, 40);
        MirrorActivity activity = open(picture);
        activity.findViewById(R.id.saveButton).performClick();
        screens.host.run(200);
        assertTrue(activity.isFinishing());
        assertTrue(screens.recorder.events.isEmpty());
        assertEquals(60, BitmapLoader.load(AppHelper.bitmapKey).getWidth());
    }

    @Test
    public void withoutAPictureTheScreenCloses() {
        // Starting without open() leaves nothing under bitmapKey; the activity finishes, and
        // nothing is stored afterwards.
        MirrorActivity activity = (MirrorActivity) screens.host.start(new Intent(screens.host.app(), MirrorActivity.class));
        screens.host.run(200);
        assertTrue(activity.isFinishing());
        assertNull(BitmapLoader.load(AppHelper.bitmapKey));
    }
}
