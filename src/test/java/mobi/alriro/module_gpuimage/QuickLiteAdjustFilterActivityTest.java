/*
 * Runs QuickLiteAdjustFilterActivity under Robolectric with native graphics, starting it through
 * ProgramHost after putting a 300x200 picture in one solid colour into AppHelper.tempBitmap, as
 * its callers do. setUp resets the static state that the screen and its filters share
 * (filterSettings, GPUFilterFactory.strength, GPUImageSwirlFilter.intensity) and registers an
 * EventBus subscriber that records each Map event; tearDown unregisters it so that no later test
 * gets its events. The helpers find views by type, tap list rows after forcing a layout, and idle
 * the main looper until a result made in the background has arrived. The tests cover the filter,
 * glitch and adjust lists, the strength and adjust sliders, confirm, back and error exits, and the
 * filter factory and repository.
 */
package mobi.alriro.module_gpuimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import base.lib.common.core.bitmap.BitmapLoader;
import midatix.github.com.base_libs.AdjustItem;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.GPUFilterType;
import midatix.github.com.base_libs.view.adjustbar.AdjustBarView;
import midatix.github.com.base_libs.view.adjustbar.AdjustListView;
import midatix.github.com.base_libs.view.adjustbar.SeekBarView;
import mobi.alriro.module_gpuimage.activity.QuickLiteAdjustFilterActivity;
import mobi.alriro.module_gpuimage.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.module_gpuimage.lib.filter.gpu.xin.GPUImageSwirlFilter;
import mobi.alriro.module_gpuimage.view.FilterBar;
import mobi.alriro.module_gpuimage.view.FilterRepository;
import mobi.alriro.module_gpuimage.view.GlitchFilterBar;
import nocrop.photoeditor.squarequick.ProgramHost;

/**
 * The filter screen as its callers start it: the result editor's filter and adjust tools (the
 * picture in AppHelper.tempBitmap, need_open_adjust for adjust) and the collage editor's cell
 * filter (request 113). The device reports OpenGL ES 2.0 (as every phone this screen runs on), so
 * the real GPUImageView is built; Robolectric has no EGL, so each offscreen render fails and the
 * code's own fallback hands back the picture unfiltered.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickLiteAdjustFilterActivityTest {
    private final ProgramHost host = new ProgramHost();
    private final EventRecorder subscriber = new EventRecorder();
    /**
     * The same list object as the recorder's, so the tests read the received events directly.
     */
    private final List<Map<?, ?>> events = subscriber.events;

    /** What the result editor's subscriber receives. */
    public static class EventRecorder {
        final List<Map<?, ?>> events = new ArrayList<>();

        /**
         * With EventBus's default event inheritance, any Map implementation that is posted reaches
         * this method.
         */
        @Subscribe
        public void onEvent(Map<?, ?> event) {
            events.add(event);
        }
    }

    @Before
    public void setUp() {
        AppHelper.appContext = host.app();
        AppHelper.init();
        // These fields are static and survive between tests. They go back to the starting values
        // that the tests expect: null settings before the screen opens, strength 1.0, and a swirl
        // intensity of 100, which the cancel checks return to.
        QuickLiteAdjustFilterActivity.filterSettings = null;
        GPUFilterFactory.strength = 1.0f;
        GPUImageSwirlFilter.intensity = 100;
        EventBus.getDefault().register(subscriber);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(subscriber);
    }

    private static Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // The solid colour rgb(200, 120, 40) is what the unfiltered fallback checks look for
        // later.
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        return bitmap;
    }

    /** As the result editor's tools do: the picture in tempBitmap, then the screen. */
    private QuickLiteAdjustFilterActivity open(boolean adjustFirst) {
        AppHelper.tempBitmap = picture();
        Intent intent = new Intent(host.app(), QuickLiteAdjustFilterActivity.class);
        if (adjustFirst) {
            intent.putExtra("need_open_adjust", true);
        }
        host.start(intent);
        // run advances the host and returns the activity in front, which is cast to the screen.
        return (QuickLiteAdjustFilterActivity) host.run(300);
    }

    /**
     * Up to 250 rounds, each idling the main looper and then sleeping 20 ms, which is about 5 s in
     * all. Idling lets results that background work posts to the main thread arrive before the
     * condition is checked.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in 5 s");
    }

    /**
     * Depth-first search that checks the root itself first and returns the first match in child
     * order, or null when none matches.
     */
    private static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static RecyclerView list(View bar) {
        return find(bar, RecyclerView.class);
    }

    /** Taps the list entry at position, as a finger would (the row's click listener). */
    private static void tap(RecyclerView list, int position) {
        // The row must exist as a view holder before it can be clicked. Scrolling, idling and a
        // forced 1080x300 layout bind it, and the assert fails the test if it still does not
        // exist.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is laid out", holder);
        holder.itemView.performClick();
    }

    private static Bitmap shown(ImageView view) {
        // Returns null when the view has no drawable or the drawable is not a BitmapDrawable.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    @Test
    public void filterToolShowsTheStyleListWithThumbnails() throws Exception {
        final QuickLiteAdjustFilterActivity activity = open(false);
        final FilterBar bar = find(activity.findViewById(R.id.filter_recparent), FilterBar.class);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The style list has 46 entries.
        assertEquals(46, bar.getAdapter().getItemCount());
        final RecyclerView list = list(bar);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(1);
                // Thumbnails load in the background, so the wait lasts until row 1's image view
                // holds a bitmap.
                return first != null && shown((ImageView) first.itemView.findViewById(R.id.list_item_image)) != null;
            }
        });
        Bitmap thumbnail = shown((ImageView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.list_item_image));
        // The thumbnail is 150x150 even though the source picture is 300x200.
        assertEquals(150, thumbnail.getWidth());
        assertEquals(150, thumbnail.getHeight());
    }

    @Test
    public void tappingAFilterShowsTheFilteredPicture() throws Exception {
        final QuickLiteAdjustFilterActivity activity = open(false);
        RecyclerView list = list(find(activity.findViewById(R.id.filter_recparent), FilterBar.class));
        tap(list, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.filteredBitmap != null;
            }
        });
        // The preview shows the very bitmap object stored in filteredBitmap, not a copy.
        assertSame(activity.filteredBitmap, shown((ImageView) activity.findViewById(R.id.img)));
        assertEquals(300, activity.filteredBitmap.getWidth());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_sure).getVisibility());
    }

    @Test
    public void secondTapOpensTheStrengthSliderWhoseCancelRestoresIt() throws Exception {
        QuickLiteAdjustFilterActivity activity = open(false);
        RecyclerView list = list(find(activity.findViewById(R.id.filter_recparent), FilterBar.class));
        tap(list, 1);
        // A second tap on the row that is already chosen opens the strength slider; host.run lets
        // the panel appear.
        tap(list, 1);
        host.run(100);
        AdjustBarView panel = find(activity.findViewById(R.id.menuparent), AdjustBarView.class);
        assertNotNull("the strength slider opens", panel);
        panel.getAdjust_seek_bar200().setProgress(40);
        // A progress of 40 gives a strength of 0.4, that is, progress divided by 100.
        assertEquals(0.4f, GPUFilterFactory.strength, 0.001f);
        panel.findViewById(midatix.github.com.base_libs.R.id.btn_adjust_cancel).performClick();
        assertEquals(1.0f, GPUFilterFactory.strength, 0.001f);
    }

    @Test
    public void proFiltersShowTheProButtonWhileProIsNotOwned() throws Exception {
        QuickLiteAdjustFilterActivity activity = open(false);
        RecyclerView list = list(find(activity.findViewById(R.id.filter_recparent), FilterBar.class));
        tap(list, 15); // "D1", TwoColorbit1
        // Choosing a pro filter shows the pro button and hides confirm; choosing a free one
        // afterwards reverses both.
        assertEquals(View.VISIBLE, activity.proButton.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_sure).getVisibility());
        tap(list, 1);
        assertEquals(View.GONE, activity.proButton.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_sure).getVisibility());
    }

    @Test
    public void adjustToolOpensTheAdjustTabWithEightSliders() throws Exception {
        QuickLiteAdjustFilterActivity activity = open(true);
        AdjustListView adjustList = find(activity.findViewById(R.id.filter_recparent), AdjustListView.class);
        assertEquals(View.VISIBLE, adjustList.getVisibility());
        RecyclerView list = list(adjustList);
        assertEquals(8, list.getAdapter().getItemCount());

        tap(list, 0); // brightness
        host.run(100);
        AdjustBarView panel = find(activity.findViewById(R.id.menuparent), AdjustBarView.class);
        slide(panel, 100);
        // The slide helper calls the slider's listener directly. Brightness is progress divided by
        // 800, so 100 gives 0.125 and, further down, 40 gives 0.05.
        assertEquals(0.125f, QuickLiteAdjustFilterActivity.filterSettings.getBrightness().getValue(), 0.0001f);
        panel.findViewById(midatix.github.com.base_libs.R.id.btn_adjust_enter).performClick();
        host.run(500);
        AdjustItem brightness = activity.adjustItems.get(0);
        // The enter button commits the value: the item is marked as changed and saves 100, after
        // host.run(500) lets the commit finish.
        assertTrue(brightness.isChanged());
        assertEquals(100, brightness.getSavedValue());

        tap(list, 0);
        host.run(100);
        panel = find(activity.findViewById(R.id.menuparent), AdjustBarView.class);
        slide(panel, 40);
        assertEquals(0.05f, QuickLiteAdjustFilterActivity.filterSettings.getBrightness().getValue(), 0.0001f);
        panel.findViewById(midatix.github.com.base_libs.R.id.btn_adjust_cancel).performClick();
        // Cancel returns the slider to the saved 100 and the brightness to its committed 0.125,
        // not to 0.05.
        assertEquals(100, brightness.getProgress());
        assertEquals(0.125f, QuickLiteAdjustFilterActivity.filterSettings.getBrightness().getValue(), 0.0001f);
    }

    @Test
    public void aSliderWithAMinimumCountsItsDragFromThatMinimum() {
        SeekBarView bar = new SeekBarView(host.app(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.minProgress, "20").build());
        // The layout gives the bar a width of 1000 before any touch, so the track has its 800 px
        // length.
        bar.layout(0, 0, 1000, 60);
        long t = android.os.SystemClock.uptimeMillis();
        bar.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 500, 30, 0));
        // the track runs 800 px from x = 100: its middle is halfway from 20 to 100
        bar.onTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, 500, 30, 0));
        // x = 500 is 400 px into the 800 px track, which is half of the range above the minimum:
        // 20 + 0.5 * 80 = 60.
        assertEquals(60, bar.getProgress());
    }

    /** A drag on the adjust slider ends in its listener with the new position. */
    private static void slide(AdjustBarView panel, int progress) throws Exception {
        // Reads the private field "fullListener" through reflection, so renaming that field breaks
        // every test that uses slide.
        Field field = SeekBarView.class.getDeclaredField("fullListener");
        field.setAccessible(true);
        ((SeekBarView.CombinedListener) field.get(panel.getAdjust_seek_bar())).onProgress(progress);
    }

    @Test
    public void glitchTabListsTheDistortionEffects() throws Exception {
        final QuickLiteAdjustFilterActivity activity = open(false);
        View glitchTab = activity.findViewById(R.id.filter_glitch);
        assertEquals(View.VISIBLE, glitchTab.getVisibility());
        glitchTab.performClick();
        GlitchFilterBar bar = activity.filterListView;
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The glitch tab's list has 23 effects.
        assertEquals(23, bar.getAdapter().getItemCount());
        RecyclerView list = list(bar);
        tap(list, 12); // "Galaxy", Vortex
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.filteredBitmap != null;
            }
        });
        // The second tap on the chosen effect opens its slider. A progress of 160 sets the swirl
        // intensity to 160, and cancel puts back the 100 from setUp.
        tap(list, 12);
        host.run(100);
        AdjustBarView panel = find(activity.findViewById(R.id.menuparent), AdjustBarView.class);
        panel.getAdjust_seek_bar200().setProgress(160);
        assertEquals(160, GPUImageSwirlFilter.intensity);
        panel.findViewById(midatix.github.com.base_libs.R.id.btn_adjust_cancel).performClick();
        assertEquals(100, GPUImageSwirlFilter.intensity);
    }

    @Test
    public void confirmSavesTheResultAndTellsTheResultEditor() throws Exception {
        final QuickLiteAdjustFilterActivity activity = open(false);
        RecyclerView list = list(find(activity.findViewById(R.id.filter_recparent), FilterBar.class));
        tap(list, 3);
        // Confirm is pressed only after the filtered picture exists.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.filteredBitmap != null;
            }
        });
        activity.findViewById(R.id.btn_sure).performClick();
        assertTrue(activity.isFinishing());
        // Confirm sets RESULT_OK, posts exactly one event of type addFilterKey with the value
        // TRUE, and writes the picture to adjustPicFileName at full width.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, events.size());
        assertEquals(AppHelper.addFilterKey, events.get(0).get("type"));
        assertEquals(Boolean.TRUE, events.get(0).get("value"));
        Bitmap saved = BitmapLoader.load(AppHelper.adjustPicFileName);
        assertNotNull(saved);
        assertEquals(300, saved.getWidth());
    }

    @Test
    public void cellFilterConfirmInAdjustTabReturnsResultOkWithTheAdjustedPicture() throws Exception {
        // The collage editor (request 113) hands the cropped cell over the same way and reads
        // adjustPicFileName back on RESULT_OK.
        QuickLiteAdjustFilterActivity activity = open(true);
        RecyclerView list = list(find(activity.findViewById(R.id.filter_recparent), AdjustListView.class));
        tap(list, 3); // saturation
        host.run(100);
        slide(find(activity.findViewById(R.id.menuparent), AdjustBarView.class), -60);
        activity.findViewById(R.id.btn_sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals(1, events.size());
        // No EGL: the offscreen render fails and the saved picture is the unfiltered copy.
        Bitmap saved = BitmapLoader.load(AppHelper.adjustPicFileName);
        assertEquals(300, saved.getWidth());
        assertEquals(200, saved.getHeight());
        // The OR forces alpha to full, so only the red, green and blue channels are compared.
        assertEquals(Color.rgb(200, 120, 40), saved.getPixel(150, 100) | 0xff000000);
    }

    @Test
    public void aConfirmedAdjustmentStaysInThePreviewWhenTheFilterTabOpens() throws Exception {
        QuickLiteAdjustFilterActivity activity = open(true);
        RecyclerView list = list(find(activity.findViewById(R.id.filter_recparent), AdjustListView.class));
        tap(list, 0); // brightness
        host.run(100);
        AdjustBarView panel = find(activity.findViewById(R.id.menuparent), AdjustBarView.class);
        slide(panel, 100);
        panel.findViewById(midatix.github.com.base_libs.R.id.btn_adjust_enter).performClick();
        host.run(500);
        // Switching to the filter tab after an adjustment has been committed.
        activity.findViewById(R.id.filter).performClick();
        // No EGL: the adjusted picture is the unfiltered copy, not the preview view's background.
        Bitmap preview = shown((ImageView) activity.findViewById(R.id.img));
        assertEquals(Color.rgb(200, 120, 40), preview.getPixel(150, 100) | 0xff000000);
    }

    @Test
    public void aVolumeKeyLeavesTheScreenOpen() throws Exception {
        QuickLiteAdjustFilterActivity activity = open(false);
        // A volume key does not close the screen, and the filter settings stay set.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(activity.isFinishing());
        assertNotNull(QuickLiteAdjustFilterActivity.filterSettings);
    }

    @Test
    public void backLeavesWithoutSaving() throws Exception {
        QuickLiteAdjustFilterActivity activity = open(false);
        // Back leaves with RESULT_CANCELED, posts no event and clears the static filter settings.
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(events.isEmpty());
        assertNull(QuickLiteAdjustFilterActivity.filterSettings);
    }

    @Test
    public void missingPictureShowsTheErrorToastAndCloses() {
        AppHelper.tempBitmap = null;
        // finish() in onCreate: Android goes straight to onDestroy, so only create runs.
        QuickLiteAdjustFilterActivity activity = Robolectric.buildActivity(QuickLiteAdjustFilterActivity.class,
                new Intent(host.app(), QuickLiteAdjustFilterActivity.class)).create().get();
        assertTrue(activity.isFinishing());
        // The toast shows the errortoast string.
        assertEquals(host.app().getString(R.string.errortoast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyListedFilterTypeGetsAFilter() {
        // Every GPUFilterType value must produce a filter. Vortex maps to the swirl filter, and
        // NOFILTER must produce something else.
        for (GPUFilterType type : GPUFilterType.values()) {
            assertNotNull(type.name(), GPUFilterFactory.createFilter(host.app(), type));
        }
        assertTrue(GPUFilterFactory.createFilter(host.app(), GPUFilterType.Vortex) instanceof GPUImageSwirlFilter);
        assertFalse(GPUFilterFactory.createFilter(host.app(), GPUFilterType.NOFILTER) instanceof GPUImageSwirlFilter);
    }
    @Test
    public void lookupFilterShowsThePictureNotItsLookupTable() throws Exception {
        final QuickLiteAdjustFilterActivity activity = open(false);
        RecyclerView list = list(find(activity.findViewById(R.id.filter_recparent), FilterBar.class));
        tap(list, 10); // "L1", LOOKUP_01: its 512x512 table is the filter's second input
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.filteredBitmap != null;
            }
        });
        // The result keeps the picture's 300x200 size, not the 512x512 size of the table.
        assertEquals(300, activity.filteredBitmap.getWidth());
        assertEquals(200, activity.filteredBitmap.getHeight());
    }

    @Test
    public void oneArgumentRepositoryIsTheStyleList() throws Exception {
        // Sets both private static instances to null through reflection, so each getInstance below
        // builds a new repository instead of reusing one from an earlier test.
        for (String slot : new String[] {"distortionInstance", "styleInstance"}) {
            Field field = FilterRepository.class.getDeclaredField(slot);
            field.setAccessible(true);
            field.set(null, null);
        }
        assertEquals(46, FilterRepository.getInstance(host.app()).getCount());
        // The one-argument call gives the 46-entry style list, and passing true gives the 23-entry
        // list.
        assertEquals(23, FilterRepository.getInstance(host.app(), true).getCount());
    }
}
