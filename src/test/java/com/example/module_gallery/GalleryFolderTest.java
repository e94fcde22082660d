/*
 * Checks the folder menu and the grid it drives, using the pictures GalleryScreenBase puts in the
 * media store. gridUris rebuilds each grid item's URI from the cursor row the adapter returns, so
 * the grid's order can be compared with the expected pictures. Folder rows are read by creating
 * and binding view holders from the popup's adapter directly, and a folder is chosen by clicking a
 * row's gallery_rl view. The grid is not refreshed at once after that click, so waitFor polls for
 * the new count for up to 5000 ms.
 */
package com.example.module_gallery;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.Utils.AppHelper;
import nocrop.photoeditor.squarequick.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryFolderTest extends GalleryScreenBase {

    private List<Uri> gridUris(GalleryActivity activity) {
        GridView grid = grid(activity);
        List<Uri> uris = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            // Each grid item is a Cursor on that row, and MediaUris.fromCursorId builds the
            // content URI from its id.
            uris.add(com.example.module_gallery.model.MediaUris.fromCursorId((android.database.Cursor) grid.getItemAtPosition(i)));
        }
        return uris;
    }

    @Test
    public void folderListHasAllFirstThenEachFolderWithNewestPictureAndCount_andGridFollowsTheChosenFolder() {
        GalleryActivity activity = startFromHome(1, AppHelper.isCollageKey);
        // The grid of "all": newest first, the small PNG and the hidden folder left out.
        List<Uri> expected = new ArrayList<>();
        expected.add(uriOf(img2));
        expected.add(uriOf(shot));
        expected.add(uriOf(img1));
        assertEquals(expected, gridUris(activity));

        click(activity, R.id.menu_ll);
        RecyclerView list = (RecyclerView) activity.folderPopup.getContentView().findViewById(R.id.select);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Recent comes first with the total of 3. Each folder follows with its own count: Camera
        // holds img1 and img2, Screenshots holds shot.
        assertEquals(3, adapter.getItemCount());
        String[] names = new String[3];
        String[] counts = new String[3];
        for (int i = 0; i < 3; i++) {
            // createViewHolder with view type 0, then bindViewHolder, fills a row outside any
            // layout, which is enough to read its texts and click it.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            names[i] = ((TextView) holder.itemView.findViewById(R.id.gallery_name)).getText().toString();
            counts[i] = ((TextView) holder.itemView.findViewById(R.id.gallery_num)).getText().toString();
        }
        assertEquals("Recent", names[0]);
        assertEquals("3", counts[0]);
        assertEquals("Camera", names[1]);
        assertEquals("2", counts[1]);
        assertEquals("Screenshots", names[2]);
        assertEquals("1", counts[2]);

        // Tapping "Screenshots" shows that folder's grid and names it in the menu.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 2);
        row.itemView.findViewById(R.id.gallery_rl).performClick();
        // Waits until the grid holds exactly the one Screenshots picture.
        waitFor(() -> grid(activity) != null && grid(activity).getAdapter() != null && grid(activity).getCount() == 1, 5000);
        List<Uri> one = new ArrayList<>();
        one.add(uriOf(shot));
        assertEquals(one, gridUris(activity));
        assertEquals("Screenshots", ((TextView) activity.findViewById(R.id.menu_tv)).getText().toString());
    }

    @Test
    public void aFolderHoldsOnlyItsOwnPicturesNotThoseOfASiblingWhoseNameItBegins() throws Exception {
        // Adds a picture in DCIM/Camera2, a folder whose name begins with Camera, timed 5,000,000
        // ms (about 83 minutes) before now.
        picture("DCIM/Camera2/IMG_3.jpg", 640, 480, System.currentTimeMillis() - 5_000_000);
        GalleryActivity activity = startFromHome(1, AppHelper.isCollageKey);
        click(activity, R.id.menu_ll);
        RecyclerView list = (RecyclerView) activity.folderPopup.getContentView().findViewById(R.id.select);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            if (!((TextView) row.itemView.findViewById(R.id.gallery_name)).getText().toString().equals("Camera")) continue;
            // Camera must still count 2, so pictures are matched to their exact folder, not to a
            // name prefix.
            assertEquals("2", ((TextView) row.itemView.findViewById(R.id.gallery_num)).getText().toString());
            row.itemView.findViewById(R.id.gallery_rl).performClick();
            // Recent now holds 4 pictures. The wait ends once the grid no longer shows 4, and then
            // only img2 and img1 may remain.
            waitFor(() -> grid(activity) != null && grid(activity).getAdapter() != null && grid(activity).getCount() != 4, 5000);
            List<Uri> own = new ArrayList<>();
            own.add(uriOf(img2));
            own.add(uriOf(img1));
            assertEquals(own, gridUris(activity));
            return;
        }
        // Reached only when no row is named Camera.
        throw new AssertionError("no Camera row");
    }
}
