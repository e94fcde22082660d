/*
 * Checks how StickerPagerAdapter counts pages with and without sticker history, and that a tap on
 * the history page reaches the adapter's listener. StickerScreens.prepare() supplies the
 * application and sticker data. The count is taken once before anything is recorded. After
 * StickerRecorder records one sticker, a second adapter is mounted in a ViewPager, laid out, and
 * the first row of the first page's list is clicked.
 */
package mobi.alriro.newsticker.layout;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.base_libs.sticker2.StickerRes;
import mobi.alriro.newsticker.StickerScreens;
import mobi.alriro.newsticker.layout.adapter.StickerLayoutAdapter;
import mobi.alriro.newsticker.layout.adapter.StickerPagerAdapter;
import mobi.alriro.newsticker.shared.StickerRecorder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older picker's pages: the history page comes first once a sticker was used, and a tap hands that sticker on. */
@RunWith(RobolectricTestRunner.class)
public class StickerPagerAdapterTest {

    @Test
    public void historyPageComesFirstAndATapHandsTheStickerOn() {
        Application app = StickerScreens.prepare();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // With nothing recorded yet, there are 14 pages.
        assertEquals(14, new StickerPagerAdapter(activity.getSupportFragmentManager(), activity).getCount());

        StickerRes used = new StickerRes();
        used.setContext(app);
        used.setName("stickers/foto_7.png");
        used.setImageFileName("stickers/foto/7.png");
        // Recording happens before the second adapter is built, so that adapter sees the history
        // and gains a page.
        StickerRecorder.getInstance(app).record(used);

        final List<String> tapped = new ArrayList<>();
        StickerPagerAdapter adapter = new StickerPagerAdapter(activity.getSupportFragmentManager(), activity);
        adapter.setOnItemClickListener(new StickerLayoutFragment.OnItemClickListener() {
            @Override
            public void item(BaseRes res, int position) {
                tapped.add(res.getName());
            }
        });
        ViewPager pager = new ViewPager(activity);
        // The pager gets a generated id before it is set as content and given its adapter.
        pager.setId(android.view.View.generateViewId());
        activity.setContentView(pager);
        pager.setAdapter(adapter);
        StickerScreens.layout(activity);

        // 14 + 1: the history page is added in front of the others.
        assertEquals(15, adapter.getCount());
        RecyclerView page = StickerScreens.listWith(pager.getChildAt(0), StickerLayoutAdapter.class);
        // The history page lists only the one recorded sticker.
        assertEquals(1, page.getAdapter().getItemCount());
        StickerScreens.row(page, 0).itemView.performClick();
        // The recorded name "stickers/foto_7.png" reaches the listener as "stickers_foto_7.png",
        // with the slash turned into an underscore.
        assertEquals("stickers_foto_7.png", tapped.get(0));
    }
}
