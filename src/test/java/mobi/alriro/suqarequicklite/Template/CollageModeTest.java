/*
 * Robolectric tests that drive the template editor in collage mode on a 360x640dp xxhdpi screen.
 * Each test opens a fresh editor with two pictures, acts on real views (strip rows, sliders,
 * buttons, raw touch events) and checks the result through the collage view's getters. Loading and
 * re-laying cells does not finish within the action, so tests wait up to 5000 ms for `cellsLoaded`
 * before asserting on cells. Canvas shape and the saved render are read from the static fields
 * `ScreenScale.maxShowWidth`/`maxShowHeight` and `AppHelper.currentBitmap`, which the editor
 * writes. Results from other screens come back through `receiveResult` or through `host.run`,
 * which returns the activity now in front.
 */
package mobi.alriro.suqarequicklite.Template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.module_gallery.GalleryActivity;
import com.isseiaoki.simplecropview.crop.CropActivity;
import midatix.github.com.base_libs.Utils.AppHelper;
import mobi.alriro.common.widget.SinglePicBar;
import mobi.alriro.common.widget.ratio.RatioBarView;
import mobi.alriro.module_collage.CollageTemplateManager;
import mobi.alriro.module_collage.layout.puzzle.LayoutItem;
import mobi.alriro.module_collage.layoutitem.PuzzleImageView;
import mobi.alriro.module_collage.util.ScreenScale;
import mobi.alriro.suqarequicklite.squareSingPic.QuickLiteSinglePicActivity;
import nocrop.photoeditor.squarequick.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Two pictures picked in the gallery's collage mode (IMG_2.jpg, shot.png), then Next. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CollageModeTest extends TemplateScreenBase {
    @Test
    public void theStripOffersTheTemplatesForTheCountAndAPickReLaysThePhotos() {
        QuickLiteTemplateActivity editor = open(AppHelper.isCollageKey, 0, 1);
        RecyclerView strip = editor.findViewById(R.id.collage_icon_view);
        // The strip has exactly one row for each template that the manager lists for a count of
        // two.
        assertEquals(CollageTemplateManager.getInstance(editor).getTemplates(2).size(), strip.getAdapter().getItemCount());
        LayoutItem before = editor.collageView.getPuzzle();
        // Tags are compared rather than objects, because the editor starts on template 26 of the
        // two-picture list.
        assertEquals(CollageTemplateManager.getInstance(editor).getTemplates(2).get(26).getTag(), before.getTag());

        tap(strip, 3);
        // After the tap the cells reload for the new template, so the test waits before reading
        // the puzzle.
        waitFor(() -> cellsLoaded(editor), 5000);
        LayoutItem after = editor.collageView.getPuzzle();
        // `assertNotSame` shows that the pick installs a new `LayoutItem` rather than changing the
        // old one in place.
        assertNotSame(before, after);
        assertEquals(CollageTemplateManager.getInstance(editor).getTemplates(2).get(3).getTag(), after.getTag());
        // The new layout still has one cell for each of the two pictures.
        assertEquals(2, after.getImageLayouts().size());
    }

    @Test
    public void theBorderPanelSetsMarginRoundDottedLinesAndPadding() {
        QuickLiteTemplateActivity editor = open(AppHelper.isCollageKey, 0, 1);
        // In collage mode the bar item labelled `shadow_soft` opens the border panel, as the title
        // test below confirms.
        barItem(editor, editor.getString(R.string.shadow_soft));
        SeekBar round = editor.findViewById(R.id.border_round_bar);
        drag(round, 0.5f);
        // Roundness is the slider progress divided by 200, so progress 50 gives 0.25.
        assertEquals(round.getProgress() / 200f, editor.collageView.getLayoutRound(), 0.001f);
        drag(editor.findViewById(R.id.border_padding_bar), 0.3f);
        assertTrue(editor.collageView.getPaddingLayout() > 0);
        // The margin is recorded first, so the check only needs it to change, whatever value it
        // starts from.
        float margin = editor.collageView.getMarginLayout();
        drag(editor.findViewById(R.id.border_margin_bar), 0.6f);
        assertTrue(editor.collageView.getMarginLayout() != margin);
        // The dotted toggle must reach every cell of the current puzzle, not only the selected
        // one.
        press(editor.getWindow().getDecorView(), R.id.border_dotted_button);
        for (PuzzleImageView cell : editor.collageView.getPuzzle().getImageLayouts()) {
            assertTrue(cell.getDottedLine());
        }
    }

    @Test
    public void theBorderPanelFitsIts108DpWithEveryControlInReachAndEveryLabelWhole() {
        QuickLiteTemplateActivity editor = open(AppHelper.isCollageKey, 0, 1);
        barItem(editor, editor.getString(R.string.shadow_soft));
        // the title, the Layout/Border/Ratio tabs, the sliders with their labels, the toggle
        assertWhole(editor.findViewById(R.id.ll_menu_panel));
        // A swipe sends real touches through the window, so the slider must take input at the
        // place where it is actually drawn.
        swipe(editor, editor.findViewById(R.id.border_padding_bar), 0.02f, 0.5f);
        assertTrue(editor.collageView.getPaddingLayout() > 0);
        // Equal start and end fractions make this a tap at the toggle's centre.
        swipe(editor, editor.findViewById(R.id.border_dotted_button), 0.5f, 0.5f);
        for (PuzzleImageView cell : editor.collageView.getPuzzle().getImageLayouts()) {
            assertTrue(cell.getDottedLine());
        }
    }

    @Test
    public void theBorderPanelIsTitledAsTheItemThatOpensIt() {
        QuickLiteTemplateActivity editor = open(AppHelper.isCollageKey, 0, 1);
        barItem(editor, editor.getString(R.string.shadow_soft));
        assertEquals(editor.getString(R.string.shadow_soft), ((TextView) editor.findViewById(R.id.hint_text)).getText().toString());
    }

    /** Every label and bar under root lies whole on the screen; each label shows its one line whole. */
    private static void assertWhole(View root) {
        // Children are checked first, so every descendant is visited. The `instanceof` guard in
        // the loop condition keeps views that are not groups from being cast.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            assertWhole(((ViewGroup) root).getChildAt(i));
        }
        // Only visible labels and sliders are checked; any other view returns once its children
        // are done.
        if (!(root instanceof TextView || root instanceof SeekBar) || root.getVisibility() != View.VISIBLE) return;
        Rect r = new Rect();
        // `getGlobalVisibleRect` returns false when nothing shows, and a clipped view yields a
        // rect narrower or shorter than the view, so a view that is only partly visible fails.
        assertTrue(root + " on screen", root.getHeight() > 0 && root.getGlobalVisibleRect(r)
                && r.width() == root.getWidth() && r.height() == root.getHeight());
        if (root instanceof TextView) {
            TextView label = (TextView) root;
            // A label that wraps to a second line fails here, even if it would still fit.
            assertEquals(1, label.getLineCount());
            // The text layout's height must fit inside the view's height minus its top and bottom
            // padding; otherwise glyphs are cut.
            assertTrue(label.getText() + " whole", label.getLayout().getHeight()
                    <= label.getHeight() - label.getTotalPaddingTop() - label.getTotalPaddingBottom());
        }
    }

    /** A finger on the screen across the view, from one fraction of its width to another. */
    private void swipe(Activity screen, View view, float from, float to) {
        int[] at = new int[2];
        // The location is taken in window coordinates, because the events are dispatched to the
        // decor view.
        view.getLocationInWindow(at);
        // The swipe runs along the view's vertical middle. For a view 300 px wide at x 30, from
        // 0.02 and to 0.5 give x0 = 36 and x1 = 180.
        float y = at[1] + view.getHeight() / 2f, x0 = at[0] + view.getWidth() * from, x1 = at[0] + view.getWidth() * to;
        View window = screen.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // Down, move and up share the down time `t` and are 60 ms apart, so the window reads them
        // as one gesture.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, x1, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y, 0));
        // Waiting 600 ms lets the work posted by the gesture run before the caller asserts.
        idle(600);
    }

    @Test
    public void aRatioPickReshapesTheCanvas() {
        QuickLiteTemplateActivity editor = open(AppHelper.isCollageKey, 0, 1);
        // The `shadow_alt` item opens the ratio bar.
        barItem(editor, editor.getString(R.string.shadow_alt));
        RatioBarView ratios = find(panel(editor), RatioBarView.class);
        mobi.alriro.suqarequicklite.ResultScreens.tap((RecyclerView) ratios.findViewById(R.id.recycler_view), 8);
        // Row 8 of the ratio list gives a 16:9 canvas, read from the static show size.
        assertEquals(16f / 9f, ScreenScale.maxShowWidth / ScreenScale.maxShowHeight, 0.01f);
        // Reshaping reloads the cells; the test waits so it does not end while loading is still
        // going on.
        waitFor(() -> cellsLoaded(editor), 5000);
    }

    /** Taps cell i as a finger does; its picture bar opens. */
    private View openBar(QuickLiteTemplateActivity editor, int i) {
        // A finger touch selects the cell; the assert checks that the selection landed on this
        // same cell object.
        touch(editor, cell(editor, i));
        assertSame(cell(editor, i), editor.collageView.getSelectedLayout().getSelectedImageLayout());
        // The picture bar is looked up inside `sticker_layout`, where it is shown.
        return find(editor.findViewById(R.id.sticker_layout), SinglePicBar.class);
    }

    @Test
    public void theCellBarFlipsMirrorsRotatesZoomsAndMovesThePicture() {
        QuickLiteTemplateActivity editor = open(AppHelper.isCollageKey, 0, 1);
        PuzzleImageView cell = cell(editor, 0);
        View bar = openBar(editor, 0);
        press(bar, R.id.btn_flip);
        // Flip negates the vertical scale of the display matrix.
        assertTrue(values(cell.getDisplayMatrix())[Matrix.MSCALE_Y] < 0);
        press(bar, R.id.btn_mirror);
        // Mirror negates the horizontal scale in the same way.
        assertTrue(values(cell.getDisplayMatrix())[Matrix.MSCALE_X] < 0);
        float scale = cell.getScale();
        press(bar, R.id.btn_zoom_in);
        // Zoom in multiplies the scale by 1.2, so 1.0 becomes 1.2. Zoom out then brings it back to
        // within 0.01.
        assertEquals(scale * 1.2f, cell.getScale(), 0.01f);
        press(bar, R.id.btn_zoom_out);
        assertEquals(scale, cell.getScale(), 0.01f);
        float[] before = values(cell.getImageViewMatrix());
        press(bar, R.id.btn_zuo);
        // `btn_zuo` moves the picture 30 px left in the image-view matrix, with a tolerance of
        // half a pixel.
        assertEquals(before[Matrix.MTRANS_X] - 30, values(cell.getImageViewMatrix())[Matrix.MTRANS_X], 0.5f);
        press(bar, R.id.btn_rotate);
        float[] turned = values(cell.getImageViewMatrix());
        // After a quarter turn the cosine term is zero, so `MSCALE_X` drops to 0 whatever the
        // zoom.
        assertEquals(0, turned[Matrix.MSCALE_X], 0.001f);
    }

    private static float[] values(Matrix m) {
        // `getValues` fills the matrix's nine entries in row-major 3x3 order, which the
        // `Matrix.M*` indexes address.
        float[] v = new float[9];
        m.getValues(v);
        return v;
    }

    @Test
    public void draggingACellsPictureOntoTheOtherSwapsThem() {
        QuickLiteTemplateActivity editor = open(AppHelper.isCollageKey, 0, 1);
        PuzzleImageView first = cell(editor, 0), second = cell(editor, 1);
        Uri a = first.getOriImageUri(), b = second.getOriImageUri();
        RectF from = first.getLocationRect(), to = second.getLocationRect();
        // Events are dispatched straight to the first cell, so they use its own coordinates. The
        // target is the second cell's centre, shifted by the first cell's top-left corner.
        float x = to.centerX() - from.left, y = to.centerY() - from.top;
        long t = SystemClock.uptimeMillis();
        // The finger goes down at the first cell's centre.
        first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.width() / 2, from.height() / 2, 0));
        first.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        first.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        idle(600);
        // After the drop, each cell holds the other's original URI.
        assertEquals(b, first.getOriImageUri());
        assertEquals(a, second.getOriImageUri());
    }

    @Test
    public void replaceAndDeleteChangeTheCellsPhotos() {
        QuickLiteTemplateActivity editor = open(AppHelper.isCollageKey, 0, 1);
        press(openBar(editor, 1), R.id.btn_replace);
        // Replace asks for a picture with request code 3 and passes 3 as `start_activity_key`.
        IntentForResult pick = requested(editor, 3);
        assertEquals(3, pick.intent.getIntExtra("start_activity_key", 0));
        // The gallery's answer is imitated with one URI string under `select_single_result_key`.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("select_single_result_key", uriOf(img1).toString()));
        // The test waits until cell 1 both has loaded and shows `img1`.
        waitFor(() -> cellsLoaded(editor) && uriOf(img1).equals(cell(editor, 1).getOriImageUri()), 5000);
        // The cell's bitmap keeps the new picture's 640x480 shape, a ratio of about 1.333.
        assertEquals(640f / 480f, cell(editor, 1).getmBitmap().getWidth() / (float) cell(editor, 1).getmBitmap().getHeight(), 0.02f);

        // Waiting lets the previous bar settle before the cell is tapped again.
        idle(600);
        press(openBar(editor, 1), R.id.btn_del);
        // Deleting one of two cells leaves a one-cell puzzle, which is loaded again.
        waitFor(() -> editor.collageView.getPuzzle().getImageLayouts().size() == 1 && cellsLoaded(editor), 5000);
        // The surviving cell shows `img2`.
        assertEquals(uriOf(img2), cell(editor, 0).getOriImageUri());
    }

    @Test
    public void afterADeleteTheStyleBarIsStillOneListShowingItsItems() {
        QuickLiteTemplateActivity editor = open(AppHelper.isCollageKey, 0, 1);
        press(openBar(editor, 1), R.id.btn_del);
        waitFor(() -> editor.collageView.getPuzzle().getImageLayouts().size() == 1 && cellsLoaded(editor), 5000);
        TemplateShadowView bar = find(editor.findViewById(R.id.bg_container2), TemplateShadowView.class);
        // one inflated strip, no empty copy stacked over the list that holds the items
        assertEquals(1, bar.getChildCount());
        RecyclerView list = bar.findViewById(R.id.recycler_view);
        // Every item of the adapter is bound as a child, and there is at least one.
        assertTrue(list.getChildCount() > 0 && list.getChildCount() == list.getAdapter().getItemCount());
    }

    @Test
    public void addPhotoPicksOneMoreInTheGalleryAndTheCollageTakesThree() {
        QuickLiteTemplateActivity editor = open(AppHelper.isCollageKey, 0, 1);
        barItem(editor, editor.getString(R.string.bottom_11addimg));
        // Add photo opens `GalleryActivity` with request code 4 and asks it for mode 3.
        IntentForResult pick = requested(editor, 4);
        assertEquals(GalleryActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(3, pick.intent.getIntExtra("start_activity_key", 0));
        // the host opens the gallery; a tap on IMG_1.jpg hands it back to the editor
        GalleryActivity gallery = (GalleryActivity) host.run(300);
        waitFor(() -> grid(gallery).getCount() > 0, 5000);
        // Cell index 2 of the gallery grid is `IMG_1.jpg`.
        tapCell(gallery, 2);
        // `host.run` returning the editor shows that the gallery closed and handed its pick back.
        assertSame(editor, host.run(300));
        // The collage grows to three cells, and the test waits for all of them to load.
        waitFor(() -> editor.collageView.getPuzzle().getImageLayouts().size() == 3 && cellsLoaded(editor), 5000);
        RecyclerView strip = editor.findViewById(R.id.collage_icon_view);
        // The template strip is rebuilt with the manager's three-picture list.
        waitFor(() -> strip.getAdapter().getItemCount() == CollageTemplateManager.getInstance(editor).getTemplates(3).size(), 5000);
    }

    @Test
    public void cropGoesToTheCropScreenAndTheCutComesBackIntoTheCell() {
        QuickLiteTemplateActivity editor = open(AppHelper.isCollageKey, 0, 1);
        View bar = openBar(editor, 0);
        bar.findViewById(R.id.btn_crop).performClick();
        // Crop opens `CropActivity` with request code 114.
        IntentForResult request = requested(editor, 114);
        assertEquals(CropActivity.class.getName(), request.intent.getComponent().getClassName());
        Activity crop = host.run(300);
        ((ViewGroup) crop.findViewById(R.id.crop_options)).getChildAt(1).performClick();
        // Option 1 is picked before confirming; the square result below shows that it cuts a
        // square.
        crop.findViewById(R.id.crop_ok).performClick();
        // the host hands the crop screen's result back to the editor
        assertSame(editor, host.run(300));
        Bitmap shown = cell(editor, 0).getmBitmap();
        // The cell's new bitmap is square, so the cut came back into the cell.
        assertEquals(shown.getWidth(), shown.getHeight());
    }

    @Test
    public void saveRendersTheCollageAndOpensTheResultEditorWithIt() {
        QuickLiteTemplateActivity editor = open(AppHelper.isCollageKey, 0, 1);
        // Saving renders the collage into the static `AppHelper.currentBitmap` and starts the
        // single-picture editor.
        press(editor.getWindow().getDecorView(), R.id.save_image);
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(QuickLiteSinglePicActivity.class.getName(), started.getComponent().getClassName());
        Bitmap render = AppHelper.currentBitmap;
        // A square canvas gives a square render.
        assertEquals(render.getWidth(), render.getHeight());
        for (int i = 0; i < 2; i++) {
            RectF r = cell(editor, i).getLocationRect();
            // The cell centre is scaled from canvas units to render pixels. For example, a centre
            // at x 270 on a canvas 1080 wide, rendered 2160 wide, maps to pixel 540. A non-white
            // pixel there shows the photo was drawn.
            assertTrue("cell " + i, render.getPixel((int) (r.centerX() * render.getWidth() / ScreenScale.maxShowWidth),
                    (int) (r.centerY() * render.getHeight() / ScreenScale.maxShowHeight)) != Color.WHITE);
        }
    }

    @Test
    public void backLeavesForTheGalleryAtOnceOrAfterDiscardOnceEdited() {
        QuickLiteTemplateActivity editor = open(AppHelper.isCollageKey, 0, 1);
        // Without edits, back leaves at once for the gallery (mode 102, up to 20 pictures) and
        // finishes.
        back(editor);
        Intent gallery = shadowOf(editor).getNextStartedActivity();
        assertEquals(102, gallery.getIntExtra("start_activity_key", 0));
        assertEquals(20, gallery.getIntExtra("max_select_pic_key", 0));
        assertTrue(editor.isFinishing());

        QuickLiteTemplateActivity edited = open(AppHelper.isCollageKey, 0, 1);
        barItem(edited, edited.getString(R.string.shadow_soft));
        back(edited);
        // Once the border panel has been opened, two backs are pressed before the confirm dialog
        // is checked; the editor must not finish yet.
        back(edited);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(edited.isFinishing());
        // Confirming the dialog discards the edits and goes to the gallery in mode 102.
        ask.findViewById(R.id.confirm_dialog_ok).performClick();
        idle(100);
        assertEquals(102, shadowOf(edited).getNextStartedActivity().getIntExtra("start_activity_key", 0));
        assertTrue(edited.isFinishing());
    }
}
