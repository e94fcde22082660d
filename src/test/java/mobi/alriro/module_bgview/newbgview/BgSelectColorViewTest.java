/*
 * Tests the collage editor's colour bar. A BgSelectColorView is built in BgScreens' editor
 * activity with a listener that records "position value" strings, then shown and tapped. It checks
 * that the bar lists 70 swatches, that a tap reports that swatch's colour, and that the selection
 * mark moves from one swatch to the other.
 */
package mobi.alriro.module_bgview.newbgview;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.banner.ui.BgScreens;
import nocrop.photoeditor.squarequick.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The collage editor's colour bar (QuickLiteTemplateActivity: bgColorView.setOnColorItemClick). */
@RunWith(RobolectricTestRunner.class)
public class BgSelectColorViewTest {
    @Before
    public void setUp() {
        BgScreens.prepare();
    }

    @Test
    public void tappedSwatchIsMarkedAndItsColourReported() {
        FragmentActivity editor = BgScreens.editor();
        BgSelectColorView bar = new BgSelectColorView(editor);
        List<String> picked = new ArrayList<>();
        // Records each click as, for example, "1 #000000" for the second swatch.
        bar.setOnColorItemClick((position, flag) -> picked.add(position + " " + flag.value));
        BgScreens.show(editor, bar);

        RecyclerView list = (RecyclerView) bar.getChildAt(0);
        assertEquals(70, list.getAdapter().getItemCount());
        BgScreens.tap(list, 1);
        // Tapping position 1 reports black and shows that swatch's mark.
        assertEquals(List.of("1 #000000"), picked);
        assertEquals(View.VISIBLE, BgScreens.item(list, 1).findViewById(R.id.selected_mark).getVisibility());
        BgScreens.tap(list, 0);
        // Tapping position 0 hides the mark on swatch 1 (INVISIBLE, not GONE) and reports white as
        // the second click.
        assertEquals(View.INVISIBLE, BgScreens.item(list, 1).findViewById(R.id.selected_mark).getVisibility());
        assertEquals("0 #FFFFFF", picked.get(1));
    }
}
