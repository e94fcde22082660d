/*
 * Drives a FramePanel inside a bare FragmentActivity under Robolectric and checks what its
 * FrameActionListener reports. setUp resets FrameBanners.bannerList, adds one group with two local
 * frames to the static BaseCollageActivity.frameList, caches the group's banner picture address,
 * and lays the panel out in a root FrameLayout. Every listener callback becomes one string in
 * events, so each test asserts the exact order of picks, backs, cancels and closes. Purchase state
 * is written to the "local_buy" shared preferences before any tap, because the lock and the done
 * button act on it. tearDown stops the local HTTP server and clears the storage URL property that
 * the cached address was built from.
 */
package mobi.alriro.newsticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.purchase.PurchaseProducts;
import app.service.OnlineCacheDatabase;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.bean.NewFrameItemBean;
import mobi.alriro.newsticker.frame.FrameBanners;
import mobi.alriro.newsticker.frame.FramePanel;
import mobi.alriro.newsticker.frame.callback.FrameActionListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The frames panel of the DIY collage editor: one frame group (from the shop's frame list) with a
 * free and a PRO frame, both bundled.
 */
@RunWith(RobolectricTestRunner.class)
public class FramePanelTest {
    /**
     * Returned by StickerScreens.prepare; tests use it to write the one-time purchase flag into
     * shared preferences.
     */
    private Application app;

    private HttpServer server;
    private FragmentActivity editor;
    private FramePanel panel;
    /**
     * One entry per listener callback, e.g. back(0, 0) records "back 0,0"; JUnit builds a new test
     * instance per test, so the list starts empty each time.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Builds a local frame whose sample path comes from its id, e.g. id 2 gives
     * "stickers/foto/2.png".
     */
    private static NewFrameItemBean frame(int id, boolean pro) {
        NewFrameItemBean frame = new NewFrameItemBean();
        frame.setId(id);
        frame.setLocal(true);
        frame.setPro(pro);
        frame.setSample("stickers/foto/" + id + ".png");
        return frame;
    }

    @Before
    public void setUp() throws Exception {
        app = StickerScreens.prepare();
        server = StickerScreens.serve(new HashMap<String, Integer>());
        // bannerList is static, so it is reset to keep state left by an earlier test from carrying
        // over.
        FrameBanners.bannerList = null;
        NewBannerBean group = new NewBannerBean();
        group.setGroup("frame");
        group.setIcon("classic");
        group.setEn("Classic");
        // Called before getLayoutBannerOnline is read below as the cache key.
        group.initLayoutBanner();
        // The free frame sits at row 0 and the PRO frame at row 1; tapFrame positions refer to
        // this order.
        group.setFrameBeans(Arrays.asList(frame(1, false), frame(2, true)));
        // This single group is the source of the one banner and one pager page that
        // showsTheGroupsAndTheirFrames counts.
        BaseCollageActivity.frameList.add(group);
        // the group's banner picture was looked up before
        OnlineCacheDatabase.getInstance().saveValue(group.getLayoutBannerOnline(), System.getProperty("squarequick.storage.url") + "/classic.png");

        // setup() takes the activity through create, start and resume so it can host the panel.
        editor = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        panel = new FramePanel(editor);
        // The listener is set before any tap; callbacks fired without it would never reach events.
        panel.setFrameListener(new FrameActionListener() {
            @Override
            public void onItemClick(int position, int level) {
                events.add("pick " + position + "," + level);
            }

            @Override
            public void back(int position, int level) {
                events.add("back " + position + "," + level);
            }

            @Override
            public void cancel() {
                events.add("cancel");
            }

            @Override
            public void close() {
                events.add("close");
            }
        });
        FrameLayout root = new FrameLayout(editor);
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editor.setContentView(root);
        // Layout runs after setContentView so the lists have rows before a test taps them.
        StickerScreens.layout(editor);
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
        System.clearProperty("squarequick.storage.url");
    }

    /**
     * Clicks the frame row at the given position, then lays out again so the view changes from the
     * click are in place before asserting.
     */
    private void tapFrame(int position) {
        RecyclerView frames = panel.findViewById(R.id.frame_item_list);
        StickerScreens.row(frames, position).itemView.performClick();
        StickerScreens.layout(editor);
    }

    /**
     * The tests expect View.GONE when a purchase is recorded and View.VISIBLE when none is.
     */
    private int lock() {
        return panel.findViewById(R.id.frame_lock).getVisibility();
    }

    @Test
    public void showsTheGroupsAndTheirFrames() {
        // Expects one banner, one pager page and two frame rows, matching the single two-frame
        // group from setUp.
        assertEquals(1, ((RecyclerView) panel.findViewById(R.id.banner_list)).getAdapter().getItemCount());
        assertEquals(1, ((ViewPager) panel.findViewById(R.id.frame_pager)).getAdapter().getCount());
        assertEquals(2, ((RecyclerView) panel.findViewById(R.id.frame_item_list)).getAdapter().getItemCount());
    }

    @Test
    public void forAProUserAFrameIsAppliedAndDoneKeepsIt() {
        // a one-time purchase made before
        app.getSharedPreferences("local_buy", 0).edit().putBoolean(PurchaseProducts.squarequick_buy_onetime, true).commit();
        // Row 0 reports "pick 0,0"; later, row 1 reports "pick 0,1", so the second number follows
        // the tapped row.
        tapFrame(0);
        assertEquals(Arrays.asList("pick 0,0"), events);
        assertEquals(View.GONE, lock());
        // While a frame is applied the preview is dimmed to alpha 0.2; noFrameRemovesTheFrame
        // checks that it returns to 1.
        assertEquals(0.2f, panel.previewImage.getAlpha(), 0.001f);
        panel.findViewById(R.id.frame_done).performClick();
        assertEquals("close", events.get(events.size() - 1));
        // a later choice is undone by cancel, back to the kept one
        tapFrame(1);
        panel.findViewById(R.id.frame_cancel).performClick();
        // Cancel first reports back to the frame kept by done (0,0), then cancel.
        assertEquals(Arrays.asList("pick 0,0", "close", "pick 0,1", "back 0,0", "cancel"), events);
    }

    @Test
    public void withoutProAFrameIsLockedAndDoneOpensTheProScreen() {
        // NewFrameItemBean reports every frame as PRO
        tapFrame(0);
        // No purchase flag is written in this test, so the lock shows.
        assertEquals(View.VISIBLE, lock());
        panel.findViewById(R.id.frame_done).performClick();
        // Done must not close the panel here; instead the pro screen is started for a result from
        // the editor.
        assertTrue(!events.contains("close"));
        assertEquals("nocrop.photoeditor.squarequick.BuyProLiteActivity",
                shadowOf(editor).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void noFrameRemovesTheFrame() {
        // A frame is applied first so that frame_none has something to remove.
        tapFrame(0);
        panel.findViewById(R.id.frame_none).performClick();
        // Removing the frame reports -1 for both numbers.
        assertEquals("pick -1,-1", events.get(events.size() - 1));
        assertEquals(1f, panel.previewImage.getAlpha(), 0.001f);
    }

    @Test
    public void noFrameConfirmedIsWhatCancelRestores() {
        app.getSharedPreferences("local_buy", 0).edit().putBoolean(PurchaseProducts.squarequick_buy_onetime, true).commit();
        tapFrame(0);
        panel.findViewById(R.id.frame_done).performClick();
        panel.findViewById(R.id.frame_none).performClick();
        panel.findViewById(R.id.frame_done).performClick();
        panel.findViewById(R.id.frame_cancel).performClick();
        // The confirmed removal, not the first frame, is what cancel restores: back reports -1,-1.
        assertEquals(Arrays.asList("pick 0,0", "close", "pick -1,-1", "close", "back -1,-1", "cancel"), events);
    }
}
