/*
 * Draws a 200x100 photo, red on the left half and blue on the right, and checks two pictures made
 * from it: createRoundThumb returns a 400x400 blurred square, and createGradientFromPair returns a
 * 512-pixel gradient between two sampled colours. NATIVE graphics mode makes Robolectric draw for
 * real, so the pixel reads are meaningful.
 */
package app.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.banner.ui.BgScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The pictures the collage editor makes from the first photo for "double blur" and "gradient". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {
    private Bitmap photo;

    @Before
    public void setUp() {
        BgScreens.prepare();
        // left half red, right half blue
        photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 100, 100, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(100, 0, 200, 100, paint);
    }

    @Test
    public void doubleBlurIsABlurredSquareOfThePhoto() {
        Bitmap thumb = BitmapUtils.createRoundThumb(photo);
        assertEquals(400, thumb.getWidth());
        assertEquals(400, thumb.getHeight());
        // Column 200 is the thumb's centre column, where the red and blue halves meet.
        int middle = thumb.getPixel(200, 20);
        // the red/blue edge is blurred into a mix of both
        assertTrue(Color.red(middle) > 40 && Color.blue(middle) > 40);
        // Column 30 lies well inside the red side, far enough from the blur to stay almost pure
        // red.
        int left = thumb.getPixel(30, 20);
        assertTrue(Color.red(left) > 200 && Color.blue(left) < 50);
    }

    @Test
    public void gradientRunsFromThePhotosTopLeftToItsBottomRightColour() {
        // (1,1) lies in the red half and (198,98) in the blue half; the third argument is 0.
        Bitmap gradient = BitmapUtils.createGradientFromPair(photo.getPixel(1, 1),
                photo.getPixel(photo.getWidth() - 2, photo.getHeight() - 2), 0);
        assertEquals(512, gradient.getWidth());
        int start = gradient.getPixel(0, 0);
        // Reading (511,511) needs a height of at least 512; the opposite corner holds the second
        // colour.
        int end = gradient.getPixel(511, 511);
        assertTrue(Color.red(start) > 240 && Color.blue(start) < 15);
        assertTrue(Color.blue(end) > 240 && Color.red(end) < 15);
    }
}
