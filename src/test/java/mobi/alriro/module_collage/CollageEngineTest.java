/*
 * Exercises the collage engine under Robolectric with native graphics, so bitmaps hold real pixels
 * that the tests can read back. setUp sets the static scale inputs that layouts are built against:
 * density 1 and a 600x600 maximum show size. build parses a template's layout data into a
 * LayoutItemCreator. collageOf places that layout in a 600x600 CollageView and gives each cell a
 * 60x60 bitmap in a single colour and a content Uri, so a cell's picture can be told apart by the
 * colour of one pixel. The tests then drive the cells directly (drag, tap, change, padding,
 * render) and read the colours, Uris and rectangles back. The last two tests use RotateImageView
 * on its own.
 */
package mobi.alriro.module_collage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import midatix.github.com.base_libs.Utils.AppHelper;
import mobi.alriro.module_collage.layout.PuzzleLayoutItem;
import mobi.alriro.module_collage.layout.puzzle.LayoutItem;
import mobi.alriro.module_collage.layout.puzzle.LayoutItemCreator;
import mobi.alriro.module_collage.layout.puzzle.LayoutParser;
import mobi.alriro.module_collage.layoutitem.PuzzleImageView;
import mobi.alriro.module_collage.util.ScreenScale;
import mobi.alriro.module_collage.view.RotateImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The collage engine the editor's collage mode runs on: the templates for every picture count
 * (assets/templates), a layout built from one, and the cell rules (tap to select, drag or change
 * to swap, padding, render for saving).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageEngineTest {
    private Activity activity;
    /**
     * Red, green and blue for cells 0, 1 and 2; collageOf indexes this array, so it can fill at
     * most three cells.
     */
    private final int[] colors = {Color.RED, Color.GREEN, Color.BLUE};

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AppHelper.appContext and density are static; they are set, along with the maximum show
        // size, before ScreenScale.create runs.
        AppHelper.appContext = activity.getApplicationContext();
        AppHelper.density = 1f;
        ScreenScale.setMaxShowSize(600, 600);
        ScreenScale.create(activity);
    }

    private LayoutItem build(Context context, PuzzleLayoutItem template, LayoutItemCreator creator) {
        // The parser writes the template's layout data into the creator, and build() then puts the
        // LayoutItem together from what was parsed.
        new LayoutParser().parse(template.getLayoutData(), creator);
        return creator.build();
    }

    @Test
    public void everyPictureCountHasTemplatesWithThatManyCellsAndTheDefaultsExist() {
        CollageTemplateManager manager = CollageTemplateManager.getInstance(activity);
        for (int count = 1; count <= 20; count++) {
            List<PuzzleLayoutItem> templates = manager.getTemplates(count);
            assertFalse("templates for " + count, templates.isEmpty());
            for (PuzzleLayoutItem template : templates) {
                assertNotNull(template.getTemplatePath(), template.getLayoutData());
                // The creator built with 100 lays the template out on a 100-unit side, so every
                // cell rectangle must fit within 0 to 100; the 100.01 bound allows for float
                // rounding.
                LayoutItem layout = build(activity, template, new LayoutItemCreator(activity, 100));
                assertEquals(template.getTemplatePath(), count, layout.getImageLayouts().size());
                for (PuzzleImageView cell : layout.getImageLayouts()) {
                    RectF r = cell.getLocationRect();
                    assertTrue(template.getTemplatePath(), r.left >= 0 && r.top >= 0 && r.right <= 100.01f && r.bottom <= 100.01f);
                }
            }
        }
        // the editor's per-count default template (getdefultnum) and the two-picture special case
        Map<Integer, Integer> defaults = new HashMap<>();
        // Each value is an index into the template list for that picture count, so the list must
        // be longer than the index: for two pictures, index 26 needs at least 27 templates.
        defaults.put(2, 26); defaults.put(3, 23); defaults.put(4, 21); defaults.put(5, 21); defaults.put(6, 14);
        defaults.put(7, 4); defaults.put(8, 6); defaults.put(9, 3); defaults.put(11, 6); defaults.put(12, 1);
        defaults.put(17, 7); defaults.put(18, 1); defaults.put(19, 4);
        for (Map.Entry<Integer, Integer> e : defaults.entrySet()) {
            assertTrue("default for " + e.getKey(), manager.getTemplates(e.getKey()).size() > e.getValue());
        }
        // For two pictures, index 43 must exist too.
        assertTrue(manager.getTemplates(2).size() > 43);
    }

    private CollageView collageOf(int count, List<Uri> uris) {
        // Always uses the first template for the count.
        PuzzleLayoutItem template = CollageTemplateManager.getInstance(activity).getTemplates(count).get(0);
        LayoutItem layout = build(activity, template, new LayoutItemCreator(activity));
        CollageView view = new CollageView(activity);
        activity.setContentView(view, new android.view.ViewGroup.LayoutParams(600, 600));
        view.setLayoutPuzzle(layout);
        for (int i = 0; i < count; i++) {
            // Pixel (1, 1) of this solid bitmap is what the tests sample to find out which picture
            // a cell holds.
            Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            Uri uri = Uri.parse("content://test/photo" + i);
            uris.add(uri);
            PuzzleImageView cell = layout.getImageLayouts().get(i);
            cell.setOriImageUri(uri);
            cell.setImageBitmap(bitmap);
        }
        // Measuring and laying out at 600x600 by hand gives every cell its rectangle without
        // waiting for a layout pass.
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 600);
        return view;
    }

    @Test
    public void draggingAPictureOntoAnotherCellSwapsThemAndUndoSwapsBack() {
        List<Uri> uris = new ArrayList<>();
        CollageView view = collageOf(3, uris);
        final List<Uri> reported = new ArrayList<>();
        view.setOnMoveListener(new CollageView.OnMoveListener() {
            @Override
            public void onMoveChanged() {
            }

            @Override
            public void onImagesSwapped(Uri fromUri, Uri toUri) {
                reported.add(fromUri);
                reported.add(toUri);
            }
        });
        LayoutItem layout = view.getSelectedLayout() == null ? null : view.getSelectedLayout();
        // No cell is selected before any touch.
        assertNull(layout);
        PuzzleImageView first = cellAt(view, 0);
        PuzzleImageView third = cellAt(view, 2);
        // finger moves from the first cell into the third one, then lifts
        RectF from = first.getLocationRect();
        RectF to = third.getLocationRect();
        // Swap mode goes on before the drag. The drag offset is the third cell's centre expressed
        // relative to the first cell's top-left corner.
        first.getLayoutPuzzle().setSwapMode(true);
        first.getLayoutPuzzle().dragImage(first, new PointF(to.centerX() - from.left, to.centerY() - from.top));
        long now = SystemClock.uptimeMillis();
        // Lifting the finger at the same point ends the drag, and the swap happens on release.
        first.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, to.centerX() - from.left, to.centerY() - from.top, 0));

        // Blue at (1, 1) means the third picture now sits in the first cell, and red means the
        // reverse.
        assertEquals(Color.BLUE, first.getmBitmap().getPixel(1, 1));
        assertEquals(Color.RED, third.getmBitmap().getPixel(1, 1));
        assertEquals(uris.get(2), first.getOriImageUri());
        assertEquals(uris.get(0), third.getOriImageUri());
        // The listener receives the dragged cell's old Uri first, then the target's.
        assertEquals(uris.get(0), reported.get(0));
        assertEquals(uris.get(2), reported.get(1));

        view.undo();
        assertEquals(Color.RED, first.getmBitmap().getPixel(1, 1));
        assertEquals(uris.get(0), first.getOriImageUri());
    }

    private PuzzleImageView cellAt(CollageView view, int index) {
        // Assumes the view's child order matches the layout's cell order.
        return (PuzzleImageView) view.getChildAt(index);
    }

    @Test
    public void tapSelectsACellTheNextTapDeselectsAndChangeSwapsWithTheNextCellTapped() {
        CollageView view = collageOf(3, new ArrayList<Uri>());
        final List<Boolean> edits = new ArrayList<>();
        view.setSelectedEditListener(new CollageView.SelectedEditListener() {
            @Override
            public void onSelectEdit(boolean isSet) {
                edits.add(isSet);
            }
        });
        PuzzleImageView second = cellAt(view, 1);
        // The first tap selects the cell; a second tap on the same cell clears the selection
        // completely.
        second.onTap();
        assertSame(second, view.getSelectedLayout().getSelectedImageLayout());
        second.onTap();
        assertNull(view.getSelectedLayout());

        second.onTap();
        // In change mode, tapping another cell while one is selected swaps their pictures: cell 1
        // then shows blue and cell 2 shows green.
        view.setChangeImage(true);
        cellAt(view, 2).onTap();
        assertEquals(Color.BLUE, second.getmBitmap().getPixel(1, 1));
        assertEquals(Color.GREEN, cellAt(view, 2).getmBitmap().getPixel(1, 1));
        // The listener gets true when a cell is selected, false when it is deselected, and false
        // again as its last call after the change swap.
        assertEquals(true, edits.get(0));
        assertEquals(false, edits.get(1));
        assertEquals(false, edits.get(edits.size() - 1));
    }

    @Test
    public void theSavedRenderShowsEachCellsPictureInItsPlace() {
        CollageView view = collageOf(3, new ArrayList<Uri>());
        Bitmap out = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // The render is 300x300, half the view's 600, so each cell centre is halved to sample it:
        // a centre at (150, 300) is read at (75, 150).
        view.drawCollage(new Canvas(out), 300, 300);
        for (int i = 0; i < 3; i++) {
            RectF r = cellAt(view, i).getLocationRect();
            assertEquals("cell " + i, colors[i], out.getPixel((int) (r.centerX() / 2), (int) (r.centerY() / 2)));
        }
    }

    @Test
    public void innerPaddingShrinksEveryCellInsideItsPlace() {
        CollageView view = collageOf(2, new ArrayList<Uri>());
        // A padding of 10 insets the shown rectangle by 10 from the cell's place; the test checks
        // the left and bottom edges.
        view.setPaddingLayout(10);
        for (int i = 0; i < 2; i++) {
            PuzzleImageView cell = cellAt(view, i);
            RectF place = cell.getLocationRect();
            RectF shown = cell.getShowRect();
            assertEquals(place.left + 10, shown.left, 0.01f);
            assertEquals(place.bottom - 10, shown.bottom, 0.01f);
        }
    }

    @Test
    public void twistingTwoFingersOnARotateImageViewTurnsIt() {
        RotateImageView view = new RotateImageView(activity, null);
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            // The two fingers start at (100, 100) and (200, 100), so the second is 100 px to the
            // right of the first.
            at[i].x = 100 + 100 * i;
            at[i].y = 100;
        }
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // The second finger's down event carries pointer index 1, shifted into the action.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // the second finger turns 30 degrees around the first
        at[1].x = 100 + 100 * (float) Math.cos(Math.toRadians(30));
        at[1].y = 100 + 100 * (float) Math.sin(Math.toRadians(30));
        // The second finger moves to about (186.6, 150), which is at 30 degrees from the first
        // finger, and getRotate must read 30 to within 0.5.
        view.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        assertEquals(30f, view.getRotate(), 0.5f);
    }

    @Test
    public void resetRotationAfterATurnAboutTheCentreBringsThePictureBack() {
        RotateImageView view = new RotateImageView(activity, null);
        // A 200x100 layout gives the view a size and centre before the first matrix is read.
        view.layout(0, 0, 200, 100);
        float[] before = new float[9];
        float[] after = new float[9];
        view.getImageViewMatrix().getValues(before);
        view.snapTo45();
        view.resetRotation();
        view.getImageViewMatrix().getValues(after);
        // A snap to 45 degrees followed by a rotation reset must leave all nine matrix values as
        // they were, to within 0.01.
        assertArrayEquals(before, after, 0.01f);
    }
}
