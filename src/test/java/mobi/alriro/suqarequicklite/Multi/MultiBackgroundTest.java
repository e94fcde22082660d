/*
 * Checks that each background chosen from the strip under the pages of TemplateMultiActivity
 * reaches both pages. The editor is opened with two photos through MultiScreenBase, which also
 * reads each page's background bitmap. Strip positions tested: 0 white, 1 black, 3 blur with a
 * level bar, 4 mosaic, 5 double blur, 6 gradient, 7 a gallery photo, 8 the colour panel and 9 a
 * downloaded group. Backgrounds derived from a photo are built per page from that page's photo and
 * compared by roughness with BitmapScaler copies. A picked photo is the same bitmap on both pages.
 * Cancelling a panel or the level bar restores the background from before.
 */
package mobi.alriro.suqarequicklite.Multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.module_gallery.GalleryActivity;

import java.io.File;
import java.io.FileOutputStream;

import app.collage.download.DownloadManager;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.crop.BitmapScaler;
import midatix.github.com.base_libs.view.adjustbar.AdjustBarView;
import nocrop.photoeditor.squarequick.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The background strip under the pages: every choice is applied to every page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MultiBackgroundTest extends MultiScreenBase {

    /**
     * Samples only three pixels: top-left, bottom-right, and half width at a third of the height.
     * A null bitmap never counts as solid.
     */
    private static boolean solid(Bitmap b, int color) {
        return b != null && b.getPixel(0, 0) == color && b.getPixel(b.getWidth() - 1, b.getHeight() - 1) == color
                && b.getPixel(b.getWidth() / 2, b.getHeight() / 3) == color;
    }

    private Bitmap photoBitmap(TemplateMultiActivity editor, int i) {
        return bitmapOf(photo(editor, i).getDrawable());
    }

    @Test
    public void whiteAndBlackFillEveryPage() {
        TemplateMultiActivity editor = openEditor();
        RecyclerView strip = strip(editor);
        // Black is chosen first and white second, so both switches are checked on each page.
        tap(strip, 1);
        assertTrue(solid(background(editor, 0), Color.BLACK));
        assertTrue(solid(background(editor, 1), Color.BLACK));
        tap(strip, 0);
        assertTrue(solid(background(editor, 0), Color.WHITE));
        assertTrue(solid(background(editor, 1), Color.WHITE));
    }

    @Test
    public void blurIsMadeFromEachPagesOwnPhotoAndFollowsItsLevelBar() {
        TemplateMultiActivity editor = openEditor();
        RecyclerView strip = strip(editor);
        tap(strip, 3);
        for (int i = 0; i < 2; i++) {
            Bitmap bg = background(editor, i);
            // The blur background is always 200 pixels wide.
            assertEquals(200, bg.getWidth());
            Bitmap plain = BitmapScaler.scale(photoBitmap(editor, i), 200, 200);
            // The blurred page must be less than a third as rough as the plain photo scaled to the
            // same 200x200.
            assertTrue("page " + i + " blurred", roughness(bg) * 3 < roughness(plain));
        }
        // each from its own photo: the landscape one is the less blue
        assertTrue(Color.blue(background(editor, 0).getPixel(100, 100)) + 40 < Color.blue(background(editor, 1).getPixel(100, 100)));

        // the chosen blur tapped again opens its level bar
        View adjust = editor.findViewById(R.id.multi_adjust);
        assertEquals(View.GONE, adjust.getVisibility());
        // A second tap on the blur already chosen opens its level bar instead of choosing it
        // again.
        tap(strip, 3);
        assertEquals(View.VISIBLE, adjust.getVisibility());
        AdjustBarView bar = (AdjustBarView) ((ViewGroup) adjust).getChildAt(0);
        layout(editor);
        // level 0: the plain (reduced) photos
        assertEquals("the level bar spans the screen", 1080, bar.getWidth());
        drag(bar.getAdjust_seek_bar(), 0f);
        assertEquals(0, bar.getAdjust_seek_bar().getProgress());
        for (int i = 0; i < 2; i++) {
            Bitmap plain = BitmapScaler.scale(photoBitmap(editor, i), 200, 200);
            // sameAs demands an exact match, so level 0 must be precisely the plain photo scaled
            // to 200x200.
            assertTrue("page " + i + " unblurred", plain.sameAs(background(editor, i)));
        }
        // Confirming hides the level bar and keeps the level.
        bar.findViewById(R.id.btn_adjust_enter).performClick();
        assertEquals(View.GONE, adjust.getVisibility());
    }

    @Test
    public void blurLevelMovedThenCancelledGoesBackToTheLevelBefore() {
        TemplateMultiActivity editor = openEditor();
        RecyclerView strip = strip(editor);
        tap(strip, 3);
        // The first tap chooses blur and the second opens the level bar.
        tap(strip, 3);
        View adjust = editor.findViewById(R.id.multi_adjust);
        AdjustBarView bar = (AdjustBarView) ((ViewGroup) adjust).getChildAt(0);
        layout(editor);
        drag(bar.getAdjust_seek_bar(), 0f);
        Bitmap plain = BitmapScaler.scale(photoBitmap(editor, 0), 200, 200);
        assertTrue(plain.sameAs(background(editor, 0)));
        // Cancel undoes the drag to level 0, so both pages are blurred again.
        bar.findViewById(R.id.btn_adjust_cancel).performClick();
        assertEquals(View.GONE, adjust.getVisibility());
        for (int i = 0; i < 2; i++) {
            Bitmap unblurred = BitmapScaler.scale(photoBitmap(editor, i), 200, 200);
            assertTrue("page " + i + " blurred again", roughness(background(editor, i)) * 3 < roughness(unblurred));
        }
    }

    @Test
    public void mosaicDoubleBlurAndGradientComeFromEachPagesOwnPhoto() {
        TemplateMultiActivity editor = openEditor();
        RecyclerView strip = strip(editor);

        tap(strip, 4);
        // The mosaic arrives asynchronously; this waits up to 5000 for both pages to grow past the
        // earlier 200 width.
        waitFor(() -> background(editor, 0).getWidth() > 200 && background(editor, 1).getWidth() > 200, 5000);
        for (int i = 0; i < 2; i++) {
            // the pixelated photo (the stand-in GL leaves it as it is): page i gets photo i's
            Bitmap bg = background(editor, i);
            // The mosaic background keeps the exact size of its page's photo.
            assertEquals(photoBitmap(editor, i).getWidth(), bg.getWidth());
            assertEquals(photoBitmap(editor, i).getHeight(), bg.getHeight());
        }

        tap(strip, 5);
        for (int i = 0; i < 2; i++) {
            Bitmap bg = background(editor, i);
            // The double blur is 400 wide and is compared with the photo scaled to 400x400.
            assertEquals(400, bg.getWidth());
            assertTrue(roughness(bg) * 3 < roughness(BitmapScaler.scale(photoBitmap(editor, i), 400, 400)));
        }

        tap(strip, 6);
        // The two photos are 640x480 and 720x1280, and pictureColor gives the expected colour at a
        // point of a photo that size.
        int[][] sizes = {{640, 480}, {720, 1280}};
        for (int i = 0; i < 2; i++) {
            Bitmap bg = background(editor, i);
            int w = sizes[i][0], h = sizes[i][1];
            // from the colour near the photo's top-left corner to the one near its bottom-right corner
            assertTrue(near(bg.getPixel(0, 0), pictureColor(1, 1, w, h), 30));
            assertTrue(near(bg.getPixel(bg.getWidth() - 1, bg.getHeight() - 1), pictureColor(w - 2, h - 2, w, h), 30));
        }
    }

    @Test
    public void photoPickedInTheGalleryBecomesEveryBackground() {
        TemplateMultiActivity editor = openEditor();
        tap(strip(editor), 7);
        // Entry 7 starts the gallery for a result, with request code 3 and start_activity_key 3.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(3, pick.requestCode);
        assertEquals(GalleryActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(3, pick.intent.getIntExtra("start_activity_key", 0));

        // The result carries img2's URI as a string under select_single_result_key.
        Intent picked = new Intent().putExtra("select_single_result_key", uriOf(img2).toString());
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        // This waits for page 0 to change from the 200-wide background, then idles so page 1 is
        // updated as well.
        waitFor(() -> background(editor, 0).getWidth() != 200, 5000);
        idle(10);
        Bitmap bg = background(editor, 0);
        // Both pages hold the very same bitmap instance.
        assertSame(bg, background(editor, 1));
        // IMG_2.jpg: the gallery's gradient, dark at the top-left, light at the bottom-right
        assertTrue(near(bg.getPixel(1, 1), Color.rgb(0, 0, 0x40), 30));
        assertTrue(near(bg.getPixel(bg.getWidth() - 2, bg.getHeight() - 2), Color.rgb(254, 254, 0x40), 30));
        // The width-to-height ratio must be 480:640, that is 0.75, within 0.01.
        assertEquals(480f / 640f, bg.getWidth() / (float) bg.getHeight(), 0.01f);
    }

    /** The colour list on show: the first page of the pager in the panel opened last. */
    private RecyclerView colourPage(TemplateMultiActivity editor) {
        // Layout runs first so child positions are set, and the last child of the container is the
        // panel opened most recently.
        layout(editor);
        ViewGroup panels = editor.findViewById(R.id.multi_bg_panel);
        View shown = panels.getChildAt(panels.getChildCount() - 1);
        assertEquals(View.VISIBLE, shown.getVisibility());
        ViewPager pager = shown.findViewById(R.id.view_pager);
        for (int c = 0; c < pager.getChildCount(); c++) {
            View child = pager.getChildAt(c);
            // The page on show is the child whose left edge equals the pager's scroll offset.
            if (child.getLeft() == pager.getScrollX()) return child.findViewById(R.id.recycler_view);
        }
        throw new AssertionError("the colour panel on show has no pages");
    }

    @Test
    public void colourGroupOpensItsPanelAndConfirmKeepsThePick() {
        TemplateMultiActivity editor = openEditor();
        View bottom = editor.findViewById(R.id.multi_panel_bottom);
        tap(strip(editor), 8);
        // Opening the panel makes the bottom bar INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, bottom.getVisibility());
        tap(colourPage(editor), 3);
        // Colour 3 is read at (10, 10) and must differ from the starting white.
        int chosen = background(editor, 0).getPixel(10, 10);
        assertTrue(chosen != Color.WHITE);
        assertTrue(solid(background(editor, 0), chosen));
        assertTrue(solid(background(editor, 1), chosen));
        // Close confirms the pick: the bottom bar is shown again, the container is emptied, and
        // the colour stays.
        editor.findViewById(R.id.close_button).performClick();
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(0, ((ViewGroup) editor.findViewById(R.id.multi_bg_panel)).getChildCount());
        assertTrue(solid(background(editor, 1), chosen));
    }

    @Test
    public void colourPickedThenCancelledFallsBackToTheBackgroundBefore() {
        TemplateMultiActivity editor = openEditor();
        // Black is chosen first, so that skip has a known background to fall back to.
        tap(strip(editor), 1);
        tap(strip(editor), 8);
        tap(colourPage(editor), 3);
        assertTrue(background(editor, 0).getPixel(10, 10) != Color.BLACK);
        // Skip discards the picked colour and restores black on both pages.
        editor.findViewById(R.id.skip_button).performClick();
        assertTrue(solid(background(editor, 0), Color.BLACK));
        assertTrue(solid(background(editor, 1), Color.BLACK));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.multi_panel_bottom).getVisibility());
    }

    @Test
    public void pictureOfADownloadedGroupBecomesTheBackground() throws Exception {
        // Builds a bg group named plaid with three .jpg pictures and adds it to the static bgList,
        // which puts it at strip position 9.
        NewBannerBean group = new NewBannerBean();
        group.setGroup("bg");
        group.setIcon("plaid");
        group.setEn("plaid");
        group.setNumber(3);
        group.setImgType(".jpg");
        group.setShow(true);
        group.setOnline(true);
        BaseCollageActivity.bgList.add(group);
        File dir = DownloadManager.getDirectory("/.newbackgroud/plaid");
        for (int i = 1; i <= 3; i++) {
            // Picture i is (100 + 10i) by 90 with red channel 40i, so picture 2 is 120x90 in
            // rgb(80, 90, 200).
            Bitmap b = Bitmap.createBitmap(100 + i * 10, 90, Bitmap.Config.ARGB_8888);
            b.eraseColor(Color.rgb(40 * i, 90, 200));
            try (FileOutputStream out = new FileOutputStream(new File(dir, i + ".jpg"))) {
                b.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        }
        TemplateMultiActivity editor = openEditor();
        tap(strip(editor), 9);
        RecyclerView list = editor.findViewById(R.id.multi_bg_panel).findViewById(R.id.recycler_view);
        assertNotNull(list);
        // List entry 1 is the second picture, the 120x90 one.
        tap(list, 1);
        for (int i = 0; i < 2; i++) {
            // a shop group is a pattern: its 120x90 picture is repeated over the whole background
            Bitmap bg = background(editor, i);
            // The tiled background is as wide as AppHelper.bgWidth.
            assertEquals((int) AppHelper.bgWidth, bg.getWidth());
            assertTrue(near(bg.getPixel(60, 45), Color.rgb(80, 90, 200), 8));
            // (180, 135) is the centre of the tile one step right of and one step below (60, 45),
            // so matching colours there show the pattern repeats. The tolerance of 8 absorbs JPEG
            // changes.
            assertTrue(near(bg.getPixel(120 + 60, 90 + 45), Color.rgb(80, 90, 200), 8));
        }
    }

    @Test
    public void colourPanelOpenedAgainShowsItsPages() {
        TemplateMultiActivity editor = openEditor();
        tap(strip(editor), 8);
        tap(colourPage(editor), 3);
        editor.findViewById(R.id.close_button).performClick();
        // Confirming a colour and then switching to the gradient leaves the panel closed before it
        // is reopened.
        tap(strip(editor), 6);

        tap(strip(editor), 8);
        // The reopened panel must show a page again; picking colour 4 from it must still work.
        tap(colourPage(editor), 4);
        Bitmap bg = background(editor, 1);
        // Page 1 ends up with a 200-wide background in one solid colour.
        assertEquals(200, bg.getWidth());
        assertTrue(solid(bg, bg.getPixel(0, 0)));
    }
}
