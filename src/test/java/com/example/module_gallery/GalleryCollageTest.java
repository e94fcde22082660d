/*
 * Drives the gallery in collage mode (start key 1 with isCollageKey) through the GalleryScreenBase
 * helpers. Taps on grid cells append to the static GalleryActivity.selectedUris, which feeds the
 * bottom strip, the "(n)" counter and the Next button, so tests read that list directly after each
 * action. idle and layout let queued main-thread work and RecyclerView binding run before views
 * are checked. Next hands the picks to the collage editor, which is checked by its class name.
 */
package com.example.module_gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import midatix.github.com.base_libs.Utils.AppHelper;
import nocrop.photoeditor.squarequick.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryCollageTest extends GalleryScreenBase {
    /**
     * Class name of the activity that Next must start in collage mode.
     */
    static final String EDITOR = "mobi.alriro.suqarequicklite.Template.QuickLiteTemplateActivity";

    private String count(GalleryActivity activity) {
        return ((TextView) activity.findViewById(R.id.gallery_num)).getText().toString();
    }

    @Test
    public void tapsFillTheStrip_xRemovesOne_deleteClearsAll() {
        GalleryActivity activity = startFromHome(1, AppHelper.isCollageKey);
        tapCell(activity, 0);
        // The grid shows the newest picture first (img2, shot, img1, as GalleryFolderTest checks),
        // so cells 0, 2, 0 give img2, img1, img2; one picture may be picked more than once.
        tapCell(activity, 2);
        tapCell(activity, 0);
        assertEquals(Arrays.asList(uriOf(img2), uriOf(img1), uriOf(img2)), GalleryActivity.selectedUris);
        // The counter shows the list size in brackets, and Next appears once anything is picked.
        assertEquals("(3)", count(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gallery_next).getVisibility());

        // The x of the strip's second picture.
        layout(activity);
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.gallery_recycler_view);
        // Position 1 holds img1. Removal works by position, so both copies of img2 stay.
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_delete).performClick();
        // Lets queued main-thread work run for 10 ms before the list and counter are read.
        idle(10);
        assertEquals(Arrays.asList(uriOf(img2), uriOf(img2)), GalleryActivity.selectedUris);
        assertEquals("(2)", count(activity));

        // gallery_delete clears every pick at once, which hides Next again.
        click(activity, R.id.gallery_delete);
        assertTrue(GalleryActivity.selectedUris.isEmpty());
        assertEquals("(0)", count(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.gallery_next).getVisibility());
    }

    @Test
    public void eachPickTellsTheStripOfOneNewThumbnail() {
        GalleryActivity activity = startFromHome(1, AppHelper.isCollageKey);
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.gallery_recycler_view);
        List<String> inserted = new ArrayList<>();
        // Records each insert as start+count. Three taps must give three one-item inserts at the
        // end; a whole-list refresh would record nothing.
        strip.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        tapCell(activity, 0);
        tapCell(activity, 1);
        tapCell(activity, 2);
        assertEquals(Arrays.asList("0+1", "1+1", "2+1"), inserted);
    }

    @Test
    public void theTwentyFirstPictureIsRefusedWithTheLimitToast() {
        GalleryActivity activity = startFromHome(1, AppHelper.isCollageKey);
        // i % 3 cycles through the three cells, repeating pictures, to reach the limit of 20.
        for (int i = 0; i < 20; i++) tapCell(activity, i % 3);
        assertEquals(20, GalleryActivity.selectedUris.size());
        // The 21st tap changes nothing and shows the selectmorethan20 toast.
        tapCell(activity, 1);
        assertEquals(20, GalleryActivity.selectedUris.size());
        assertEquals(activity.getString(R.string.selectmorethan20), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextOpensTheEditorWithUrisAndCount() {
        GalleryActivity activity = startFromHome(1, AppHelper.isCollageKey);
        tapCell(activity, 1);
        // Cell 1 (shot) then cell 0 (img2). The editor gets the URIs as strings in pick order
        // under "uris" and their count under "image_Number".
        tapCell(activity, 0);
        click(activity, R.id.gallery_next);
        // Allows 250 ms of main-thread time before looking for the started activity.
        idle(250);
        Intent started = nextStarted();
        assertEquals(EDITOR, started.getComponent().getClassName());
        assertEquals(new ArrayList<>(Arrays.asList(uriOf(shot).toString(), uriOf(img2).toString())),
                started.getStringArrayListExtra("uris"));
        assertEquals(2, started.getIntExtra("image_Number", 0));
        // After handing off, the gallery finishes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nextWithNothingPickedShowsItsToast() {
        // The editor's "pick again" entry (key 102) shows Next whatever the selection holds.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class);
        it.putExtra("start_activity_key", 102);
        GalleryActivity activity = start(it);
        click(activity, R.id.gallery_next);
        idle(250);
        // With nothing selected, Next shows longpic_selpic and the gallery stays open.
        assertEquals(activity.getString(R.string.longpic_selpic), ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void theTappedCellShowsHowOftenItWasPicked() {
        GalleryActivity activity = startFromHome(1, AppHelper.isCollageKey);
        tapCell(activity, 1);
        tapCell(activity, 1);
        GridView grid = grid(activity);
        // getChildAt counts from the first visible cell, hence the subtraction. Cell 1 picked
        // twice shows the badge "2".
        View cell = grid.getChildAt(1 - grid.getFirstVisiblePosition());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.layout_selected).getVisibility());
        assertEquals("2", ((TextView) cell.findViewById(R.id.num_selected)).getText().toString());
    }
}
