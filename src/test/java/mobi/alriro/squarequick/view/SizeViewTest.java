/*
 * Tests SizeView, the square editor's canvas. Before each test a plain activity hosts a new
 * SizeView, sized by hand to 400x400 and given a 200x100 photo. Rotation tests build multi-pointer
 * MotionEvents with event() and fingers(), send them to the pic_view, and read the rotation and
 * scale from its display matrix. The sticker test adds, copies and removes stickers, idling the
 * main looper after each call.
 */
package mobi.alriro.squarequick.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.sticker2.Sticker;
import mobi.alriro.squarequick.widget.ImageLockSticker;
import nocrop.photoeditor.squarequick.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The old square editor's canvas: the photo turned with two fingers snaps to a right angle when
 * it ends within 5 degrees of one; stickers are added, copied by their copy handle and removed by
 * their delete handle.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SizeViewTest {
    private SizeView canvas;

    @Before
    public void aCanvasWithAPhoto() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The context is assigned before the SizeView is built.
        AppHelper.appContext = activity.getApplication();
        canvas = new SizeView(activity, null);
        activity.setContentView(canvas);
        // Measured and laid out by hand to exactly 400x400, so the finger positions around (200,
        // 200) fall at the canvas centre.
        canvas.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        canvas.layout(0, 0, 400, 400);
        canvas.setImageCenterBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
    }

    /**
     * Builds an event with one pointer per row of points; pointer ids equal row indexes. The other
     * obtain arguments are zero times, zero meta and button state, precision 1, device 0, edge
     * flags 0, source 0 and flags 0.
     */
    private static MotionEvent event(int action, float[][] points) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        return MotionEvent.obtain(0, 0, action, points.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Fingers at the ends of a 200 px line through (200, 200) at the given angle. */
    private static float[][] fingers(double degrees) {
        // Worked numbers: 0 degrees gives (100, 200) and (300, 200). 87 degrees gives dx ≈ 5.23
        // and dy ≈ 99.86, so (194.77, 100.14) and (205.23, 299.86).
        double r = Math.toRadians(degrees);
        float dx = (float) (100 * Math.cos(r)), dy = (float) (100 * Math.sin(r));
        return new float[][]{{200 - dx, 200 - dy}, {200 + dx, 200 + dy}};
    }

    @Test
    public void aTurnEndingNearARightAngleSnapsToIt() {
        PicViewTouch photo = canvas.findViewById(R.id.pic_view);
        float[][] start = fingers(0);
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, new float[][]{start[0]}));
        // Pointer index 1 is shifted into the action, so this is the second finger going down.
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), start));
        // The fingers turn 87 degrees and lift there, within 5 degrees of 90.
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, fingers(87)));
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), fingers(87)));

        float[] v = new float[9];
        photo.getDisplayMatrix().getValues(v);
        // atan2(skew Y, scale X) gives the matrix's rotation, which is 90 after the snap.
        assertEquals(90.0, Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X])), 0.01);
        // A length of 1 for (scale X, skew Y) means the snap turned the photo without scaling it;
        // the finger distance stays 200.
        assertEquals(1.0, Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]), 0.01);
    }

    @Test
    public void aTurnAfterTheFirstFingerLiftsAndComesBackStillSnaps() {
        PicViewTouch photo = canvas.findViewById(R.id.pic_view);
        float[][] start = fingers(0);
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, new float[][]{start[0]}));
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), start));
        // the first finger lifts and is put down again: the new pointer takes index 0
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP, start));
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN, start));
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, fingers(87)));
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), fingers(87)));

        float[] v = new float[9];
        photo.getDisplayMatrix().getValues(v);
        assertEquals(90.0, Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X])), 0.01);
    }

    @Test
    public void aStickerIsCopiedAndRemovedByItsHandles() {
        canvas.addSticker(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), "heart");
        // The main looper is idled after each sticker call before the sticker count is read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, canvas.getStickerCount());
        Sticker first = canvas.getSurfaceView().getCurRemoveSticker();
        // The sticker just added becomes the current one and is an ImageLockSticker.
        assertTrue(first instanceof ImageLockSticker);

        // The copy becomes the current sticker, a different object carrying the same name.
        canvas.copySticker();
        ShadowLooper.idleMainLooper();
        assertEquals(2, canvas.getStickerCount());
        Sticker copy = canvas.getSurfaceView().getCurRemoveSticker();
        assertNotSame(first, copy);
        assertEquals("heart", ((ImageLockSticker) copy).getName());

        // Removes the current sticker, the copy, so only the first one remains at index 0.
        canvas.editButtonClicked();
        ShadowLooper.idleMainLooper();
        assertEquals(1, canvas.getStickerCount());
        assertSame(first, canvas.getSurfaceView().getStickers().get(0).getSticker());
    }
}
