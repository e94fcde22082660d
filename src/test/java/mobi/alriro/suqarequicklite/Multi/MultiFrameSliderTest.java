package mobi.alriro.suqarequicklite.Multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import nocrop.photoeditor.squarequick.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The frame-size slider shrinks the photo frame of every page by the same share, down to 20 %. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MultiFrameSliderTest extends MultiScreenBase {

    @Test
    public void slidingShrinksEveryPhotoFrameFromItsFullSize() {
        TemplateMultiActivity editor = openEditor();
        int[] fullW = new int[2];
        int[] fullH = new int[2];
        for (int i = 0; i < 2; i++) {
            fullW[i] = photo(editor, i).getWidth();
            fullH[i] = photo(editor, i).getHeight();
            assertTrue(fullW[i] > 0);
        }
        SeekBar slider = editor.findViewById(R.id.multi_seekbar);

        drag(slider, 0.3f);
        int p = slider.getProgress();
        assertTrue("progress " + p, p > 10 && p < 50);
        for (int i = 0; i < 2; i++) {
            ViewGroup.LayoutParams lp = photo(editor, i).getLayoutParams();
            assertEquals((int) (fullW[i] * (100 - p) * 0.01d), lp.width);
            assertEquals((int) (fullH[i] * (100 - p) * 0.01d), lp.height);
        }
        // a second slide starts again from the full size, it does not compound
        layout(editor);
        drag(slider, 0.1f);
        int q = slider.getProgress();
        assertTrue(q < p);
        ImageView first = photo(editor, 0);
        assertEquals((int) (fullW[0] * (100 - q) * 0.01d), first.getLayoutParams().width);
        // the slide is an edit: saving is enabled
        assertTrue(editor.findViewById(R.id.multi_save).isEnabled());
    }

    @Test
    public void slidingToTheEndStopsAtAFifthOfTheFrame() {
        TemplateMultiActivity editor = openEditor();
        int fullW = photo(editor, 1).getWidth();
        int fullH = photo(editor, 1).getHeight();
        SeekBar slider = editor.findViewById(R.id.multi_seekbar);

        drag(slider, 1.5f);
        assertEquals(100, slider.getProgress());
        for (int i = 0; i < 2; i++) {
            ViewGroup.LayoutParams lp = photo(editor, i).getLayoutParams();
            assertTrue("frame " + i + " kept", lp.width > 0 && lp.height > 0);
        }
        // both pages are the same size on screen, so the shared minimum is a fifth of that size
        assertEquals((int) (fullW * 0.2d), photo(editor, 1).getLayoutParams().width);
        assertEquals((int) (fullH * 0.2d), photo(editor, 1).getLayoutParams().height);
    }
}
