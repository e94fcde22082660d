/*
 * Draws a scrollable strip of tabs above the pack pager, one per banner in list order, so tab i
 * opens page i. setup registers a page listener and builds the tabs, and setTabData rebuilds them
 * whenever the banner list changes. Clicking a tab or swiping the pager both go through
 * updateSelection, which highlights the tab and scrolls it to the centre. A banner whose icon is
 * "setting" does not page: it calls startSort, and it stays hidden unless sortFlag is on.
 * currentTab outlives rebuilds, so the highlight comes back after setTabData.
 */
package mobi.alriro.newsticker.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.res.BannerRes;
import midatix.github.com.base_libs.res.BaseRes;

/**
 * Tab strip over the pack pager: one tab per banner, showing the pack's icon (or its name when it
 * has none). Tapping a tab opens its page, and the tab of the page shown is highlighted. The
 * trailing "setting" banner is the entry to the sort screen, shown only when sorting is allowed.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabClickListener {
        void startSort();
    }

    /**
     * The single child a HorizontalScrollView allows; every tab is added to it.
     */
    private final LinearLayout tabsContainer;
    /**
     * Holds the tab views in the same order as the banners and pages.
     */
    private final List<View> tabs = new ArrayList<>();
    private ViewPager viewPager;
    private TabClickListener tabClickListener;
    private boolean sortFlag;
    /**
     * Kept across setTabData, which applies it again after building.
     */
    private int currentTab;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the container when all tabs together are narrower than the
        // strip.
        setFillViewport(true);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabLayoutClick(TabClickListener listener) {
        this.tabClickListener = listener;
    }

    public void setSortFlag(boolean sortFlag) {
        this.sortFlag = sortFlag;
        // Updates tabs already built; setTabData reads sortFlag for new ones, so either call order
        // gives the same visibility.
        for (View tab : tabs) {
            if (isSettingTab(tab)) {
                tab.setVisibility(sortFlag ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void setup(Context context, ViewPager pager, List<BaseRes> banners) {
        this.viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes in the pager move the highlight too.
                updateSelection(position);
            }
        });
        setTabData(banners);
    }

    /**
     * Rebuilds the tabs from the banner list.
     */
    public void setTabData(List<BaseRes> banners) {
        tabsContainer.removeAllViews();
        tabs.clear();
        if (banners == null) {
            return;
        }
        // A 48 dp minimum width; e.g. at density 3 that is 144 px, with 24 px of padding on each
        // side.
        int size = (int) (48 * AppHelper.density);
        for (int i = 0; i < banners.size(); i++) {
            final int position = i;
            // Only a base-library BannerRes carries a banner bean; for any other entry the tab
            // shows the entry's name.
            final NewBannerBean bean = banners.get(i) instanceof BannerRes ? ((BannerRes) banners.get(i)).getBanner() : null;
            View tab;
            // A non-zero drawable id gives an icon tab; otherwise the tab shows text.
            if (bean != null && bean.getBgIcon() != 0) {
                ImageView icon = new ImageView(getContext());
                icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                icon.setImageResource(bean.getBgIcon());
                tab = icon;
            } else {
                TextView title = new TextView(getContext());
                title.setGravity(Gravity.CENTER);
                title.setSingleLine(true);
                // The text is itemName, else the icon string, else the resource name.
                title.setText(bean != null ? (bean.getItemName() != null ? bean.getItemName() : bean.getIcon()) : banners.get(i).getName());
                tab = title;
            }
            // isSettingTab reads this tag to find the sort entry.
            tab.setTag(bean);
            tab.setMinimumWidth(size);
            tab.setPadding(size / 6, 0, size / 6, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The setting tab never changes the page, and with sorting off a tap on it
                    // does nothing.
                    if (bean != null && "setting".equals(bean.getIcon())) {
                        if (sortFlag && tabClickListener != null) {
                            tabClickListener.startSort();
                        }
                        return;
                    }
                    if (viewPager != null) {
                        // The pager only reports onPageSelected when the page actually changes, so
                        // the highlight is also set directly below.
                        viewPager.setCurrentItem(position);
                    }
                    setCurrentTab(position);
                }
            });
            if (isSettingTab(tab) && !sortFlag) {
                tab.setVisibility(View.GONE);
            }
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            tabs.add(tab);
        }
        // If the old index falls outside the new list, no tab is highlighted and nothing scrolls.
        updateSelection(currentTab);
    }

    public void setCurrentTab(int position) {
        updateSelection(position);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getTabCount() {
        return tabs.size();
    }

    private boolean isSettingTab(View tab) {
        return tab.getTag() instanceof NewBannerBean && "setting".equals(((NewBannerBean) tab.getTag()).getIcon());
    }

    private void updateSelection(int position) {
        currentTab = position;
        for (int i = 0; i < tabs.size(); i++) {
            // A translucent black behind the current tab; every other tab is cleared.
            tabs.get(i).setBackgroundColor(i == position ? Color.parseColor("#33000000") : Color.TRANSPARENT);
        }
        // An index such as -1 or one past the end only clears the highlight.
        if (position >= 0 && position < tabs.size()) {
            final View tab = tabs.get(position);
            // Posted so the tab has been laid out and getLeft and getWidth are valid, including
            // right after a rebuild.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the tab: left 500, width 100 and strip width 400 give 500 - 150 =
                    // 350; smoothScrollTo keeps the result within the scroll range.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }
}
