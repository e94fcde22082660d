/*
 * Drives TemplateSquareActivity through the helpers of GalleryScreenBase: host, waitFor, idle,
 * click, layout, nextStarted, and the test pictures. open() resolves implicit intents, starts the
 * editor, and waits for both the background bar and the canvas bitmap. Tests then tap bars, press
 * buttons, or send touches, and inspect the SizeView canvas: its size, picture, background bitmap
 * and stickers. After each test, closeScreens finishes every activity left in front and stops the
 * download service that the sticker tests start.
 */
package mobi.alriro.squarequick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.collage.download.DownloadManager;

import com.example.module_gallery.GalleryScreenBase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import mobi.alriro.lib.instatextview.text.sticker.core.SmallTextSticker;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.lib.io.BitmapIoCache;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.newsticker.StickerScreens;
import mobi.alriro.newsticker.activity.StickerActivity;
import mobi.alriro.newsticker.activity.adapter.Sticker2Adapter;
import mobi.alriro.newsticker.shared.StickerRecorder;
import mobi.alriro.squarequick.Myadjust.MyAdjustListViewOnly;
import mobi.alriro.squarequick.resource.manager.BgImageManager;
import mobi.alriro.squarequick.resource.manager.FilterArtManager;
import mobi.alriro.squarequick.resource.res.BgImageRes;
import mobi.alriro.squarequick.share.ShareActivity;
import mobi.alriro.squarequick.view.SizeView;
import mobi.alriro.squarequick.widget.BgListViewBar;
import mobi.alriro.squarequick.widget.FilterBarOnly;
import mobi.alriro.suqarequicklite.ResultScreens;
import nocrop.photoeditor.squarequick.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import squarequick.standin.DownloadServiceInProcess;

/**
 * The old square editor as another app's share opens it (ACTION_SEND image/* with the picture as
 * EXTRA_STREAM, resolved through the manifest) or as a caller opens it with extra "uri": the
 * picture on a square canvas, its bars and tools, and its share and save.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateSquareActivityTest extends GalleryScreenBase {
    /**
     * Both fields are set by open(), and bar(), pixelOf() and the tests read them, so each test
     * must call open() or shared() first.
     */
    private TemplateSquareActivity editor;
    private SizeView canvas;

    private void open(Intent intent) {
        // Only intents without a component, such as the share intent, are resolved through the
        // package manager. Explicit intents are started as given.
        if (intent.getComponent() == null) {
            ResolveInfo info = host.app().getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        editor = (TemplateSquareActivity) host.start(intent);
        canvas = editor.findViewById(R.id.size_view);
        // Both conditions must hold within 5000 ms before the layout pass. Until then the bar
        // lookup can return null.
        waitFor(() -> bar(BgListViewBar.class) != null && canvas.getBitmap() != null, 5000);
        layout(editor);
    }

    /** IMG_1 (640x480) shared by another app. */
    private void shared() {
        // The intent carries no class name, so open() resolves it the way another app's share
        // would.
        open(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uriOf(img1)));
    }

    private <T extends View> T bar(Class<T> type) {
        // Searches the whole decor view for the first view of the given type.
        return ResultScreens.find(editor.getWindow().getDecorView(), type);
    }

    private void tap(RecyclerView list, int position) {
        // The flag is set to true before every tap, so each tap starts with it set whatever the
        // previous tap left.
        AppHelper.canClick = true;
        ResultScreens.tap(list, position);
    }

    /** A pixel of the background item's own picture. */
    private int pixelOf(int item) {
        // Pixel (1, 1) of the item's own picture from the manager singleton. Tests compare it with
        // the same pixel of the canvas background.
        return ((BgImageRes) BgImageManager.getSingletManager(editor).getRes(item)).loadAssetOrResBitmap().getPixel(1, 1);
    }

    @After
    public void closeScreens() {
        // Finishes the front activity and lets the host follow, repeating until nothing is in
        // front; the picker and share screens are closed this way too.
        for (Activity front = host.front(); front != null; front = host.front()) {
            front.finish();
            host.follow();
        }
        // Called after every test, including those that never started the service.
        DownloadServiceInProcess.stop();
    }

    @Test
    public void aSharedPictureIsShownOnASquareWithTheFirstBackground() {
        shared();
        // The canvas is a square whose side is the screen width, e.g. 1080 x 1080 on a 1080 px
        // wide screen.
        int side = ScreenInfoUtil.screenWidth(editor);
        assertEquals(side, canvas.getLayoutParams().width);
        assertEquals(side, canvas.getLayoutParams().height);
        Bitmap shown = canvas.getBitmap();
        // The 640x480 picture is kept at its own size rather than scaled to the canvas.
        assertEquals(640, shown.getWidth());
        assertEquals(480, shown.getHeight());
        // With no choice made, the background is item 0's picture.
        assertEquals(pixelOf(0), canvas.getBgBitmap().getPixel(1, 1));
    }

    @Test
    public void theBarGivesAColourABlurOrAGalleryPictureAsBackground() {
        shared();
        RecyclerView list = bar(BgListViewBar.class).findViewById(R.id.bg_list_view);
        // Item 1 uses its own picture as the background.
        tap(list, 1);
        assertEquals(pixelOf(1), canvas.getBgBitmap().getPixel(1, 1));

        // Item 2 yields a 200x200 background bitmap.
        tap(list, 2);
        assertEquals(200, canvas.getBgBitmap().getWidth());
        assertEquals(200, canvas.getBgBitmap().getHeight());

        // a pattern ("P" item) is tiled to the canvas size
        tap(list, 13);
        assertEquals(canvas.getWidth(), canvas.getBgBitmap().getWidth());
        assertEquals(canvas.getHeight(), canvas.getBgBitmap().getHeight());

        // Item 6 starts a gallery pick. The test answers it with the shot picture.
        tap(list, 6);
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uriOf(shot)));
        // The wait ends once the background bitmap is taller than wide, which only the picked
        // picture makes it.
        waitFor(() -> canvas.getBgBitmap().getHeight() > canvas.getBgBitmap().getWidth(), 5000);
    }

    @Test
    public void theRatioBarResizesTheCanvasAndTheStyleButtonFramesThePicture() {
        shared();
        // The style button is pressed three times to reach the framed state.
        for (int i = 0; i < 3; i++) {
            click(editor, R.id.btn_adjust_style);
        }
        Bitmap framed = canvas.getBitmap();
        // A white corner with a non-white centre shows the picture sits inside a white frame.
        assertEquals(Color.WHITE, framed.getPixel(0, 0));
        assertNotEquals(Color.WHITE, framed.getPixel(framed.getWidth() / 2, framed.getHeight() / 2));

        click(editor, R.id.btn_adjust_scale);
        idle(50);
        // Item 4 of the ratio list sets the canvas height to half the screen width, using integer
        // division: 1080 gives 540, 1081 gives 540.
        tap(editor.findViewById(R.id.scale_recycler_view), 4);
        assertEquals(ScreenInfoUtil.screenWidth(editor) / 2, canvas.getLayoutParams().height);
    }

    /** Applies the filter bar's fourth filter; returns the bar's list. */
    private RecyclerView applyAFilter() {
        // Keeps the current bitmap so the wait below can detect the filtered replacement by
        // reference rather than by pixels.
        shared();
        Bitmap before = canvas.getBitmap();
        click(editor, R.id.btn_adjust_filter);
        idle(50);
        RecyclerView list = bar(FilterBarOnly.class).findViewById(R.id.myrec);
        tap(list, 3);
        // Compares references with !=, so the wait ends as soon as the canvas holds a different
        // bitmap object.
        waitFor(() -> canvas.getBitmap() != before, 5000);
        return list;
    }

    @Test
    public void aFilterFromItsBarIsAppliedAndASecondTapOpensItsStrength() {
        RecyclerView list = applyAFilter();
        // Filtering keeps the picture's 640 px width.
        assertEquals(640, canvas.getBitmap().getWidth());

        // A second tap on the already chosen filter opens its strength bar, titled with the
        // filter's show text.
        tap(list, 3);
        String name = FilterArtManager.getSingletManager(editor).getRes(3).getShowText();
        assertEquals(name, ((TextView) editor.findViewById(R.id.app_logo_txt)).getText().toString());
    }

    @Test
    public void backOnAFilterStrengthBarKeepsTheChosenBackground() {
        tap(applyAFilter(), 3);
        // Back is sent straight to onKeyDown while the strength bar is open.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(400);
        // The background is still item 0's picture after back.
        assertEquals(pixelOf(0), canvas.getBgBitmap().getPixel(1, 1));
    }

    @Test
    public void stickersPickedOnTheStickerScreenComeOntoTheCanvas() {
        // The sticker data and the download service must be ready before the picker opens.
        StickerScreens.prepare();
        DownloadServiceInProcess.start(host.app());
        shared();
        click(editor, R.id.btn_adjust_sticker);
        // host.run returns the activity in front after running, here the sticker picker started by
        // the sticker button.
        StickerActivity picker = (StickerActivity) host.run(1100);
        StickerScreens.layout(picker);
        RecyclerView grid = StickerScreens.listWith(picker.getWindow().getDecorView(),
                Sticker2Adapter.class);
        // Picks the sticker in row 2 of the grid, then confirms with the selected button.
        StickerScreens.row(grid, 2).itemView.findViewById(R.id.itemImage).performClick();
        picker.findViewById(R.id.btn_selected).performClick();
        // Confirming returns to the editor, which places one sticker and records one history
        // entry.
        assertSame(editor, host.run(500));
        assertEquals(1, canvas.getStickerCount());
        assertEquals(1, StickerRecorder.getInstance(editor).getStickerResHistory().size());
    }

    @Test
    public void typedTextBecomesATextStickerOnTheCanvas() {
        shared();
        click(editor, R.id.btn_adjust_text);
        InstaTextView text = bar(InstaTextView.class);
        EditText field = ResultScreens.find(text, EditText.class);
        field.setText("Hello");
        ((ViewGroup) ((ViewGroup) field.getParent()).getChildAt(2)).getChildAt(1).performClick();
        idle(10);
        assertEquals(1, canvas.getStickerCount());
        // The newest sticker is a SmallTextSticker, and the sticker surface is shown.
        assertTrue(canvas.getSurfaceView().getCurRemoveSticker() instanceof SmallTextSticker);
        assertEquals(View.VISIBLE, canvas.getSurfaceView().getVisibility());
    }

    @Test
    public void shareRendersTheSquareForTheShareScreenWhoseSaveWritesIt() throws Exception {
        // An explicit intent with the "uri" extra, so open() skips resolving.
        open(new Intent(host.app(), TemplateSquareActivity.class).putExtra("uri", Uri.fromFile(img2).toString()));
        click(editor, R.id.btn_share);
        // Each poll runs the host 50 and checks whether the front activity is the share screen.
        waitFor(() -> host.run(50) instanceof ShareActivity, 5000);
        ShareActivity share = (ShareActivity) host.front();
        assertEquals("square", share.getIntent().getStringExtra("Activity"));
        // Share caches the rendered square under ResultBitmapName at SysConfig.EXPORT_SIZE on both
        // sides, independent of the canvas size on screen.
        Bitmap result = BitmapIoCache.getBitmapFromRGB(TemplateSquareActivity.ResultBitmapName);
        assertEquals(SysConfig.EXPORT_SIZE, result.getWidth());
        assertEquals(SysConfig.EXPORT_SIZE, result.getHeight());

        // The .jpg files before and after the save are listed; only the new ones are kept, and
        // there must be exactly one.
        List<File> before = jpegs(Environment.getExternalStorageDirectory(), new ArrayList<>());
        share.findViewById(R.id.Save_toGallery).performClick();
        waitFor(() -> share.findViewById(R.id.search).getVisibility() == View.VISIBLE, 5000);
        List<File> saved = jpegs(Environment.getExternalStorageDirectory(), new ArrayList<>());
        saved.removeAll(before);
        assertEquals(1, saved.size());
        Bitmap written = BitmapFactory.decodeFile(saved.get(0).getPath());
        assertEquals(written.getWidth(), written.getHeight());
        // The centre pixels may differ by up to 24 to allow for JPEG compression.
        assertTrue(ResultScreens.near(result.getPixel(result.getWidth() / 2, result.getHeight() / 2), written.getPixel(written.getWidth() / 2, written.getHeight() / 2), 24));
    }

    @Test
    public void aPictureLetGoNearTheCentreSnapsThereWithTheCentringGuide() {
        shared();
        View photo = canvas.findViewById(R.id.pic_view);
        // c is used for both x and y, so the touch starts at the centre of a square picture view.
        float c = photo.getWidth() / 2f;
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, c, c, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, c + 5, c, 0));
        // A 5 px drag to the right, then release, leaves the picture near the centre.
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, c + 5, c, 0));
        View guide = canvas.findViewById(R.id.mask_view);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // The guide is drawn into a bitmap of its own size so its pixels can be checked.
        Bitmap drawn = Bitmap.createBitmap(guide.getWidth(), guide.getHeight(), Bitmap.Config.ARGB_8888);
        guide.draw(new Canvas(drawn));
        // a white cross through the centre with an open middle
        assertEquals(Color.WHITE, drawn.getPixel(guide.getWidth() / 2, 2));
        assertEquals(Color.WHITE, drawn.getPixel(2, guide.getHeight() / 2));
        // 0 is a fully transparent pixel, the open middle of the cross.
        assertEquals(0, drawn.getPixel(guide.getWidth() / 2, guide.getHeight() / 2));
        // After 600 ms the guide is hidden again.
        idle(600);
        assertEquals(View.INVISIBLE, guide.getVisibility());
    }

    @Test
    public void aPhotoBackgroundStaysThroughARatioChange() {
        shared();
        tap(bar(BgListViewBar.class).findViewById(R.id.bg_list_view), 6);
        shadowOf(editor).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(uriOf(shot)));
        // As in the bar test, the wait ends when the picked picture makes the background taller
        // than wide.
        waitFor(() -> canvas.getBgBitmap().getHeight() > canvas.getBgBitmap().getWidth(), 5000);
        Bitmap photo = canvas.getBgBitmap();

        click(editor, R.id.btn_adjust_scale);
        idle(50);
        tap(editor.findViewById(R.id.scale_recycler_view), 4);
        idle(50);
        // After the ratio change the canvas keeps the same photo bitmap object, and it is not
        // recycled.
        assertSame(photo, canvas.getBgBitmap());
        assertFalse(photo.isRecycled());
    }

    @Test
    public void oneOkClosesTheAdjustBar() {
        shared();
        click(editor, R.id.btn_adjust);
        idle(50);
        MyAdjustListViewOnly adjust = bar(MyAdjustListViewOnly.class);
        // The bar opens outside colour choosing, so one confirm click is enough to close it.
        assertFalse(adjust.ischooseColor());
        adjust.findViewById(R.id.btn_bg_confirm).performClick();
        // The share button being visible again shows the bar has closed.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btn_share).getVisibility());
    }

    @Test
    public void aStickerOfADownloadedPackComesOntoTheCanvas() throws Exception {
        StickerScreens.prepare();
        DownloadServiceInProcess.start(host.app());
        // a pack downloaded before: its pictures 01.png .. 12.png under /.stickers/travel
        BaseCollageActivity.stickerList.add(StickerScreens.pack("sticker", "travel", 12, false, false));
        // The pack folder is created under DownloadManager's "/.stickers/" directory.
        File pack = new File(DownloadManager.getDirectory("/.stickers/"), "travel");
        pack.mkdirs();
        for (int i = 1; i <= 12; i++) {
            // Zero-padded names: 7 gives "07.png", 10 gives "10.png", matching 01.png to 12.png.
            try (FileOutputStream out = new FileOutputStream(new File(pack, (i < 10 ? "0" : "") + i + ".png"))) {
                out.write(StickerScreens.PNG);
            }
        }
        shared();
        click(editor, R.id.btn_adjust_sticker);
        StickerActivity picker = (StickerActivity) host.run(1100);
        ViewPager packs = picker.findViewById(R.id.sticker_pager);
        // Page 1 is the downloaded pack.
        packs.setCurrentItem(1, false);
        StickerScreens.layout(picker);
        androidx.fragment.app.FragmentPagerAdapter pages = (androidx.fragment.app.FragmentPagerAdapter) packs.getAdapter();
        // The pack page's fragment comes from the pager adapter's instantiateItem, and its view
        // holds the sticker grid.
        RecyclerView grid = ((androidx.fragment.app.Fragment) pages.instantiateItem(packs, 1)).getView().findViewById(R.id.sticker_recycler);
        StickerScreens.row(grid, 1).itemView.findViewById(R.id.itemImage).performClick();
        picker.findViewById(R.id.btn_selected).performClick();
        // Choosing row 1 of the pack and confirming returns to the editor with one sticker placed.
        assertSame(editor, host.run(500));
        assertEquals(1, canvas.getStickerCount());
    }

    /**
     * Walks dir recursively and adds files ending in ".jpg" to found, which it returns. A
     * directory that cannot be listed counts as empty.
     */
    private static List<File> jpegs(File dir, List<File> found) {
        File[] list = dir.listFiles();
        for (File f : list == null ? new File[0] : list) {
            if (f.isDirectory()) jpegs(f, found);
            else if (f.getName().endsWith(".jpg")) found.add(f);
        }
        return found;
    }
}
