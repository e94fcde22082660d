package mobi.alriro.suqarequicklite.Multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;

import nocrop.photoeditor.squarequick.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The date stamp: shown on every page and drawn into the saved pictures; a second tap hides it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MultiDateTest extends MultiScreenBase {

    /** Pixels of the date's grey (#999999) in the bottom-right corner. */
    private static int greyInCorner(Bitmap b) {
        int n = 0;
        for (int y = b.getHeight() - 90; y < b.getHeight() - 10; y++) {
            for (int x = b.getWidth() - 320; x < b.getWidth() - 10; x++) {
                if (near(b.getPixel(x, y), 0xFF999999, 40)) n++;
            }
        }
        return n;
    }

    /** The saved pictures: [0] the landscape page (white above the photo), [1] the portrait one. */
    private Bitmap[] saved(TemplateMultiActivity editor) {
        Bitmap[] pages = new Bitmap[2];
        for (File f : saveAll(editor)) {
            Bitmap b = BitmapFactory.decodeFile(f.getPath());
            pages[near(b.getPixel(b.getWidth() / 2, 10), 0xFFFFFFFF, 12) ? 0 : 1] = b;
        }
        return pages;
    }

    /** Mean colour difference of two pictures over the bottom-right corner. */
    private static long cornerDifference(Bitmap a, Bitmap b) {
        long sum = 0;
        int n = 0;
        for (int y = a.getHeight() - 90; y < a.getHeight() - 10; y++) {
            for (int x = a.getWidth() - 320; x < a.getWidth() - 10; x++, n++) {
                int p = a.getPixel(x, y), q = b.getPixel(x, y);
                sum += Math.abs(((p >> 16) & 0xFF) - ((q >> 16) & 0xFF)) + Math.abs(((p >> 8) & 0xFF) - ((q >> 8) & 0xFF));
            }
        }
        return sum * 100 / n;
    }

    @Test
    public void dateShowsOnEveryPageAndInTheSavedPicturesUntilTappedOff() {
        // the phone's clock: 5 March 2024, 10:00 (month and day are written without a leading zero)
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.MARCH, 5, 10, 0, 0);
        SystemClock.setCurrentTimeMillis(day.getTimeInMillis());
        String today = "2024-3-5";
        TemplateMultiActivity editor = openEditor();
        View dateButton = editor.findViewById(R.id.multi_date);

        dateButton.performClick();
        for (int i = 0; i < 2; i++) {
            TextView date = page(editor, i).findViewById(R.id.multi_date_text);
            assertEquals(View.VISIBLE, date.getVisibility());
            assertEquals(today, date.getText().toString());
        }
        Bitmap[] stamped = saved(editor);
        assertTrue(stamped[0] != null && stamped[1] != null);
        // on the white below the landscape photo the grey date shows
        assertTrue(greyInCorner(stamped[0]) > 30);

        dateButton.performClick();
        for (int i = 0; i < 2; i++) {
            assertEquals(View.GONE, page(editor, i).findViewById(R.id.multi_date_text).getVisibility());
        }
        for (File f : saveDir.listFiles()) f.delete();
        Bitmap[] plain = saved(editor);
        assertEquals(0, greyInCorner(plain[0]));
        // the stamp is the only difference, on both pages
        for (int i = 0; i < 2; i++) {
            assertTrue("page " + i, cornerDifference(stamped[i], plain[i]) > 100);
        }
    }
}
