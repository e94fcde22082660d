/*
 * Drives the collage editor under Robolectric through each tool and cell or picture action that
 * hands work to another screen, and checks that the result lands back in the collage. Each test
 * builds the editor with editor(), which puts the picture uris both into
 * GalleryActivity.selectedUris and into the intent, then waits until the cells or DIY pictures
 * hold bitmaps. The helpers tap a bottom-bar item found by its label, then check the next
 * started-for-result intent's request code and target class. They drive the started screen through
 * host.run and confirm with handBack that it finished and the editor is in front again. Statics
 * such as AppHelper, DownloadManager, ResourceDownloader and PatternView.patternPage carry data
 * between screens, so @After finishes every open screen and stops the download service.
 */
package mobi.alriro.suqarequicklite.Template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.banner.ui.BgScreens;
import app.collage.download.DownloadManager;
import app.collage.download.ResourceDownloader;
import app.pattern.BgImageRes;
import app.pattern.PatternStore;
import app.pattern.BannerItemView;
import app.pattern.PatternView;
import com.example.module_gallery.GalleryActivity;
import com.example.module_gallery.GalleryScreenBase;
import com.example.module_shop.ShopTestAccess;
import com.example.module_shop.shop.activity.BannerLayoutActivity;
import com.isseiaoki.simplecropview.crop.CropActivity;
import com.isseiaoki.simplecropview.crop.CropForOnepicActivity;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.FileUtils;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.res.BaseImageRes;
import midatix.github.com.base_libs.sticker2.StickerItem;
import midatix.github.com.diy_sticker.NewCutoutActivity;
import midatix.github.com.diy_sticker.NewDiystickerActivity;
import mobi.alriro.brushcanvas.activity.Tem_BrushActivity;
import mobi.alriro.common.view.ShadowBitmapSticker;
import mobi.alriro.module_collage.layoutitem.PuzzleImageView;
import mobi.alriro.module_gpuimage.activity.QuickLiteAdjustFilterActivity;
import mobi.alriro.newsticker.StickerScreens;
import mobi.alriro.newsticker.activity.StickerActivity;
import mobi.alriro.newsticker.activity.adapter.Sticker2Adapter;
import mobi.alriro.textsticker.newText.AddTextActivity;
import mobi.alriro.textsticker.newText.AddTextEditAct;
import nocrop.photoeditor.squarequick.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import squarequick.standin.DownloadServiceInProcess;
import squarequick.standin.ResourceServer;

/**
 * The jobs the collage editor hands to other screens, started as the gallery starts the editor:
 * each item opens its screen with what the editor hands over, and the result comes back into the
 * collage.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsFromEditorTest extends GalleryScreenBase {

    /**
     * Runs before each test so the service is up before any screen binds to it; closeScreens stops
     * it again once the screens are gone.
     */
    @Before
    public void downloadService() {
        // FileDownloader's service answers binds as on a phone (the sticker picker's downloads bind)
        DownloadServiceInProcess.start(host.app());
    }

    /** Closes the screens left open, as leaving the app does (their statics and subscriptions end). */
    @After
    public void closeScreens() {
        // Finishes the front screen, then lets the host follow to what is now shown, until
        // host.front() returns null; the loop therefore ends only when no screen is left open.
        for (Activity front = host.front(); front != null; front = host.front()) {
            front.finish();
            host.follow();
        }
        // Stopped only after the screens are closed, so none of them still holds a bind when the
        // service goes away.
        DownloadServiceInProcess.stop();
    }

    /** The editor as the gallery's Next opens it. */
    private QuickLiteTemplateActivity editor(boolean diy, File... pictures) {
        // Each picture is registered twice: its Uri goes into the static
        // GalleryActivity.selectedUris, as the gallery leaves it, and its string goes into the
        // uris extra that the editor reads.
        ArrayList<String> uris = new ArrayList<>();
        for (File f : pictures) {
            Uri uri = uriOf(f);
            GalleryActivity.selectedUris.add(uri);
            uris.add(uri.toString());
        }
        // The extras copy the gallery's Next: uris, image_Number as the count (2 for img1 and
        // img2), and the DIY flag under AppHelper.isDiyKey.
        Intent it = new Intent(host.app(), QuickLiteTemplateActivity.class);
        it.putStringArrayListExtra("uris", uris);
        it.putExtra("image_Number", uris.size());
        it.putExtra(AppHelper.isDiyKey, diy);
        QuickLiteTemplateActivity editor = (QuickLiteTemplateActivity) host.start(it);
        // Pictures load asynchronously. DIY mode waits for one DIY sticker per picture; grid mode
        // waits for bitmaps in cells 0 and 1, so it assumes at least two pictures. Both waits give
        // up after 5000 ms.
        waitFor(() -> diy ? editor.collageView.getSurfaceView().getDiyStickers().size() == pictures.length
                : cell(editor, 0).getmBitmap() != null && cell(editor, 1).getmBitmap() != null, 5000);
        // A further 600 ms lets layout and any post-load work settle before a test taps anything.
        host.run(600);
        return editor;
    }

    /** The tiles of the pattern group shown at this page of the pattern editor. */
    static RecyclerView patternTiles(int group) {
        // PatternView.patternPage is static, so this works only while a pattern editor is open;
        // setCurrentItem without smooth scrolling moves the pager at once.
        ViewPager groups = PatternView.patternPage.findViewById(R.id.pager_view);
        groups.setCurrentItem(group, false);
        // The layout pass gives the pages their positions. The shown page is then the child whose
        // left edge equals the pager's scrollX, because a ViewPager's child order need not match
        // its page order.
        BgScreens.layout(groups.getRootView());
        for (int i = 0; i < groups.getChildCount(); i++) {
            BannerItemView page = (BannerItemView) groups.getChildAt(i);
            if (page.getLeft() == groups.getScrollX()) return page.colorList;
        }
        throw new AssertionError("no page " + group);
    }

    /**
     * Cell i of the grid collage, taken from the puzzle's image layouts in their list order.
     */
    private static PuzzleImageView cell(QuickLiteTemplateActivity editor, int i) {
        return editor.collageView.getPuzzle().getImageLayouts().get(i);
    }

    /** Taps the item of the editor's bottom bar that shows this label. */
    private void tapBar(QuickLiteTemplateActivity editor, int label) {
        // Labels are compared as resolved text, so the item is found wherever it sits in the bar.
        String text = editor.getString(label);
        RecyclerView bar = ((View) editor.findViewById(R.id.bg_container2)).findViewById(R.id.recycler_view);
        for (int i = 0; i < bar.getAdapter().getItemCount(); i++) {
            // Each position is scrolled into view first, because a RecyclerView keeps view holders
            // only for laid-out rows and findViewHolderForAdapterPosition returns null for the
            // rest.
            bar.scrollToPosition(i);
            idle(10);
            RecyclerView.ViewHolder row = bar.findViewHolderForAdapterPosition(i);
            if (text.equals(((TextView) row.itemView.findViewById(R.id.item_label)).getText().toString())) {
                row.itemView.performClick();
                idle(10);
                return;
            }
        }
        // Reached only when no row's label matches, for example an item that the current mode's
        // bar does not show.
        throw new AssertionError("no bar item " + text);
    }

    /** A quick finger tap on the canvas at (x, y). */
    private void tap(View view, float x, float y) {
        // DOWN and UP share one downTime and are 50 ms apart, a short tap at (x, y) in the view's
        // own coordinates.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The 600 ms idle lets any work the tap posts run before the caller checks the result.
        idle(600);
    }

    /** Taps the DIY collage's top picture, then its edit handle, which opens the picture bar. */
    private ShadowBitmapSticker openPictureBar(QuickLiteTemplateActivity editor) {
        // The last DIY sticker is the picture drawn on top, so a tap at its centre selects it and
        // not one below.
        View canvas = editor.collageView.getSurfaceView();
        List<StickerItem> pictures = editor.collageView.getSurfaceView().getDiyStickers();
        StickerItem item = pictures.get(pictures.size() - 1);
        // p holds two points in sticker coordinates, the centre and the top-right corner (width,
        // 0). mapPoints turns both into canvas coordinates in place; a 200x100 sticker starts as
        // (100, 50) and (200, 0) before its display matrix is applied.
        float[] p = {item.getWidth() / 2f, item.getHeight() / 2f, item.getWidth(), 0};
        item.getDisplayMatrix().mapPoints(p);
        tap(canvas, p[0], p[1]);
        // The canvas is drawn once into a scratch ARGB_8888 bitmap of its own size between the two
        // taps, so the selection is rendered before the tap on the corner handle.
        canvas.draw(new Canvas(Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888)));
        tap(canvas, p[2], p[3]);
        // The cast assumes the top DIY picture is a ShadowBitmapSticker; the tests read its bitmap
        // before and after a tool to see the change.
        return (ShadowBitmapSticker) item.getSticker();
    }

    /**
     * Writes a blank w x h ARGB_8888 bitmap as a quality-100 PNG, creating the parent folders
     * first. The clip test uses it for a 120x90 full sticker and a 40x30 thumbnail.
     */
    private static void png(File file, int w, int h) throws Exception {
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Takes rather than peeks the next started-for-result intent, so each call consumes one start.
     * It checks the request code and compares the target by class name.
     */
    private IntentForResult requested(Activity editor, int requestCode, Class<?> screen) {
        IntentForResult r = shadowOf(editor).getNextStartedActivityForResult();
        assertNotNull("nothing started", r);
        assertEquals(requestCode, r.requestCode);
        assertEquals(screen.getName(), r.intent.getComponent().getClassName());
        return r;
    }

    /** The screen finished: the host hands its result back to the editor, which comes to the front again. */
    private void handBack(Activity editor, Activity screen) {
        // The screen must already be finishing. The 300 ms run then delivers its result, and the
        // editor must be the front screen again, checked by identity.
        assertTrue(screen.isFinishing());
        host.run(300);
        assertSame(editor, host.front());
    }

    /** The picture bar's filter: the filter screen opens on the picture (request 113), OK hands it back. */
    private void filterWithTheFilterScreen(QuickLiteTemplateActivity editor) {
        // The start can come after a delay, so the peek is polled for up to 5000 ms before
        // requested() takes it.
        editor.findViewById(R.id.btn_adjust).performClick();
        waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult() != null, 5000);
        requested(editor, 113, QuickLiteAdjustFilterActivity.class);
        // The picture goes to the filter screen through the static AppHelper.tempBitmap rather
        // than the intent, so it must already be set once the start is seen.
        assertNotNull(AppHelper.tempBitmap);
        // host.run returns whatever screen is now in front, here the filter screen.
        Activity filter = host.run(300);
        filter.findViewById(R.id.btn_sure).performClick();
        handBack(editor, filter);
    }

    /** The crop screen the editor started (request 114) cuts a 1:1 square and hands it back. */
    private void cropSquare(QuickLiteTemplateActivity editor, Class<?> screen) {
        // The same polling as the filter path. The screen class differs: CropActivity for collage
        // pictures and cells, CropForOnepicActivity in one-picture mode.
        waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult() != null, 5000);
        requested(editor, 114, screen);
        // Child 1 of crop_options is the option the callers' square-size assertions rely on.
        Activity crop = host.run(300);
        ((ViewGroup) crop.findViewById(R.id.crop_options)).getChildAt(1).performClick();
        crop.findViewById(R.id.crop_ok).performClick();
        handBack(editor, crop);
    }

    /** The cut-out screen the editor started cuts the picture to a shape and hands it back. */
    private void cutShape(QuickLiteTemplateActivity editor, int shape) {
        // The cut-out screen gets 1000 ms before its shape row is read. shape is an adapter
        // position in the first row's RecyclerView inside temptype_ll; the tests use 1 and 3.
        NewCutoutActivity cut = (NewCutoutActivity) host.run(1000);
        ViewGroup row = (ViewGroup) ((ViewGroup) cut.findViewById(R.id.temptype_ll)).getChildAt(0);
        ((RecyclerView) row.getChildAt(0)).findViewHolderForAdapterPosition(shape).itemView.performClick();
        host.run(100);
        cut.findViewById(R.id.btn_cutout).performClick();
        // Cutting finishes the screen asynchronously, so the test waits up to 5000 ms for
        // isFinishing before handing back.
        waitFor(cut::isFinishing, 5000);
        handBack(editor, cut);
    }

    /**
     * Every sticker on the surface, unlike getDiyStickers, which holds the DIY pictures. New
     * stickers are expected to be appended, so index "before" is the first new one.
     */
    private List<StickerItem> stickers(QuickLiteTemplateActivity editor) {
        return editor.collageView.getSurfaceView().getStickers();
    }

    @Test
    public void brushDrawsOnTheCollageAndTheDrawingComesBackAsASticker() {
        // The count is taken before the tool opens, so exactly one appended sticker can be checked
        // at the end.
        QuickLiteTemplateActivity editor = editor(true, img1, img2);
        int before = stickers(editor).size();
        tapBar(editor, R.string.shadow_side);
        // Request code 1111 and the Tem_BrushActivity class are both checked before the screen is
        // driven.
        requested(editor, 1111, Tem_BrushActivity.class);
        // The collage reaches the brush screen as the static AppHelper.cachedBitmapAlt, whose
        // width must equal the collage view's.
        assertEquals(editor.collageView.getWidth(), AppHelper.cachedBitmapAlt.getWidth());
        Tem_BrushActivity brush = (Tem_BrushActivity) host.run(800);
        brush.findViewById(R.id.brush3).performClick();
        View canvas = brush.findViewById(R.id.dissolve_brush);
        // One stroke: DOWN at (60, 70), ten MOVEs 10 ms and 8 px apart, then UP at (140, 70) at
        // 120 ms, an 80 px horizontal line.
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 70, 0));
        for (int i = 1; i <= 10; i++) {
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 60 + i * 8, 70, 0));
        }
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 140, 70, 0));
        brush.findViewById(R.id.btn_sure).performClick();
        handBack(editor, brush);
        // Exactly one sticker is appended, at index "before", and its typeName is brush.
        assertEquals(before + 1, stickers(editor).size());
        assertEquals("brush", stickers(editor).get(before).getSticker().typeName);
    }

    @Test
    public void clipOpensTheDiyStickersAndTheTappedOneComesBackAsASticker() throws Exception {
        // Both DIY folders are emptied and then given one picture each. The full picture is 120x90
        // and its thumbnail 40x30, so the returned width tells which file was used.
        File full = DownloadManager.getDirectory(AppHelper.diyStickerDir);
        File small = DownloadManager.getDirectory(AppHelper.smallDiyStickerDir);
        FileUtils.deleteFile(full);
        FileUtils.deleteFile(small);
        png(new File(full, "diy_1.png"), 120, 90);
        png(new File(small, "diy_1.png"), 40, 30);
        QuickLiteTemplateActivity editor = editor(true, img1, img2);
        int before = stickers(editor).size();
        tapBar(editor, R.string.shadow_glow);
        // This screen is started with request code 0.
        requested(editor, 0, NewDiystickerActivity.class);
        NewDiystickerActivity grid = (NewDiystickerActivity) host.run(300);
        RecyclerView list = grid.findViewById(R.id.diysicker_grid);
        // Row 1 of the grid is tapped; the width check below expects 120, so the full-size file
        // came back, not the 40 px thumbnail.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_icon).performClick();
        handBack(editor, grid);
        assertEquals(before + 1, stickers(editor).size());
        assertEquals(120, stickers(editor).get(before).getSticker().getBitmap().getWidth());
        // The editor's loading layout must be hidden again once the sticker is in.
        assertFalse(editor.findViewById(R.id.loading_layout).isShown());
    }

    @Test
    public void stickerItemOpensThePickerAndThePicksComeBackAsStickers() {
        // The sticker screens are prepared before the editor opens, so the picker finds its data
        // on start.
        StickerScreens.prepare();
        QuickLiteTemplateActivity editor = editor(true, img1, img2);
        int before = stickers(editor).size();
        tapBar(editor, R.string.shadow_inner);
        StickerActivity picker = (StickerActivity) host.run(500);
        StickerScreens.layout(picker);
        RecyclerView grid = StickerScreens.listWith(picker.getWindow().getDecorView(), Sticker2Adapter.class);
        // Rows 2 and 5 are both picked before btn_selected, so one confirm brings two stickers
        // back.
        for (int i : new int[]{2, 5}) {
            StickerScreens.row(grid, i).itemView.findViewById(R.id.itemImage).performClick();
        }
        picker.findViewById(R.id.btn_selected).performClick();
        // Nothing is asserted about a finishing screen here; the editor must simply be in front
        // again.
        assertSame(editor, host.run(500));
        assertEquals(before + 2, stickers(editor).size());
    }

    @Test
    public void textItemOpensTheTextScreenOverTheCollageAndTheTextComesBackAsASticker() {
        QuickLiteTemplateActivity editor = editor(true, img1, img2);
        int before = stickers(editor).size();
        tapBar(editor, R.string.shadow_outer);
        AddTextActivity text = (AddTextActivity) host.run(300);
        // The collage goes to the text screen as the static AddTextEditAct.sourceBitmap at the
        // collage's width, and its height travels as the height extra.
        assertEquals(editor.collageView.getWidth(), AddTextEditAct.sourceBitmap.getWidth());
        assertEquals(editor.collageView.getHeight(), text.getIntent().getIntExtra("height", 0));
        // The text typed in AddTextEditAct returns to AddTextActivity; a back key there then hands
        // the text to the editor.
        text.findViewById(R.id.add_text_button).performClick();
        AddTextEditAct input = (AddTextEditAct) host.run(300);
        ((EditText) input.findViewById(R.id.addtext_edit)).setText("Hello");
        input.findViewById(R.id.addtext_ok).performClick();
        assertSame(text, host.run(300));
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertSame(editor, host.run(300));
        assertEquals(before + 1, stickers(editor).size());
        StickerItem item = stickers(editor).get(before);
        assertEquals("text_sticker", item.getSticker().typeName);

        // a double tap edits it again; coming back it replaces the old sticker
        float[] p = {item.getWidth() / 2f, item.getHeight() / 2f};
        // The new sticker's centre, mapped into canvas coordinates.
        item.getDisplayMatrix().mapPoints(p);
        View canvas = editor.collageView.getSurfaceView();
        long t = SystemClock.uptimeMillis();
        // Two DOWN/UP pairs 100 ms apart at one point, each 50 ms long, form the double tap.
        for (int i = 0; i < 2; i++) {
            canvas.dispatchTouchEvent(MotionEvent.obtain(t + i * 100, t + i * 100, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
            canvas.dispatchTouchEvent(MotionEvent.obtain(t + i * 100, t + i * 100 + 50, MotionEvent.ACTION_UP, p[0], p[1], 0));
        }
        // The double tap reopens the text screen, and back returns straight to the editor.
        AddTextActivity again = (AddTextActivity) host.run(500);
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertSame(editor, host.run(300));
        assertEquals(before + 1, stickers(editor).size());
        // The count stays at before + 1 while the object at that index differs, so the edit
        // replaced the sticker instead of adding one.
        assertNotSame(item, stickers(editor).get(before));
    }

    @Test
    public void frameItemOpensTheFramePanelOverTheCollage() {
        QuickLiteTemplateActivity editor = editor(true, img1, img2);
        tapBar(editor, R.string.shadow_hard);
        host.run(400);
        // The frame panel is placed inside fl_center_panel and shown there.
        assertSame(editor.frameSticker.getParent(), editor.findViewById(R.id.fl_center_panel));
        assertTrue(editor.frameSticker.isShown());
    }

    @Test
    public void addItemPicksOnePhotoThatJoinsTheDiyCollage() {
        QuickLiteTemplateActivity editor = editor(true, img1, img2);
        tapBar(editor, R.string.bottom_11addimg);
        // The add item reuses the gallery with request code 4, and the intent must carry
        // start_activity_key 3.
        IntentForResult request = requested(editor, 4, GalleryActivity.class);
        assertEquals(3, request.intent.getIntExtra("start_activity_key", 0));
        GalleryActivity gallery = (GalleryActivity) host.run(300);
        // The grid fills asynchronously, so cell 1 is tapped only once it has items.
        waitFor(() -> grid(gallery).getCount() > 0, 5000);
        tapCell(gallery, 1);
        handBack(editor, gallery);
        // Two pictures plus the added one give three DIY stickers.
        waitFor(() -> editor.collageView.getSurfaceView().getDiyStickers().size() == 3, 5000);
    }

    @Test
    public void backgroundItemOpensThePickerAndBlackColoursTheCollage() {
        QuickLiteTemplateActivity editor = editor(true, img1, img2);
        tapBar(editor, R.string.shadow_drop);
        host.run(400);
        assertTrue(editor.bgColorBar.isShown());
        // Slot 1 of the colour strip; pixel (1, 1) of the render lies at the corner, where the
        // background shows, and must be black.
        BgScreens.tap(editor.bgColorBar.findViewById(R.id.recycler_view), 1);
        Bitmap render = editor.collageView.renderResultBitmap(editor.collageView.getWidth(), true);
        assertEquals(Color.BLACK, render.getPixel(1, 1));
    }

    @Test
    public void theColourBarConfirmedAndOpenedAgainIsTheOnlyBarOnScreen() {
        QuickLiteTemplateActivity editor = editor(true, img1, img2);
        tapBar(editor, R.string.shadow_drop);
        host.run(400);
        editor.bgColorBar.findViewById(R.id.confirm).performClick();
        host.run(600);
        tapBar(editor, R.string.shadow_drop);
        host.run(400);
        // After a confirm and a reopen, adjust_layout must hold a single child, so opening the bar
        // again does not stack a second one.
        assertEquals(1, ((ViewGroup) editor.findViewById(R.id.adjust_layout)).getChildCount());
    }

    @Test
    public void patternItemOpensThePatternEditorAndATileBecomesTheBackground() {
        QuickLiteTemplateActivity editor = editor(true, img1, img2);
        Bitmap before = editor.collageView.bgBitmap;
        tapBar(editor, R.string.border_off);
        host.run(400);
        assertTrue(editor.patternView.isShown());
        BgScreens.tap(patternTiles(1), 2);                      // the foto group's third tile
        host.run(300);
        // Only bgBitmap identity is compared, so any new background bitmap passes.
        assertNotSame(before, editor.collageView.bgBitmap);
    }

    @Test
    public void diyPictureFilterGoesToTheFilterScreenAndComesBackIntoThePicture() {
        QuickLiteTemplateActivity editor = editor(true, img1, img2);
        ShadowBitmapSticker picture = openPictureBar(editor);
        Bitmap shown = picture.getBitmap();
        filterWithTheFilterScreen(editor);
        // Compared by identity: the filter must replace the sticker's bitmap object, not just
        // change it.
        assertNotSame(shown, picture.getBitmap());
    }

    @Test
    public void diyPictureCropGoesToTheShapeCropAndComesBackIntoThePicture() {
        QuickLiteTemplateActivity editor = editor(true, img1, img2);
        ShadowBitmapSticker picture = openPictureBar(editor);
        editor.findViewById(R.id.btn_crop).performClick();
        cropSquare(editor, CropActivity.class);
        // A square bitmap shows that the 1:1 crop came back into the picture.
        assertEquals(picture.getBitmap().getWidth(), picture.getBitmap().getHeight());
    }

    @Test
    public void diyPictureCutoutGoesToTheCutoutScreenAndTheShapeComesBackIntoThePicture() {
        QuickLiteTemplateActivity editor = editor(true, img1, img2);
        ShadowBitmapSticker picture = openPictureBar(editor);
        editor.findViewById(R.id.btn_diycrop).performClick();
        // The crop and the cut-out share request code 114. The type extra is DIY_COLLAGE here and
        // DIY on the pattern path.
        IntentForResult request = requested(editor, 114, NewCutoutActivity.class);
        assertEquals(NewCutoutActivity.DIY.DIY_COLLAGE.name(), request.intent.getStringExtra("type"));
        cutShape(editor, 1);
        // the shape leaves the corners of the picture transparent
        assertEquals(0, Color.alpha(picture.getBitmap().getPixel(1, 1)));
    }

    @Test
    public void cellFilterGoesToTheFilterScreenAndComesBackIntoTheCell() {
        QuickLiteTemplateActivity editor = editor(false, img1, img2);
        PuzzleImageView cell = cell(editor, 0);
        // A tap at the cell's centre selects the cell, after which the filter helper clicks
        // btn_adjust.
        tap(cell, cell.getWidth() / 2f, cell.getHeight() / 2f);
        Bitmap shown = cell.getmBitmap();
        filterWithTheFilterScreen(editor);
        assertNotSame(shown, cell.getmBitmap());
    }

    @Test
    public void cellCropGoesToTheCropScreenAndComesBackIntoTheCell() {
        QuickLiteTemplateActivity editor = editor(false, img1, img2);
        PuzzleImageView cell = cell(editor, 0);
        tap(cell, cell.getWidth() / 2f, cell.getHeight() / 2f);
        editor.findViewById(R.id.btn_crop).performClick();
        cropSquare(editor, CropActivity.class);
        assertEquals(cell.getmBitmap().getWidth(), cell.getmBitmap().getHeight());
    }

    @Test
    public void backgroundBlurOfACellPhotoAndItsStrengthPanelWithThePhotos() {
        QuickLiteTemplateActivity editor = editor(false, img1, img2);
        Bitmap before = editor.collageView.bgBitmap;
        tapBar(editor, R.string.shadow_drop);
        RecyclerView slots = editor.bgColorBar.findViewById(R.id.recycler_view);
        // Slot 3 tapped once must change the background; tapped again it shows the thumb list.
        BgScreens.tap(slots, 3);
        host.run(300);
        assertNotSame(before, editor.collageView.bgBitmap);
        BgScreens.tap(slots, 3);
        RecyclerView photos = editor.leftLayout.findViewById(R.id.thumb_list);
        assertTrue(photos.isShown());
        // The thumb list holds one item per collage photo, here 2.
        assertEquals(2, photos.getAdapter().getItemCount());
    }

    @Test
    public void onePictureCropGoesToItsCropScreenAndComesBackIntoThePicture() {
        // the gallery in one-picture mode: one tap opens the editor with the picture as data
        Intent it = new Intent(host.app(), QuickLiteTemplateActivity.class);
        // One-picture mode takes its picture as intent data with isOnePicKey rather than a uris
        // list, and loads it as a single DIY sticker.
        it.putExtra(AppHelper.isOnePicKey, true);
        it.setData(uriOf(img1));
        QuickLiteTemplateActivity editor = (QuickLiteTemplateActivity) host.start(it);
        waitFor(() -> editor.collageView.getSurfaceView().getDiyStickers().size() == 1, 5000);
        host.run(600);
        // The full_a item starts CropForOnepicActivity, which cropSquare expects with request code
        // 114.
        tapBar(editor, R.string.full_a);
        cropSquare(editor, CropForOnepicActivity.class);
        Bitmap shown = editor.collageView.getSurfaceView().getDiyStickers().get(0).getSticker().getBitmap();
        assertEquals(shown.getWidth(), shown.getHeight());
    }

    @Test
    public void backgroundColourGroupColoursTheCollage() {
        QuickLiteTemplateActivity editor = editor(false, img1, img2);
        // Before any change, pixel (1, 1) of the render is white.
        assertEquals(Color.WHITE, editor.collageView.renderResultBitmap(editor.collageView.getWidth(), true).getPixel(1, 1));
        tapBar(editor, R.string.shadow_drop);
        // Strip slot 8 opens the colour groups in overlayFrame.
        tapStrip(editor, 8);
        // the strip spans the screen with no spinner left turning
        assertEquals(editor.getWindow().getDecorView().getWidth(), editor.bgColorBar.getWidth());
        assertFalse(editor.bgColorBar.findViewById(R.id.progress).isShown());
        assertTrue(editor.overlayFrame.isShown());
        // the colour panel takes its own room and leaves the collage in view
        assertTrue(editor.findViewById(R.id.canvas_container).getHeight() > editor.overlayFrame.getHeight());
        ViewPager tabs = editor.overlayFrame.findViewById(R.id.view_pager);
        // The first tab of the pager holds the solid colours, and its slot 2 must colour the
        // render black.
        Fragment solid = ((FragmentPagerAdapter) tabs.getAdapter()).getItem(0);
        BgScreens.tap(solid.getView().findViewById(R.id.recycler_view), 2);
        host.run(300);
        Bitmap render = editor.collageView.renderResultBitmap(editor.collageView.getWidth(), true);
        assertEquals(Color.BLACK, render.getPixel(1, 1));
    }

    @Test
    public void backgroundPhotoFromThePickerBecomesTheBackground() {
        QuickLiteTemplateActivity editor = editor(false, img1, img2);
        Bitmap before = editor.collageView.bgBitmap;
        tapBar(editor, R.string.shadow_drop);
        // Strip slot 7 starts an ACTION_PICK whose request code is
        // QuickLiteTemplateActivity.maxPhotos.
        tapStrip(editor, 7);
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(QuickLiteTemplateActivity.maxPhotos, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // receiveResult feeds shot's uri back as if a photo had been picked.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uriOf(shot)));
        // The photo is decoded asynchronously, so the test polls until bgBitmap is a new object.
        waitFor(() -> editor.collageView.bgBitmap != before, 5000);
    }

    @Test
    public void diyPatternPhotoGoesThroughTheCutoutAndJoinsTheDiyPatterns() {
        QuickLiteTemplateActivity editor = editor(true, img1, img2);
        tapBar(editor, R.string.border_off);
        // Group 0 is counted before and after, so exactly one new tile can be checked.
        int before = patternTiles(0).getAdapter().getItemCount();
        // Tile 0 of group 0 starts a pick with request code 10; the picked photo then goes to the
        // cut-out with request code 4132 and type DIY.
        BgScreens.tap(patternTiles(0), 0);
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(10, pick.requestCode);
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uriOf(shot)));
        IntentForResult request = requested(editor, 4132, NewCutoutActivity.class);
        assertEquals(NewCutoutActivity.DIY.DIY.name(), request.intent.getStringExtra("type"));
        cutShape(editor, 3);
        // The cut shape becomes one more tile in group 0.
        assertEquals(before + 1, patternTiles(0).getAdapter().getItemCount());
    }

    /** Taps slot i of the editor's background strip, scrolled into view on the phone's screen. */
    private void tapStrip(QuickLiteTemplateActivity editor, int position) {
        RecyclerView strip = editor.bgColorBar.findViewById(R.id.recycler_view);
        // Scrolled first because only laid-out rows have view holders to click.
        strip.scrollToPosition(position);
        host.run(50);
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
        host.run(50);
    }

    /** New app folders: nothing downloaded, no DIY pattern made. */
    private static void freshFolders() {
        // externalDir is cleared before getDirectory("") runs, so cacheRoot is taken from the
        // folder resolved afterwards and both read one tree.
        DownloadManager.externalDir = null;
        ResourceDownloader.cacheRoot = DownloadManager.getDirectory("").getAbsolutePath();
    }

    @Test
    public void downloadedBackgroundPackOfTheShopOpensItsPicturesAndThePickedOneIsDrawn() throws Exception {
        freshFolders();
        // the last pack of the shop's background list (shop_bg.json) on the phone, every picture one colour
        NewBannerBean pack = BaseCollageActivity.bgList.get(BaseCollageActivity.bgList.size() - 1);
        int colour = Color.rgb(200, 40, 60);
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        // Files 1 to getNumber() plus getImgType() are written in /.newbackgroud/<icon>, each a
        // 40x40 PNG filled with rgb(200, 40, 60), so whichever picture is drawn renders that
        // colour.
        for (int i = 1; i <= pack.getNumber(); i++) {
            try (FileOutputStream out = new FileOutputStream(
                    new File(DownloadManager.getDirectory("/.newbackgroud/" + pack.getIcon()), i + pack.getImgType()))) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        QuickLiteTemplateActivity editor = editor(false, img1, img2);
        tapBar(editor, R.string.shadow_drop);
        // the groups follow the nine fixed slots of the strip
        tapStrip(editor, 9 + BaseCollageActivity.bgList.indexOf(pack));
        host.run(300);
        RecyclerView pictures = editor.overlayFrame.findViewById(R.id.recycler_view);
        // The pictures list shows one item per file written.
        assertEquals(pack.getNumber(), pictures.getAdapter().getItemCount());
        // The overlay must stay shorter than canvas_container, so the collage stays in view.
        assertTrue(editor.findViewById(R.id.canvas_container).getHeight() > editor.overlayFrame.getHeight());
        BgScreens.tap(pictures, 0);
        host.run(300);
        assertEquals(colour, editor.collageView.renderResultBitmap(editor.collageView.getWidth(), true).getPixel(1, 1));
    }

    @Test
    public void patternSaveAndCancelCloseThePatternEditorWithNoDiyPatternMade() {
        freshFolders();
        QuickLiteTemplateActivity editor = editor(true, img1, img2);
        tapBar(editor, R.string.border_off);
        host.run(400);
        // the DIY group holds its add item alone
        assertEquals(1, patternTiles(0).getAdapter().getItemCount());
        // A tile of group 1 is picked; save must then hide the editor, and after a reopen cancel
        // must hide it too.
        BgScreens.tap(patternTiles(1), 2);
        editor.patternView.findViewById(R.id.saveButton).performClick();
        host.run(600);
        assertFalse(editor.patternView.isShown());

        tapBar(editor, R.string.border_off);
        host.run(400);
        assertTrue(editor.patternView.isShown());
        editor.patternView.findViewById(R.id.cancelButton).performClick();
        host.run(600);
        assertFalse(editor.patternView.isShown());
    }

    @Test
    public void patternPackDownloadedFromItsPageListsItsTiles() throws Exception {
        freshFolders();
        // the first pack of the shop's pattern list (shop_pattern.json) on the resource server
        NewBannerBean pack = BaseCollageActivity.patternList.get(0);
        // The zip is served as <server>/pattern/<icon>.zip, built by ShopTestAccess.pack with the
        // pack's picture count. The server root is two levels up, the server folder itself.
        File served = new File(tmp.newFolder("server"), "pattern/" + pack.getIcon() + ".zip");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), ShopTestAccess.pack(pack.getNumber()));
        ResourceServer.start(served.getParentFile().getParentFile(), 0);
        try {
            QuickLiteTemplateActivity editor = editor(true, img1, img2);
            tapBar(editor, R.string.border_off);
            host.run(400);
            View page = patternTiles(patternGroup(editor, pack));
            while (!(page instanceof BannerItemView)) page = (View) page.getParent();
            View loading = page.findViewById(R.id.loading_view);
            // The page's loading view must be gone before the sheet is opened, waited for up to
            // 5000 ms.
            waitFor(() -> !loading.isShown(), 5000);
            AppHelper.canClick = true;
            page.findViewById(R.id.bg_more).performClick();
            Activity sheet = host.run(300);
            assertTrue(sheet instanceof BannerLayoutActivity);
            // a phone with Play services: packs come from the Firebase storage
            ResourceDownloader.useFirebase = true;
            sheet.findViewById(R.id.action_button).performClick();
            // The download counts as done when the last picture, getNumber() plus getImgType(),
            // exists in /.pattern/<icon>; the wait lasts up to 10000 ms.
            waitFor(() -> new File(DownloadManager.getDirectory("/.pattern/" + pack.getIcon()),
                    pack.getNumber() + pack.getImgType()).exists(), 10000);
            host.run(300);
            // Once downloaded, the pack's page lists one tile per picture.
            assertEquals(pack.getNumber(), patternTiles(patternGroup(editor, pack)).getAdapter().getItemCount());
        } finally {
            // The server and the two URL properties are cleared in finally, so they are gone even
            // when an assertion fails.
            ResourceServer.stop();
            System.clearProperty("squarequick.server.url");
            System.clearProperty("squarequick.storage.url");
        }
    }

    /**
     * Matches the pack by identity (==), so it relies on PatternStore holding the same
     * NewBannerBean objects as BaseCollageActivity.patternList. The returned index is the pager
     * page.
     */
    private static int patternGroup(QuickLiteTemplateActivity editor, NewBannerBean pack) {
        List<BaseImageRes> groups = PatternStore.getItems(editor);
        for (int i = 0; i < groups.size(); i++) if (((BgImageRes) groups.get(i)).getBanner() == pack) return i;
        throw new AssertionError("no pattern group " + pack.getIcon());
    }
}
