/*
 * Drives BlurActivity through the ResultScreens rule. Each test puts a picture, or null, in
 * AppHelper.pendingBitmap and starts the activity. It then lets the host run and draws the screen
 * once if it is still open. Saving at the starting strength stores a bitmap of the same size under
 * AppHelper.bitmapKey and records exactly one addBlurKey event. A strength of 3 closes the screen
 * with nothing stored and nothing recorded. A null picture closes the screen straight away.
 * Assertions read only the recorder's events list and the BitmapLoader store.
 */
package mobi.alriro.suqarequicklite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import base.lib.common.core.bitmap.BitmapLoader;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.view.bubbleSeekbar.BubbleSeekBar;
import mobi.alriro.suqarequicklite.Blur.BlurActivity;
import nocrop.photoeditor.squarequick.R;

/**
 * The blur tool as the result editor opens it: the current picture in AppHelper.pendingBitmap and
 * an intent for BlurActivity. Its result goes back under AppHelper.bitmapKey with the event
 * AppHelper.addBlurKey, which the editor reloads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurToolTest {
    /**
     * As a JUnit rule it is applied around each test, supplying the activity host, the event
     * recorder and the bitmap helpers.
     */
    @Rule
    public final ResultScreens screens = new ResultScreens();

    private BlurActivity open(Bitmap picture) {
        // The picture must be in place before start, because the activity opens with whatever
        // pendingBitmap holds.
        AppHelper.pendingBitmap = picture;
        BlurActivity activity = (BlurActivity) screens.host.start(new Intent(screens.host.app(), BlurActivity.class));
        // Runs the host's queued work for 200 so the activity's start-up finishes before any view
        // is used.
        screens.host.run(200);
        // A screen that closed during launch, as with a null picture, is not drawn.
        if (!activity.isFinishing()) {
            ResultScreens.draw(activity);
        }
        return activity;
    }

    @Test
    public void savingKeepsTheBrushedCentreSharpAndBlursTheRest() {
        // On a 200x200 checkerboard the centre pixel (100, 100) must match the source exactly,
        // while the corner at (2, 2) must come out mixed.
        Bitmap picture = ResultScreens.checkerboard(200, 200);
        BlurActivity activity = open(picture);
        // the brush starts at the middle of the picture; the strength bar starts at 40 (radius 10)
        assertEquals(40, ((BubbleSeekBar) activity.findViewById(R.id.blur_seekbar)).getProgress());
        activity.findViewById(R.id.b_save).performClick();
        // Running the host again lets the save finish before the store and the recorder are read.
        screens.host.run(200);

        Bitmap result = BitmapLoader.load(AppHelper.bitmapKey);
        assertNotNull(result);
        assertEquals(200, result.getWidth());
        assertEquals(200, result.getHeight());
        // The centre lies under the brush's starting point, so it stays identical to the source
        // pixel.
        assertEquals(picture.getPixel(100, 100), result.getPixel(100, 100));
        int corner = result.getPixel(2, 2);
        // A red channel strictly between 40 and 215 counts as a blend of the squares rather than
        // either square's own colour.
        assertTrue("the corner is blurred grey: " + Integer.toHexString(corner),
                Color.red(corner) > 40 && Color.red(corner) < 215);
        // Exactly one event is recorded: its type is addBlurKey and its value is true.
        assertEquals(1, screens.recorder.events.size());
        assertEquals(AppHelper.addBlurKey, screens.recorder.events.get(0).get("type"));
        assertEquals(true, screens.recorder.events.get(0).get("value"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theEraserSwitchesTheToolAndBack() {
        BlurActivity activity = open(ResultScreens.checkerboard(120, 80));
        // Switching to the eraser and back to the brush before saving must still give a stored
        // bitmap and a single event.
        activity.findViewById(R.id.b_erase).performClick();
        activity.findViewById(R.id.b_brush).performClick();
        activity.findViewById(R.id.b_save).performClick();
        screens.host.run(200);
        assertNotNull(BitmapLoader.load(AppHelper.bitmapKey));
        assertEquals(1, screens.recorder.events.size());
    }

    @Test
    public void strengthBelowFourLeavesThePictureAsItWas() {
        BlurActivity activity = open(ResultScreens.checkerboard(100, 100));
        ((BubbleSeekBar) activity.findViewById(R.id.blur_seekbar)).setProgress(3);
        activity.findViewById(R.id.b_save).performClick();
        screens.host.run(200);
        assertTrue(activity.isFinishing());
        assertTrue(screens.recorder.events.isEmpty());
        // Nothing was stored under bitmapKey in this test, so load returns null.
        assertEquals(null, BitmapLoader.load(AppHelper.bitmapKey));
    }

    @Test
    public void strengthDraggedDownToNoBlurRedrawsThePicture() {
        BlurActivity activity = open(ResultScreens.checkerboard(100, 100));
        View brush = activity.findViewById(R.id.brush_view);
        BubbleSeekBar bar = activity.findViewById(R.id.blur_seekbar);
        screens.host.run(200);
        // The flag is cleared after setup, so only the drag below can set it.
        shadowOf(brush).clearWasInvalidated();
        long t = SystemClock.uptimeMillis();
        // A down and up at x = 0 pull the bar to its minimum, and reaching 0 must still invalidate
        // the brush view.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 0, 1, 0));
        assertEquals(0, bar.getProgress());
        assertTrue(shadowOf(brush).wasInvalidated());
    }

    @Test
    public void withoutAPictureTheScreenCloses() {
        // With a null picture the activity finishes during launch, so open skips drawing it.
        BlurActivity activity = open(null);
        assertTrue(activity.isFinishing());
        assertFalse(screens.recorder.events.size() > 0);
    }

    @Test
    public void withoutAPictureTheToolButtonsDoNothing() {
        BlurActivity activity = open(null);
        // Clicks on a closing screen must neither throw nor record events.
        activity.findViewById(R.id.b_erase).performClick();
        activity.findViewById(R.id.b_brush).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(screens.recorder.events.size() > 0);
    }
}
