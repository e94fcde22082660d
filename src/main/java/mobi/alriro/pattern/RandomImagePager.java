/*
 * Pairs a horizontal tab bar with a ViewPager that holds one RandomImageBar per pattern from
 * PatternList. Tapping a tab and swiping a page keep each other in sync. Selection is kept in
 * static fields (selectedPage, selectedIndex, savedState, resultBitmap), which the bars write
 * directly and which the pager uses to restore or clear item highlights across pages. The
 * constructor sets up only the tab bar; setBgclick must be called before setupViewPager, because
 * building the pages copies the callback into each bar at that moment.
 */
package mobi.alriro.pattern;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import midatix.github.com.base_libs.recycler.OnItemClickListener;
import midatix.github.com.base_libs.res.BaseImageRes;

import com.logger.util.LogUtil;

import mobi.alriro.pattern.adapter.TopBarAdapter;

import java.util.ArrayList;
import java.util.List;

public class RandomImagePager extends RelativeLayout {
    private PageAdapter pageAdapter;
    private ViewPager viewPager;
    private RecyclerView topBar;
    TopBarAdapter topAdapter;
    private List<RandomImageBar> pages;
    private int currentPage;
    private Context context;
    private PatternCallback bgListener;

    public static int savedPage;
    public static int savedIndex;
    /**
     * Holds the page and item copied in by saveState; refreshSelectedPage refreshes page
     * savedState[0].
     */
    public static int[] savedState = {0, 0};

    /**
     * Written by RandomImageBar on each pick; -1 in both fields means nothing has been picked yet.
     */
    public static int selectedPage = -1;
    public static int selectedIndex = -1;

    public static Bitmap resultBitmap = null;

    public RandomImagePager(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_random_img_viewpager, this, true);

        topBar = findViewById(R.id.rec_top_bar);


        try {
            ((SimpleItemAnimator) topBar.getItemAnimator()).setSupportsChangeAnimations(false);
        } catch (Exception e) {
            e.printStackTrace();
        }


        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        topBar.setLayoutManager(layoutManager);
        topAdapter = new TopBarAdapter(context, PatternList.getPatterns(context));
        // A tab tap selects that tab and jumps to the matching page without animation. Page 0's
        // bar is then told to select its first item.
        topAdapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                topAdapter.setSelected(position);
                viewPager.setCurrentItem(position, false);
                if (pages != null && pages.get(0) != null) {
                    pages.get(0).selectFirst();
                }
            }
        });

        // Matches the pager's starting item set in setupViewPager, so both open on index 1.
        topAdapter.setSelected(1);
        topBar.setAdapter(topAdapter);
    }

    public void selectItem(int page, int index) {
        if (pages != null && pages.get(page) != null) {
            pages.get(page).selectIndex(index);

        }
    }

    public void setupViewPager() {

        viewPager = findViewById(R.id.viewpager);

        // Keeps the tab bar in step when the user swipes, scrolling the chosen tab into view and
        // highlighting it.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                topBar.scrollToPosition(position);
                topAdapter.setSelected(position);
                if (pages != null && pages.get(0) != null) {
                    pages.get(0).selectFirst();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Creating the adapter builds every bar at once, so bgListener must already be set here.
        if (pageAdapter == null) {
            pageAdapter = new PageAdapter();
        }

        viewPager.setAdapter(pageAdapter);

        viewPager.setCurrentItem(1, false);

    }

    public void refresh() {
        if (pageAdapter != null) {
            pageAdapter.refreshSelectedPage();
        }
    }

    public void clearSelection() {
        if (pages.get(0) != null) {
            pages.get(0).clearSelection();
        }
    }

    /**
     * Re-applies the last picked item on the page where it was picked, then stores savedPage and
     * savedIndex in savedState. restoreState copies them back.
     */
    public void saveState() {
        if (selectedPage == -1) { //没有任何选择
            return;
        }

        if (pages != null && pages.get(selectedPage) != null) {
            pages.get(selectedPage).setSelectedIndex(selectedIndex);
        }

        savedState[0] = savedPage;
        savedState[1] = savedIndex;
    }

    public void restoreState() {
        savedPage = savedState[0];
        savedIndex = savedState[1];
    }

    /**
     * Rebuilds the tab items and all bars from the current pattern list. buildPages sets
     * needsReset, so the next page created clears the old bars out of the container first.
     */
    public void reloadPages() {
        topAdapter.setItems(PatternList.getPatterns(context));

        pageAdapter.buildPages();
        pageAdapter.notifyDataSetChanged();

        // The pager ends on page 2 after these two jumps.
        viewPager.setCurrentItem(5, false);
        viewPager.setCurrentItem(2, false);
    }

    /**
     * Asks the bar on the current page, but since autoColors is static, the result is the palette
     * of the latest pick on any page.
     */
    public List<Integer> getAutoColor() {
        int page = viewPager.getCurrentItem();

        return pages.get(page).getAutoColor();
    }

    /**
     * True once any bar has reported a non-null bitmap through onBitmapReady, or a bitmap was set
     * with setResultBitmap.
     */
    public boolean getBitmap() {
        if (resultBitmap != null) {
            return true;
        }

        return false;
    }

    public PageAdapter getPageView() {
        return pageAdapter;
    }

    public void setBgclick(PatternCallback bgListener) {
        this.bgListener = bgListener;
    }

    public void setPager(int page) {
        viewPager.setCurrentItem(page, false);
    }

    public void setResultBitmap(Bitmap bitmap) {
        RandomImagePager.resultBitmap = bitmap;
    }

    /**
     * Serves the prebuilt bars from pages instead of creating views on demand. Each bar is its own
     * page object, and a destroyed page is only detached, so it can be added again later.
     */
    class PageAdapter extends PagerAdapter {
        private boolean needsReset = false;

        public PageAdapter() {
            buildPages();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return instantiatePage(container, position);
        }

        @Override
        public int getCount() {
            // Read from PatternList on every call; it must match the size of pages, or
            // instantiatePage indexes past the list.
            return PatternList.getPatterns(context).size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public View instantiatePage(ViewGroup container, int position) {
            // Runs once after each rebuild, so bars from an earlier build never stay in the
            // container next to the new ones.
            if (needsReset) {
                needsReset = false;
                container.removeAllViews();
            }
            container.addView(pages.get(position));
            return pages.get(position);
        }

        /**
         * Every pattern entry must be a BgImageRes, because each one is cast. Each bar is
         * configured fully before init, since init reads its data.
         */
        public void buildPages() {
            pages = new ArrayList<>();
            List<BaseImageRes> li = PatternList.getPatterns(context);
            for (int i = 0; i < li.size(); i++) {
                RandomImageBar bar = new RandomImageBar(context);
                BgImageRes res = (BgImageRes) PatternList.getPatterns(context).get(i);
                bar.setPosition(i);
                bar.setDate(res);

                bar.setBgclick(bgListener);
                bar.setResultBitmap(new RandomImageBar.ResultListener() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        // Stores any reported bitmap in the static field that getBitmap checks.
                        resultBitmap = bitmap;
                    }

                    @Override
                    public void onBitmapCleared() {
                        // A new pick on any page first un-highlights the previous pick, using the
                        // page and index stored before this call.
                        updateSelection();
                    }
                });

                bar.init();
                pages.add(bar);
            }

            needsReset = true;
        }

        public void updateSelection() {
            if (pages == null) {
                return;
            }
            // Skips the update when nothing has been picked yet, or when the last pick is on the
            // page now showing.
            if (selectedPage == -1 && selectedIndex == -1) {
                return;
            }

            if (selectedPage == viewPager.getCurrentItem()) {
                return;
            }

            LogUtil.log("更改选中状态 " + selectedPage + "," + selectedIndex);
            // Clears the highlight on the previously picked page by forwarding its stored index.
            pages.get(selectedPage).setSelectedItem(selectedIndex);
        }

        public void refreshSelectedPage() {
            if (pages != null) {
                // Refreshes the page stored by saveState, not the page now on screen.
                pages.get(savedState[0]).refresh();
            }
        }
    }
}
