/*
 * Robolectric tests drive the multi editor that openEditor from MultiScreenBase reaches, and check
 * its pager. There is one square page per picked photo, each photo fitted whole with its aspect
 * ratio kept, on a white starting background. Further checks cover the layout of the background
 * bar and the tools, and a gallery pick with an unreadable file. Pages, photos and backgrounds are
 * found through the pager adapter's kept views, so both pages can be checked without swiping to
 * them first.
 */
package mobi.alriro.suqarequicklite.Multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.module_gallery.GalleryActivity;

import java.io.File;
import java.nio.file.Files;

import midatix.github.com.base_libs.Utils.AppHelper;
import nocrop.photoeditor.squarequick.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Each picked photo gets its own square page, photo fitted whole, on a white background. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MultiPagesTest extends MultiScreenBase {

    @Test
    public void eachPhotoIsFittedInItsOwnSquarePage() {
        TemplateMultiActivity editor = openEditor();
        // openEditor picks two pictures, so the adapter must report exactly two pages.
        assertEquals(2, pager(editor).getAdapter().getCount());

        // picked order: IMG_1.jpg (640x480, landscape), shot.png (720x1280, portrait)
        int[][] sizes = {{640, 480}, {720, 1280}};
        for (int i = 0; i < 2; i++) {
            View page = page(editor, i);
            assertTrue(page.getWidth() > 0);
            assertEquals("page " + i + " is square", page.getWidth(), page.getHeight());
            ImageView photo = photo(editor, i);
            assertEquals(ImageView.ScaleType.FIT_CENTER, photo.getScaleType());
            Bitmap picture = bitmapOf(photo.getDrawable());
            // The shown bitmap must keep its source ratio within 0.01, for example 640/480 ≈ 1.333
            // and 720/1280 = 0.5; any crop or stretch would change it.
            assertEquals(sizes[i][0] / (float) sizes[i][1], picture.getWidth() / (float) picture.getHeight(), 0.01f);
            // showsPicture samples checker-cell centres scaled into the bitmap, so it passes at
            // any size but fails for another photo or a shifted image.
            assertTrue("page " + i + " shows its photo", showsPicture(picture, sizes[i][0], sizes[i][1]));
            // each page starts on white
            Bitmap bg = background(editor, i);
            // Only the centre pixel is read; a white fill gives exactly Color.WHITE there.
            assertEquals(Color.WHITE, bg.getPixel(bg.getWidth() / 2, bg.getHeight() / 2));
        }
        // swiping goes to the second photo
        pager(editor).setCurrentItem(1);
        // The page change may be animated, so the looper runs briefly before the current item is
        // read.
        idle(50);
        assertEquals(1, pager(editor).getCurrentItem());
    }

    @Test
    public void theBackgroundBarWrapsItsPickerUnderThePagesAndTheToolsStayOnScreen() {
        TemplateMultiActivity editor = openEditor();
        ViewGroup bar = editor.findViewById(R.id.multi_bg_bar);
        // The bar's height equals its first child's, so the bar adds no space around the picker.
        assertEquals(bar.getChildAt(0).getHeight(), bar.getHeight());
        // top() gives window coordinates, so the bottom panel must begin at or below the pager's
        // lower edge.
        assertTrue(top(editor.findViewById(R.id.multi_panel_bottom)) >= top(pager(editor)) + pager(editor).getHeight());
        for (int id : new int[]{R.id.multi_date, R.id.multi_seekbar}) {
            View tool = editor.findViewById(id);
            // Each tool's bottom edge must lie within the decor view, so it is not pushed off
            // screen.
            assertTrue(top(tool) + tool.getHeight() <= editor.getWindow().getDecorView().getHeight());
        }
    }

    @Test
    public void aPickedFileThatIsNoPictureIsLeftOutAndTheOtherPhotosOpen() throws Exception {
        // the oldest file in the camera folder, the grid's last cell: bytes that are no picture
        File broken = new File(root, "DCIM/Camera/IMG_0.jpg");
        Files.write(broken.toPath(), "not a picture".getBytes());
        // Being 1,000,000 ms older than IMG_1.jpg makes it sort after the real photos.
        broken.setLastModified(img1.lastModified() - 1_000_000);
        GalleryActivity gallery = startFromHome(1, AppHelper.isMultiPicKey);
        // Cell 2 is IMG_1.jpg, cell 3 the broken file and cell 1 shot.png, so the broken file is
        // picked in the middle.
        tapCell(gallery, 2);
        tapCell(gallery, 3);
        tapCell(gallery, 1);
        // All three picks are accepted by the gallery; the unreadable one is dropped only on the
        // editor side.
        assertEquals(3, GalleryActivity.selectedUris.size());
        click(gallery, R.id.gallery_next);
        idle(250);
        host.follow();
        TemplateMultiActivity editor = (TemplateMultiActivity) host.front();
        waitFor(() -> pager(editor).getAdapter() != null, 5000);
        // With the broken file left out, shot.png moves up from third pick to page 1.
        assertEquals(2, pager(editor).getAdapter().getCount());
        layout(editor);
        assertTrue(showsPicture(bitmapOf(photo(editor, 1).getDrawable()), 720, 1280));
    }

    /**
     * Returns the view's y offset in window coordinates, so views in different parents can be
     * compared.
     */
    private static int top(View view) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        return xy[1];
    }
}
