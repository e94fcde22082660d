/*
 * Hosts a horizontal category list above a ViewPager of BannerItemView pages, one per entry from
 * PatternStore.getItems. A category tap moves the pager, and a page change scrolls to and selects
 * the category. The constructor builds only the category list; initPager must run afterwards to
 * attach the pager and create the pages. Selection, scroll position and the last picked bitmap
 * live in static fields that BannerItemView picks also write and that outlive any one view. The
 * inner adapter creates every page up front and hands out those same views from instantiateItem.
 */
package app.pattern;

import nocrop.photoeditor.squarequick.R;
import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.sticker.ui.BannerAdapter2;
import midatix.github.com.base_libs.res.BaseImageRes;
import midatix.github.com.base_libs.recycler.OnItemClickListener;

import com.common.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager容器，允许在保留缓存数据的同时在多个横幅页面之间切换
 */
public class BannerPagerView extends RelativeLayout {
    private Context context;

    /**
     * These fields are static, so they are shared across instances and outlive any one view.
     * reloadSavedPage uses savedScroll[0] as a page index.
     */
    public static int[] savedScroll = {0, 0};
    public static int savedX, savedY;

    // 同样缓存当前的选择
    public static int selectedPosition = -1;
    /**
     * -1 in both means no pick has been recorded; BannerItemView writes them on every pick.
     */
    public static int selectedIndex = -1;
    /**
     * Static, so hasBitmap reports a bitmap picked in any instance until it is replaced.
     */
    public static Bitmap resultBitmap = null;

    // 视图元素：类别列表和页面滑块
    private List<BannerItemView> pages;
    /**
     * Created in initPager, whose constructor call also fills pages; before that both pages and
     * pagerAdapter are null.
     */
    private BannerPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private RecyclerView navList;
    BannerAdapter2 navAdapter;

    private int currentPage;
    private EditCallback bgClickListener;


    /**
     * 创建视图并初始化类别列表
     */
    public BannerPagerView(Context context) {
        super(context);
        this.context = context;
        initNav();
    }


    /**
     * 返回当前页面的自动颜色
     */
    public List<Integer> getAutoColor() {
        // BannerItemView.getAutoColor returns a static list shared by all pages, so the result is
        // the latest bitmap pick from any page, whichever page is current.
        int position = viewPager.getCurrentItem();
        return pages.get(position).getAutoColor();
    }


    /**
     * 检查是否已有结果位图
     */
    public boolean hasBitmap() {
        if (resultBitmap == null) {
            return false;
        } else {
            return true;
        }
    }

    public BannerPagerAdapter getPageView() {
        return pagerAdapter;
    }


    /**
     * 加载布局并设置类别导航列表
     */
    public void initNav() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.item_nav_view_banner, this, true);
        navList = findViewById(R.id.nav_list_view);

        try {
            ((SimpleItemAnimator) navList.getItemAnimator()).setSupportsChangeAnimations(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
        navList.setLayoutManager(layoutManager);

        // PatternStore.getItems feeds both this list and the pages, so category and page indexes
        // match.
        navAdapter = new BannerAdapter2(context, PatternStore.getItems(context));
        navAdapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // viewPager is assigned in initPager, which must run before the first tap.
                navAdapter.select(pos);
                viewPager.setCurrentItem(pos, false);
                if (pages != null && pages.get(0) != null) {
                    // Only page 0's delete state is cleared, whichever page is left.
                    pages.get(0).stopColorAnim();
                }
            }
        });

        // Category 1 is selected at start, matching setCurrentItem(1) in initPager.
        navAdapter.select(1);
        navList.setAdapter(navAdapter);
    }

    /**
     * 设置滑动页面容器，为每个滑块填写适当的内容
     */
    public void initPager() {
        viewPager = findViewById(R.id.pager_view);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                currentPage = i;
                navList.smoothScrollToPosition(i);
                navAdapter.select(i);
                if (pages != null && pages.get(0) != null) {
                    pages.get(0).stopColorAnim();
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // An existing adapter is reused, so calling initPager again does not rebuild the pages.
        if (pagerAdapter == null) {
            pagerAdapter = new BannerPagerAdapter();
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(1, false);

    }


    /**
     * 保存当前滚动位置
     */
    public void saveScroll() {
        // saveScroll and restoreScroll copy between savedScroll and savedX/savedY in opposite
        // directions.
        savedX = savedScroll[0];
        savedY = savedScroll[1];
    }


    /**
     * 滚动到指定页面
     */
    public void scrollPage(int pos, int index) {
        // pos must be in [0, pages.size()), because get throws for an out-of-range index before
        // the null check runs.
        if (pages != null && pages.get(pos) != null)
            pages.get(pos).scrollToItem(index);
    }

    /**
     * 清除第一页上的选择
     */
    public void clearFirstPage() {
        // pages must already exist; this method does not check it for null.
        if (pages.get(0) != null) {
            pages.get(0).clearSelection();
        }
    }

    /**
     * 让适配器重新加载保存位置所在页面的颜色列表
     */
    public void reloadColors() {
        if (pagerAdapter != null) {
            pagerAdapter.reloadSavedPage();
        }
    }


    /**
     * 刷新已选条目并恢复保存的滚动位置
     */
    public void restoreScroll() {
        // With no recorded pick, neither the item refresh nor the scroll restore happens.
        if (selectedPosition == -1) return;

        if (pages != null && pages.get(selectedPosition) != null) {
            // refreshItem clears the adapter's selection at the stored index on the stored page.
            pages.get(selectedPosition).refreshItem(selectedIndex);
        }
        savedScroll[0] = savedX;
        savedScroll[1] = savedY;
    }


    /**
     * 设置给定会话中最终使用的位图
     */
    public void setResultBitmap(Bitmap bitmap) {
        resultBitmap = bitmap;
    }

    /**
     * 重新创建所有页面
     */
    public void reloadPages() {
        navAdapter.setBanners(PatternStore.getItems(context));
        pagerAdapter.initPages();
        pagerAdapter.notifyDataSetChanged();
        // ViewPager clamps the index to getCount() - 1; going to 5 and then to 2 moves the pager
        // twice and leaves page 2 showing.
        viewPager.setCurrentItem(5, false);
        viewPager.setCurrentItem(2, false);
    }


    /**
     * 设置背景和颜色点击的监听器
     */

    public void setBgclick(EditCallback callback) {
        this.bgClickListener = callback;
    }

    /**
     * 切换到指定页面
     */
    public void setPager(int position) {
        viewPager.setCurrentItem(position, false);
    }

    /**
     * 页面适配器，预先创建并保存每个类别的页面视图。
     */
    class BannerPagerAdapter extends PagerAdapter {
        /**
         * Set by initPages so the next instantiateItem first empties the container, dropping views
         * from the previous page list.
         */
        private boolean needsClear = false;

        /**
         * Builds all pages at once, so pages is filled as soon as the adapter exists.
         */
        public BannerPagerAdapter() {
            initPages();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // Reads the store on each call; its size must equal pages.size() for instantiateItem
            // to find a page at every position.
            return PatternStore.getItems(context).size();
        }

        @NonNull
        @Override
        public View instantiateItem(@NonNull ViewGroup container, int position) {
            if (needsClear) {
                needsClear = false;
                container.removeAllViews();
            }

            container.addView(pages.get(position));
            // The page view itself is the key object, which isViewFromObject compares by identity.
            return pages.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }


        /**
         * 清除现有的初始化视图并重新开始
         */
        public void initPages() {
            // Replaces the list instead of clearing it; old page views stay in the container until
            // needsClear triggers removeAllViews.
            pages = new ArrayList<>();
            List<BaseImageRes> items = PatternStore.getItems(context);
            for (int i = 0; i < items.size(); i++) {
                BannerItemView page = new BannerItemView(context);
                // Each entry is cast to BgImageRes, so every item from PatternStore must be one.
                BgImageRes data = (BgImageRes) PatternStore.getItems(context).get(i);
                page.setPosition(i);
                page.setDate(data);
                page.setBgclick(bgClickListener);
                // A color pick triggers updateSelection while the previous selection is still
                // stored, and a picked bitmap goes into the static resultBitmap.
                page.setResultBitmap(new BannerItemView.BitmapResultListener() {
                    @Override
                    public void onColorsChanged() {
                        updateSelection();
                    }

                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        // This writes the outer static resultBitmap, which hasBitmap reports.
                        resultBitmap = bitmap;
                    }
                });
                // initViews runs after setDate because it reads data to choose between the color
                // list and the banner image.
                page.initViews();
                pages.add(page);
            }
            needsClear = true;
        }

        /**
         * 根据选择索引刷新颜色项目
         */
        public void updateSelection() {
            if (pages != null) {
                // Example: after a pick on page 3 item 4, with the pager now on page 1,
                // pages.get(3).selectItem(4) runs; when the stored page is the current one nothing
                // happens.
                if (selectedPosition == -1 && selectedIndex == -1) {
                    return;
                }

                if (selectedPosition == viewPager.getCurrentItem()) return;
                LogUtil.log("更改选中状态 " + selectedPosition + "," + selectedIndex + "");
                pages.get(selectedPosition).selectItem(selectedIndex);
            }
        }

        /**
         * 重新加载保存位置所在页面的颜色列表
         */
        public void reloadSavedPage() {
            if (pages != null) {
                // savedScroll[0] must lie in [0, pages.size()).
                pages.get(savedScroll[0]).reloadColors();
            }
        }
    }

}
