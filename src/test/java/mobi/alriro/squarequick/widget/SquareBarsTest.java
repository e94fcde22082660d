/*
 * Checks three pieces of the square editor under Robolectric with native graphics. Tapping an
 * entry in the background list hands that colour resource to the listener. A gradient resource
 * renders from its first colour to its second. The export-size radio choice is written into the
 * static SysConfig.EXPORT_SIZE, and a new QualityLayout brings that choice back. Every test works
 * against the activity that setUp obtains from BgScreens.
 */
package mobi.alriro.squarequick.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.banner.ui.BgScreens;
import midatix.github.com.base_libs.res.BaseRes;
import mobi.alriro.squarequick.activity.SysConfig;
import mobi.alriro.squarequick.resource.manager.BgImageManager;
import mobi.alriro.squarequick.resource.manager.ColorManager;
import mobi.alriro.squarequick.resource.res.BgGradImageRes;
import mobi.alriro.squarequick.resource.res.BgImageRes;
import nocrop.photoeditor.squarequick.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The old square editor's background list and export-quality panel, as its editor builds them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquareBarsTest {
    /**
     * A fresh activity is fetched before each test, and every bar and panel under test is built
     * against it.
     */
    private FragmentActivity editor;

    @Before
    public void setUp() {
        BgScreens.prepare();
        editor = BgScreens.editor();
    }

    @Test
    public void tappingAColourGivesThatColourAsTheBackground() {
        BgListViewBar bar = new BgListViewBar(editor);
        // The bar lists ColorManager's resources, so list position 15 maps to the colour named
        // C18.
        bar.setBgResourcesManager(ColorManager.getSingletonManager(editor));
        final List<BaseRes> chosen = new ArrayList<>();
        // The listener collects each selection, and the test reads only the first one.
        bar.setSelectedListener(new BgListViewBar.SelectedListener() {
            @Override
            public void onSelected(BaseRes res, int pos) {
                chosen.add(res);
            }
        });
        // The bar is put on screen before the tap, so the RecyclerView has shown rows to tap.
        BgScreens.show(editor, bar);
        RecyclerView list = bar.findViewById(R.id.bg_list_view);

        BgScreens.tap(list, 15);
        assertEquals("C18", chosen.get(0).getName());
        // The chosen resource is a BgImageRes whose bitmap is filled with the colour, and one
        // pixel at (5, 5) stands for the whole fill.
        Bitmap bg = ((BgImageRes) chosen.get(0)).loadAssetOrResBitmap();
        assertEquals(Color.parseColor("#ff3e81"), bg.getPixel(5, 5));
    }

    @Test
    public void gradientBackgroundRunsFromTheFirstToTheSecondColour() {
        // The gradient entry is looked up by its localised name from R.string.gradient.
        BgGradImageRes gradient = (BgGradImageRes) BgImageManager.getSingletManager(editor)
                .getRes(editor.getString(R.string.gradient));
        gradient.setColor1(Color.GREEN);
        gradient.setColor2(Color.BLUE);
        Bitmap bg = gradient.loadAssetOrResBitmap();
        assertEquals(Color.GREEN, bg.getPixel(0, 0));
        // The far corner only needs a blue channel above 240 rather than exact Color.BLUE, which
        // allows for rounding at the end of the ramp.
        assertTrue(Color.blue(bg.getPixel(bg.getWidth() - 1, bg.getHeight() - 1)) > 240);
    }

    @Test
    public void chosenExportSizeIsKeptForTheNextPanel() {
        QualityLayout panel = BgScreens.show(editor, new QualityLayout(editor));
        ((RadioButton) panel.findViewById(R.id.radio_mini)).setChecked(true);
        // Checking the mini radio writes SysConfig.MINI into the static field at once, with no
        // confirm step.
        assertEquals(SysConfig.MINI, SysConfig.EXPORT_SIZE);

        // Writing LARGE by hand shows that a new panel does not take its checked button from this
        // field: it restores mini and writes MINI back into EXPORT_SIZE.
        SysConfig.EXPORT_SIZE = SysConfig.LARGE;
        QualityLayout again = new QualityLayout(editor);
        assertTrue(((RadioButton) again.findViewById(R.id.radio_mini)).isChecked());
        assertEquals(SysConfig.MINI, SysConfig.EXPORT_SIZE);
    }
}
