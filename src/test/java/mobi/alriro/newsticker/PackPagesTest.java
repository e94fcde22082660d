/*
 * Opens BrushStickerActivity, StickerActivity and AddStickerActivity through ProgramHost after
 * adding packs to the static BaseCollageActivity lists, then asserts on pager pages, the next
 * started intents, SharedCutoutData and files on disk. setUp starts an in-process download service
 * and a local HTTP server fed by the served map; tearDown stops both and clears the storage URL
 * property. Pack page views are reached through the FragmentPagerAdapter of sticker_pager. The
 * download and preview tests poll the main looper in a bounded loop, since their results arrive
 * asynchronously. Canvas tests pick a sticker with a pending bitmap set, run the host into
 * AddStickerActivity, and dispatch synthetic MotionEvents at points mapped through the sticker's
 * display matrix.
 */
package mobi.alriro.newsticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import java.util.Arrays;

import app.collage.download.DownloadManager;
import java.util.HashMap;
import java.util.Map;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.download.ResourceManager;
import midatix.github.com.base_libs.sticker2.MyStickerCanvasView;
import midatix.github.com.base_libs.sticker2.StickerItem;
import mobi.alriro.newsticker.activity.AddStickerActivity;
import mobi.alriro.newsticker.activity.BrushStickerActivity;
import mobi.alriro.newsticker.activity.RewardedActivity;
import mobi.alriro.newsticker.activity.StickerActivity;
import mobi.alriro.newsticker.activity.adapter.Sticker2Adapter;
import mobi.alriro.newsticker.activity.brush.StickerImage.BoardBlackView;
import mobi.alriro.newsticker.activity.brush.StickerImageView;
import mobi.alriro.newsticker.shared.SharedCutoutData;
import nocrop.photoeditor.squarequick.ProgramHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The sticker and makeup pack pages as the result editor opens them (QuickLiteSinglePicActivity:
 * tool_sticker puts BrushStickerActivity.StartMode true, tool_makeup false), and the pack pages of
 * the sticker picker. The packs are those the shop list names (shop_item.json).
 */
@RunWith(RobolectricTestRunner.class)
public class PackPagesTest {
    private Application app;
    private ProgramHost host;
    private HttpServer server;
    /**
     * Handed to StickerScreens.serve in setUp; tests add a pack name and count later, e.g. "emoji"
     * to 40, the same count they then expect on the page.
     */
    private final Map<String, Integer> served = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        app = StickerScreens.prepare();
        // FileDownloader's service answers binds here as on a phone (a download an earlier screen queued may bind)
        squarequick.standin.DownloadServiceInProcess.start(app);
        server = StickerScreens.serve(served);
        host = new ProgramHost();
    }

    @After
    public void tearDown() {
        server.stop(0);
        squarequick.standin.DownloadServiceInProcess.stop();
        System.clearProperty("squarequick.storage.url");
    }

    /**
     * StartMode true opens the sticker packs and false the brush (makeup) packs; the activity is
     * laid out before it is returned.
     */
    private BrushStickerActivity openPacks(boolean stickers) {
        Intent intent = new Intent(app, BrushStickerActivity.class);
        intent.putExtra(BrushStickerActivity.StartMode, stickers);
        BrushStickerActivity pages = (BrushStickerActivity) host.start(intent);
        StickerScreens.layout(pages);
        return pages;
    }

    private ViewPager packPager(Activity activity) {
        return activity.findViewById(R.id.sticker_pager);
    }

    /**
     * setCurrentItem with smoothScroll false switches at once, and the layout that follows builds
     * the page's views.
     */
    private void showPage(Activity activity, int page) {
        packPager(activity).setCurrentItem(page, false);
        StickerScreens.layout(activity);
    }

    /** The shown pack page's view with this id. */
    private View pageView(Activity activity, int id) {
        // For a position whose fragment is already attached, FragmentPagerAdapter.instantiateItem
        // returns that fragment, so this reads the visible page rather than creating a new one.
        ViewPager pager = packPager(activity);
        androidx.fragment.app.FragmentPagerAdapter adapter = (androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter();
        View page = ((androidx.fragment.app.Fragment) adapter.instantiateItem(pager, pager.getCurrentItem())).getView();
        return page.findViewById(id);
    }

    /**
     * A 28-sticker "love" pack; its ad key is what the rewarded screen is expected to receive.
     */
    private static NewBannerBean love() {
        NewBannerBean love = StickerScreens.pack("sticker", "love", 28, false, true);
        love.setSquarequickliteKey("love_sticker_ad");
        return love;
    }

    @Test
    public void aStickerPickedOnTheStickerPagesGoesToTheCanvas() {
        BrushStickerActivity pages = openPacks(true);
        RecyclerView grid = StickerScreens.listWith(pages.getWindow().getDecorView(), Sticker2Adapter.class);
        // The first page is the built-in grid, which holds 84 items.
        assertEquals(84, grid.getAdapter().getItemCount());
        // Row 4 yields key "stickers/foto_5.png", so file numbers run one higher than the row
        // index.
        StickerScreens.row(grid, 4).itemView.findViewById(R.id.itemImage).performClick();
        assertEquals(Arrays.asList("stickers/foto_5.png"), SharedCutoutData.stickerKeys);
        assertNotNull(SharedCutoutData.stickerItems.get("stickers/foto_5.png").getBitmap());
        assertTrue(StickerActivity.nameList.isEmpty());
        // The canvas is started from the application, and the pages finish behind it.
        Intent canvas = shadowOf(app).getNextStartedActivity();
        assertEquals(AddStickerActivity.class.getName(), canvas.getComponent().getClassName());
        assertTrue(pages.isFinishing());
    }

    @Test
    public void openedFromTheCanvasAPickOnlyGoesBack() {
        Intent intent = new Intent(app, BrushStickerActivity.class);
        // With this extra set, a pick only fills SharedCutoutData and finishes; no further
        // activity starts.
        intent.putExtra("open_for_AddStickerActivity", true);
        intent.putExtra(BrushStickerActivity.StartMode, true);
        BrushStickerActivity pages = (BrushStickerActivity) host.start(intent);
        StickerScreens.layout(pages);
        RecyclerView grid = StickerScreens.listWith(pages.getWindow().getDecorView(), Sticker2Adapter.class);
        // Row 2 maps to foto_3, again one higher than the row.
        StickerScreens.row(grid, 2).itemView.findViewById(R.id.itemImage).performClick();
        assertEquals(Arrays.asList("stickers/foto_3.png"), SharedCutoutData.stickerKeys);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(pages.isFinishing());
    }

    @Test
    public void makeupPagesListTheBrushPacks() {
        BaseCollageActivity.stickerList.add(StickerScreens.pack("sticker", "emoji", 40, false, false));
        BaseCollageActivity.brushStickerList.add(StickerScreens.pack("brush_sticker", "brush_heart", 12, false, false));
        // The emoji sticker pack added above must not add a page in makeup mode; only the brush
        // pack counts.
        BrushStickerActivity pages = openPacks(false);
        // one page per brush pack (the trailing "setting" banner has none)
        assertEquals(1, packPager(pages).getAdapter().getCount());
        // not downloaded yet: the page offers the download
        assertEquals(View.VISIBLE, pageView(pages, R.id.item_down).getVisibility());
    }

    @Test
    public void aProPackOpensTheProScreen() {
        BaseCollageActivity.stickerList.add(StickerScreens.pack("sticker", "cute", 32, true, false));
        BrushStickerActivity pages = openPacks(true);
        // Page 0 is the built-in grid and page 1 the added PRO pack.
        assertEquals(2, packPager(pages).getAdapter().getCount());
        showPage(pages, 1);
        View pro = pageView(pages, R.id.item_pro);
        assertEquals(View.VISIBLE, pro.getVisibility());
        pro.performClick();
        // The pro screen is started for a result from the pages activity, not from the
        // application.
        Intent proScreen = shadowOf(pages).getNextStartedActivityForResult().intent;
        assertEquals("nocrop.photoeditor.squarequick.BuyProLiteActivity", proScreen.getComponent().getClassName());
    }

    @Test
    public void anAdPackOnTheMakeupPagesStartsTheRewardedFlow() {
        BaseCollageActivity.stickerList.add(love());
        // The server is told to serve the love pack with its 28 stickers.
        served.put("love", 28);
        BrushStickerActivity pages = openPacks(true);
        showPage(pages, 1);
        View free = pageView(pages, R.id.item_free);
        assertEquals(View.VISIBLE, free.getVisibility());
        free.performClick();
        Intent rewarded = shadowOf(app).getNextStartedActivity();
        assertEquals(RewardedActivity.class.getName(), rewarded.getComponent().getClassName());
        // The pack key arrives upper-cased as "LOVE", next to the ad key set in love().
        assertEquals("LOVE", rewarded.getStringExtra(RewardedActivity.brushStickerkey));
        assertEquals("love_sticker_ad", rewarded.getStringExtra(RewardedActivity.brushStickerkeyValue));
    }

    @Test
    public void anAdPackInThePickerStartsTheRewardedFlowWithStickerExtras() {
        BaseCollageActivity.stickerList.add(love());
        served.put("love", 28);
        // The same pack opened in StickerActivity must send the sticker extras rather than the
        // brush ones.
        StickerActivity picker = (StickerActivity) host.start(new Intent(app, StickerActivity.class));
        StickerScreens.layout(picker);
        showPage(picker, 1);
        pageView(picker, R.id.item_free).performClick();
        Intent rewarded = shadowOf(app).getNextStartedActivity();
        assertEquals(RewardedActivity.class.getName(), rewarded.getComponent().getClassName());
        assertEquals("LOVE", rewarded.getStringExtra(RewardedActivity.stickerkey));
        assertEquals("love_sticker_ad", rewarded.getStringExtra(RewardedActivity.stickerValue));
    }

    @Test
    public void aPackNotYetDownloadedIsDownloadedAndShown() throws Exception {
        BaseCollageActivity.stickerList.add(StickerScreens.pack("sticker", "emoji", 40, false, false));
        served.put("emoji", 40);
        BrushStickerActivity pages = openPacks(true);
        showPage(pages, 1);
        View down = pageView(pages, R.id.item_down);
        assertEquals(View.VISIBLE, down.getVisibility());
        down.performClick();
        RecyclerView grid = null;
        // Up to 100 rounds of a 50 ms sleep and a 200 ms idle of the main looper; the sleep lets
        // the download make progress off the main thread, and the idle runs what it posts back, so
        // the loop gives up after about five seconds of real waiting.
        for (int i = 0; i < 100 && grid == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            StickerScreens.layout(pages);
            RecyclerView shown = (RecyclerView) pageView(pages, R.id.sticker_recycler);
            if (shown != null && shown.getVisibility() == View.VISIBLE && shown.getAdapter() != null) {
                grid = shown;
            }
        }
        assertNotNull("the downloaded pack's stickers", grid);
        assertEquals(40, grid.getAdapter().getItemCount());
        // The last of the 40 stickers, 40.png, must be on disk in the pack's directory.
        assertTrue(new java.io.File(DownloadManager.getDirectory("/.stickers/emoji"), "40.png").exists());
    }

    /** A pack page not downloaded yet: its preview loads and the Download item shows under it. */
    @Test
    public void aPackNotYetDownloadedShowsItsPreviewAndTheDownloadItem() throws Exception {
        // The flag is static and is set before the pack and its page are built.
        ResourceManager.useGoogleCloud = true;
        NewBannerBean emoji = StickerScreens.pack("sticker", "emoji", 40, false, false);
        // initLayoutBg is called after setBanner so the pack picks up the webp banner as its
        // preview.
        emoji.setBanner("emoji.webp");
        emoji.initLayoutBg();
        BaseCollageActivity.stickerList.add(emoji);
        BrushStickerActivity pages = openPacks(true);
        showPage(pages, 1);
        View down = pageView(pages, R.id.item_down);
        // Same bounded polling as the download test, ending as soon as the Download item is shown.
        for (int i = 0; i < 100 && !down.isShown(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            StickerScreens.layout(pages);
        }
        assertTrue("the Download item shows", down.isShown());
        assertNotNull(((ImageView) pageView(pages, R.id.sticker_img)).getDrawable());
    }

    /** The canvas as a pick on the sticker pages opens it over the result editor's picture. */
    private AddStickerActivity openCanvasWithAPick() {
        // The pending bitmap, 150 by 100, is set before the pick so the canvas has a picture to
        // open over.
        AppHelper.pendingBitmap = Bitmap.createBitmap(150, 100, Bitmap.Config.ARGB_8888);
        BrushStickerActivity pages = openPacks(true);
        RecyclerView grid = StickerScreens.listWith(pages.getWindow().getDecorView(), Sticker2Adapter.class);
        StickerScreens.row(grid, 4).itemView.findViewById(R.id.itemImage).performClick();
        // run(400) advances the host and returns the activity now in front, the canvas opened by
        // the pick.
        return (AddStickerActivity) host.run(400);
    }

    /**
     * Single-pointer event sharing the gesture's down time, so a DOWN and its MOVEs form one
     * gesture; it is recycled once dispatched.
     */
    private static void touch(View view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Maps the sticker's own centre through its display matrix into the layer's coordinates; a 100
     * by 80 sticker starts from (50, 40).
     */
    private static float[] centre(StickerItem item) {
        float[] p = {item.getWidth() / 2f, item.getHeight() / 2f};
        item.getDisplayMatrix().mapPoints(p);
        return p;
    }

    /** Taps the only sticker of the canvas, which picks it. */
    private MyStickerCanvasView tapTheSticker(AddStickerActivity canvas) {
        MyStickerCanvasView layer = ((StickerImageView) canvas.findViewById(R.id.sticker_image_view)).getSurfaceView();
        float[] c = centre(layer.getStickers().get(0));
        long down = SystemClock.uptimeMillis();
        touch(layer, down, MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(layer, down, MotionEvent.ACTION_UP, c[0], c[1]);
        // Running the host lets the selection and the bottom menu settle before callers assert.
        host.run(400);
        return layer;
    }

    @Test
    public void aTouchOnAStickerOnTheCanvasPicksItWithItsFrameAndMenuAndADragMovesIt() {
        AddStickerActivity canvas = openCanvasWithAPick();
        MyStickerCanvasView layer = tapTheSticker(canvas);
        StickerItem item = layer.getStickers().get(0);
        float[] c = centre(item);
        // The transform panel now holds this sticker and marks it selected.
        assertSame(item, layer.getImageTransformPanel().getSticker());
        assertTrue(layer.getImageTransformPanel().selected);
        assertEquals(View.VISIBLE, canvas.findViewById(R.id.bottom_menu).getVisibility());

        // Two moves, +20,+15 then +40,+30, must leave the centre at the total offset of +40,+30
        // within one pixel.
        long down = SystemClock.uptimeMillis();
        touch(layer, down, MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(layer, down, MotionEvent.ACTION_MOVE, c[0] + 20, c[1] + 15);
        touch(layer, down, MotionEvent.ACTION_MOVE, c[0] + 40, c[1] + 30);
        touch(layer, down, MotionEvent.ACTION_UP, c[0] + 40, c[1] + 30);
        float[] moved = centre(item);
        assertEquals(c[0] + 40, moved[0], 1f);
        assertEquals(c[1] + 30, moved[1], 1f);
        assertSame(item, layer.getImageTransformPanel().getSticker());
    }

    @Test
    public void aScaleDragTheSystemCancelsLeavesTheNextDragMovingTheSticker() {
        MyStickerCanvasView layer = tapTheSticker(openCanvasWithAPick());
        StickerItem item = layer.getStickers().get(0);
        // drawing places the frame's scale icon on the sticker's bottom-right corner
        layer.draw(new android.graphics.Canvas(Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888)));
        // The sticker's bottom-right corner, mapped into the layer as its centre is.
        float[] corner = {item.getWidth(), item.getHeight()};
        item.getDisplayMatrix().mapPoints(corner);
        assertTrue(layer.getImageTransformPanel().inMoveArea((int) corner[0], (int) corner[1]));

        long down = SystemClock.uptimeMillis();
        touch(layer, down, MotionEvent.ACTION_DOWN, corner[0], corner[1]);
        touch(layer, down, MotionEvent.ACTION_MOVE, corner[0] + 10, corner[1] + 10);
        // CANCEL stands in for the UP here; the next drag from the centre must still translate the
        // sticker, not keep scaling it.
        touch(layer, down, MotionEvent.ACTION_CANCEL, corner[0] + 10, corner[1] + 10);

        float[] c = centre(item);
        down = SystemClock.uptimeMillis();
        touch(layer, down, MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(layer, down, MotionEvent.ACTION_MOVE, c[0] + 40, c[1] + 30);
        touch(layer, down, MotionEvent.ACTION_UP, c[0] + 40, c[1] + 30);
        float[] moved = centre(item);
        assertEquals(c[0] + 40, moved[0], 1f);
        assertEquals(c[1] + 30, moved[1], 1f);
    }

    /** A two-finger event on the canvas, the first finger at (x, y), the second d to its right. */
    private static void pinch(View view, long down, int action, float x, float y, float d) {
        // Pointer ids 0 and 1, both at height y, the second d pixels right of the first.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            ids[i].id = i;
            at[i].x = x + i * d;
            at[i].y = y;
        }
        // Two pointers, no meta or button state, precision 1 on both axes, and zero device, edge
        // flags, source and flags.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void twoFingersHeldApartAfterAPinchKeepTheCanvasZoomWhereItWas() {
        AddStickerActivity canvas = openCanvasWithAPick();
        StickerImageView picture = canvas.findViewById(R.id.sticker_image_view);
        MyStickerCanvasView layer = picture.getSurfaceView();
        // Both fingers stay two pixels above the layer's bottom edge, the first at x 2.
        float y = layer.getHeight() - 2;
        long down = SystemClock.uptimeMillis();
        touch(layer, down, MotionEvent.ACTION_DOWN, 2, y);
        pinch(layer, down, MotionEvent.ACTION_POINTER_2_DOWN, 2, y, 20);
        // With a picture width of 500 the spread grows from 20 to 120 pixels, and the picture's
        // scale is expected to land at 1.2.
        pinch(layer, down, MotionEvent.ACTION_MOVE, 2, y, 20 + picture.getWidth() / 5f);
        float zoom = picture.getScaleX();
        assertEquals(1.2f, zoom, 0.01f);
        // Two more moves with the spread unchanged must leave the scale where the first move put
        // it.
        pinch(layer, down, MotionEvent.ACTION_MOVE, 2, y, 20 + picture.getWidth() / 5f);
        pinch(layer, down, MotionEvent.ACTION_MOVE, 2, y, 20 + picture.getWidth() / 5f);
        assertEquals(zoom, picture.getScaleX(), 0.001f);
    }

    @Test
    public void theStickerPagesAndTheCanvasShowNoTitleBar() {
        // Both activities are expected to run without an action bar.
        assertNull(openPacks(true).getActionBar());
        assertNull(openCanvasWithAPick().getActionBar());
    }

    @Test
    public void theCanvasDarkFrameLeavesThePictureUncovered() {
        AddStickerActivity canvas = openCanvasWithAPick();
        View picture = canvas.findViewById(R.id.sticker_image_view);
        BoardBlackView frame = canvas.findViewById(R.id.board_black_view);
        // the frame's hole, in the preview's coordinates, is where the picture is
        float left = frame.getLeft() + frame.getTranslationX();
        // Translation is added to the frame's left and top because the hole's points are measured
        // from where the frame is drawn.
        float top = frame.getTop() + frame.getTranslationY();
        // points[0] and points[1] give the hole's top-left corner, points[4] and points[5] its
        // bottom-right, each matched to the picture's edges within one pixel.
        assertEquals(picture.getLeft(), left + frame.points[0], 1f);
        assertEquals(picture.getTop(), top + frame.points[1], 1f);
        assertEquals(picture.getRight(), left + frame.points[4], 1f);
        assertEquals(picture.getBottom(), top + frame.points[5], 1f);
    }
}
