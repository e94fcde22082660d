/*
 * Robolectric tests of the template editor in DIY mode, where each of two chosen pictures becomes
 * a free sticker on a 3:4 canvas. `openDiy` is called first in every test: it waits until both
 * stickers exist and lays the editor out, so sizes and matrices are current. The tests check the
 * canvas shape, the sticker bitmaps, that a ratio change keeps the stickers on the canvas, the
 * border panel with restore, and where back leads.
 */
package mobi.alriro.suqarequicklite.Template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.widget.SeekBar;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.sticker2.StickerItem;
import mobi.alriro.common.view.ShadowBitmapSticker;
import mobi.alriro.common.widget.ratio.RatioBarView;
import mobi.alriro.module_collage.util.ScreenScale;
import mobi.alriro.suqarequicklite.ResultScreens;
import nocrop.photoeditor.squarequick.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The gallery in DIY mode, two pictures (IMG_2.jpg 480x640, shot.png 720x1280), then Next. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DiyModeTest extends TemplateScreenBase {
    private QuickLiteTemplateActivity openDiy() {
        QuickLiteTemplateActivity editor = open(AppHelper.isDiyKey, 0, 1);
        // The stickers are added after the screen opens, so the test waits up to 5000 ms for both.
        waitFor(() -> editor.collageView.getSurfaceView().getDiyStickers().size() == 2, 5000);
        // A layout pass settles the view sizes before any test measures them.
        layout(editor);
        return editor;
    }

    @Test
    public void thePhotosBecomeFreeStickersOnAThreeByFourCanvas() {
        QuickLiteTemplateActivity editor = openDiy();
        assertEquals(3f / 4f, ScreenScale.maxShowWidth / ScreenScale.maxShowHeight, 0.01f);
        // DIY mode starts with this fixed background colour.
        assertEquals(Color.parseColor("#e4d8c0"), editor.collageView.getBgcolor());
        // Expected width/height ratios: 0.75 for the 480x640 picture and 0.5625 for the 720x1280
        // one.
        float[] ratios = {480f / 640f, 720f / 1280f};
        for (int i = 0; i < 2; i++) {
            // Each sticker's bitmap keeps its own picture's shape rather than being cut to a cell.
            Bitmap b = ((ShadowBitmapSticker) editor.collageView.getSurfaceView().getDiyStickers().get(i).getSticker()).getBitmap();
            assertEquals(ratios[i], b.getWidth() / (float) b.getHeight(), 0.02f);
        }
    }

    @Test
    public void aRatioReshapesTheCanvasAndKeepsThePhotosOnIt() {
        QuickLiteTemplateActivity editor = openDiy();
        barItem(editor, editor.getString(R.string.shadow_alt));
        RatioBarView ratios = find(editor.findViewById(R.id.effect_layout), RatioBarView.class);
        // In DIY mode, row 0 of the ratio list gives a square canvas.
        ResultScreens.tap((RecyclerView) ratios.findViewById(R.id.recycler_view), 0);
        assertEquals(1f, ScreenScale.maxShowWidth / ScreenScale.maxShowHeight, 0.01f);
        // The editor is laid out again so the stickers' matrices reflect the new canvas.
        layout(editor);
        for (StickerItem item : editor.collageView.getSurfaceView().getDiyStickers()) {
            // The sticker's own bounds, mapped through its display matrix, give where it sits on
            // the canvas. Its centre must stay inside the canvas on both axes.
            RectF r = new RectF(0, 0, item.getWidth(), item.getHeight());
            item.getDisplayMatrix().mapRect(r);
            assertTrue(r.centerX() > 0 && r.centerX() < ScreenScale.maxShowWidth);
            assertTrue(r.centerY() > 0 && r.centerY() < ScreenScale.maxShowHeight);
        }
    }

    @Test
    public void borderSetsTheFrameColourAndWidthAndRestoreTakesThemBack() {
        QuickLiteTemplateActivity editor = openDiy();
        int colour = editor.collageView.getFramercolorpos();
        // The render taken before any change is the reference that restore must match pixel for
        // pixel.
        Bitmap before = editor.collageView.getResultBitmap();
        barItem(editor, editor.getString(R.string.shadow_soft));
        View panel = editor.findViewById(R.id.bottom_select_color_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Tapping colour row 3 sets frame colour position 3.
        tap((RecyclerView) editor.findViewById(R.id.bg_select_recycler), 3);
        assertEquals(3, editor.collageView.getFramercolorpos());
        SeekBar width = editor.findViewById(R.id.seek_bar);
        int progress = width.getProgress();
        drag(width, 0.9f);
        assertTrue(width.getProgress() > progress);
        // A new frame colour and width change the rendered picture.
        assertFalse(before.sameAs(editor.collageView.getResultBitmap()));

        // Restore brings back the earlier colour and width, hides the panel, and gives a render
        // identical to the first one.
        editor.findViewById(R.id.btn_restore).performClick();
        idle(100);
        assertEquals(colour, editor.collageView.getFramercolorpos());
        assertEquals(progress, width.getProgress());
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(before.sameAs(editor.collageView.getResultBitmap()));
    }

    @Test
    public void backGoesToTheGalleryInDiyModeForUpToTheDiyCount() {
        QuickLiteTemplateActivity editor = openDiy();
        back(editor);
        Intent gallery = shadowOf(editor).getNextStartedActivity();
        assertEquals(102, gallery.getIntExtra("start_activity_key", 0));
        // In DIY mode the gallery allows one fewer than `AppHelper.maxImageCount` pictures and
        // keeps the DIY flag set.
        assertEquals(AppHelper.maxImageCount - 1, gallery.getIntExtra("max_select_pic_key", 0));
        assertTrue(gallery.getBooleanExtra(AppHelper.isDiyKey, false));
    }
}
