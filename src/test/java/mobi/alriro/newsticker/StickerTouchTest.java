/*
 * Tests StickerManager touch handling on a StickerTouchView frame that holds one 100x100 sticker.
 * The helpers show how a touch is picked up, how the sticker follows a drag and how a touch
 * elsewhere lets it go. touch feeds single-pointer MotionEvents to handleTouch, each stamped with
 * the down time of the latest ACTION_DOWN. centre maps the bitmap's middle through the display
 * matrix to find where the sticker sits on the canvas.
 */
package mobi.alriro.newsticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.sticker.touch.StickerTouchView;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.sticker.StickerManager;
import midatix.github.com.base_libs.sticker2.Sticker;
import midatix.github.com.base_libs.sticker2.StickerItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sticker canvas's touch handling (the collage editors' StickerManager with its StickerTouchView
 * frame): a sticker is picked by a touch, dragged, and let go by a touch on empty canvas.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerTouchTest {
    private StickerManager manager;
    private StickerTouchView frame;
    private StickerItem item;
    /**
     * Kept so MOVE and UP events carry the down time of their gesture.
     */
    private long down;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppHelper.appContext = app;
        AppHelper.init();
        frame = new StickerTouchView(app);
        manager = new StickerManager();
        manager.attachPanel(frame, false);
        manager.enableDraw();
        Sticker sticker = new Sticker(100);
        sticker.setBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        item = new StickerItem(sticker);
        manager.addSticker(item);
    }

    private void touch(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            down = SystemClock.uptimeMillis();
        }
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        manager.handleTouch(e, false, null);
        // Handed back to the event pool once the manager has handled it.
        e.recycle();
    }

    private float[] centre() {
        // (50,50) is the middle of the 100x100 bitmap in its own coordinates.
        float[] p = {50, 50};
        item.getDisplayMatrix().mapPoints(p);
        return p;
    }

    @Test
    public void aTouchedStickerIsPickedAndFollowsTheFinger() {
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        assertSame(item, frame.getSticker());
        assertTrue(frame.selected);
        touch(MotionEvent.ACTION_MOVE, 80, 110);
        touch(MotionEvent.ACTION_UP, 80, 110);
        float[] c = centre();
        // The finger moved by (+30,+60) from (50,50), and the centre lands at (80,110) within half
        // a pixel.
        assertEquals(80f, c[0], 0.5f);
        assertEquals(110f, c[1], 0.5f);
        // the move is kept after the finger lifts
        assertTrue(!item.getTranslateTotal().equals(new Matrix()));
    }

    @Test
    public void aTouchOnEmptyCanvasLetsTheStickerGo() {
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(MotionEvent.ACTION_UP, 50, 50);
        // (400,400) lies outside the 100x100 sticker.
        touch(MotionEvent.ACTION_DOWN, 400, 400);
        assertNull(frame.getSticker());
        assertTrue(!frame.selected);
    }
}
