/*
 * A RelativeLayout panel for choosing backgrounds, with a horizontal thumbnail strip of banner
 * categories on top and a ViewPager holding one BgPageView per category. Both come from
 * BgBannerManager.getBeans, in the same order. The list's last entry is not a page but a thumbnail
 * that opens BgSortActivity, so the page count is the list size minus one. Tapping a thumbnail
 * switches pages, and swiping a page highlights the matching thumbnail. Page 0 also gets a Uri
 * image list merged from images added one by one and a list set by setLayoutList. The pager only
 * exists after setupPager; release detaches both adapters.
 */
package mobi.alriro.module_bgview.newbgview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.p;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.ConfigReader;
import midatix.github.com.base_libs.Utils.ViewAnimHelper;
import midatix.github.com.base_libs.recycler.OnItemClickListener;
import midatix.github.com.base_libs.res.BaseImageRes;

import com.logging.util.LogUtil;
import com.example.bgview.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.alriro.module_bgview.bean.BackgroundInfo;

public class BgSelectorView extends RelativeLayout {

    private View closeButton;
    View finishButton;
    private View proIcon;

    /**
     * Null until setupPager runs; refreshCurrentPage, addImage, setFirstPageOffset, resumeFirst
     * and setLayoutList all use it without a check.
     */
    public BgPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public ThumbAdapter thumbAdapter;
    public RecyclerView bgList;

    public int currentPage;
    /**
     * Thumbnail last picked by a tap; it starts at 1 to match the pager's first page and the first
     * highlighted thumbnail, and changeMenu fires only when a tap changes it.
     */
    public int selectedIndex = -1 + 2;
    /**
     * lastPage and lastItem record the page and item of the latest item click inside a page, so
     * applyPendingSelection can unselect it when a click lands on another page.
     */
    private int lastPage = 1;
    private int lastItem = -1;
    private AdClickListener adClickListener;
    Context context;
    private boolean hideFinish;

    public BgSelectorView(Context context, AttributeSet attrs, boolean hideFinish) {
        super(context, attrs);
        this.context = context;
        this.hideFinish = hideFinish;
        // Builds the views and the thumbnail adapter; the pager is only built by setupPager.
        initViews();


    }

    public BgSelectorView(Context context, boolean hideFinish) {
        this(context, null, hideFinish);
    }

    private void initViewPager() {

        viewPager = findViewById(R.id.mypager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtil.log("当前页面是 " + position);
                currentPage = position;
                // Pager position p matches thumbnail p because both come from the same getBeans
                // list.
                bgList.scrollToPosition(position);
                thumbAdapter.setSelectedPos(Integer.valueOf(position));
                // Landing on page 0 calls setActive(false) on that page; landing on any other page
                // asks the menu listener to hide the adjust controls.
                if (position == 0) {
                    if (pages != null) {
                        pages.get(position).setActive(false);
                    }
                } else {
                    if (menuListener != null) {
                        menuListener.hideadjust();
                    }
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter's constructor runs initPages, which hands menuListener and adClickListener
        // to each page, so both must be set before setupPager for the pages to receive them.
        pagerAdapter = new BgPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Starts on page 1, matching selectedIndex and the thumbnail highlighted in initAdapter.
        viewPager.setCurrentItem(1);


    }

    public void refreshCurrentPage() {
        pagerAdapter.refreshPages();
    }

    /**
     * The final cast to p throws ClassCastException if the list has another kind of item animator.
     */
    public void disableAnimations(RecyclerView recyclerView) {
        recyclerView.getItemAnimator().b(0);
        recyclerView.getItemAnimator().d(0);
        recyclerView.getItemAnimator().a(0);
        recyclerView.getItemAnimator().c(0);
        ((p) recyclerView.getItemAnimator()).a(false);
    }

    /**
     * The pager adapter puts this Uri at the front of page 0's image list.
     */
    public void addImage(Uri uri) {
        pagerAdapter.addItem(uri);
    }

    public void setFirstPageOffset(int offset) {
        pagerAdapter.setFirstPageIndex(offset);
    }

    public void setupPager() {
        initViewPager();
    }

    /**
     * Rebuilds everything after the category list may have changed: new thumbnail data, a fresh
     * set of pages, and notifyDataSetChanged so the pager asks again for views. initPages sets
     * pendingRemoval, so the next instantiateItem first clears the old page views from the
     * container.
     */
    public void reloadBackgrounds() {
        thumbAdapter.setData(BgBannerManager.getBeans(context));
        pagerAdapter.initPages();
        pagerAdapter.notifyDataSetChanged();
        viewPager.a(7, false);
        viewPager.a(2, false);
    }

    /**
     * Only page 0 is deactivated; on any other page nothing happens.
     */
    public void stopCurrentPage() {
        int currentPage = viewPager.getCurrentItem();
        if (pages != null) {
            if (currentPage == 0) {
                pages.get(currentPage).setActive(false);
            }
        }
    }

    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.newbglistview, this, true);

        bgList = findViewById(R.id.list_top);
        // Done before any adapter is set on the list.
        disableAnimations(bgList);

        finishButton = findViewById(R.id.finish_bglist);
        closeButton = findViewById(R.id.close_bglist);
        proIcon = findViewById(R.id.icon_pro);
        // An empty click handler makes the bar clickable, so taps on it are consumed instead of
        // reaching views underneath.
        findViewById(R.id.bg_bar).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The pro badge shows until the shop is opened once; "ShowBgPro" defaults to true, and the
        // shop click below writes false.
        if ((Boolean) ConfigReader.getValue(context, "Show_Pro", "ShowBgPro", true)) {
            proIcon.setVisibility(VISIBLE);
        } else {
            proIcon.setVisibility(GONE);
        }

        ((TextView) findViewById(R.id.title)).setText(R.string.bottom_4background);
        if (hideFinish) {
            finishButton.setVisibility(View.GONE);
        }

        initAdapter();

        ViewAnimHelper.addClickAnim(finishButton);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (menuListener != null) {
                    menuListener.close();
                }
            }
        });
        findViewById(R.id.shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfigReader.setValue(context, "Show_Pro", "ShowBgPro", false);
                proIcon.setVisibility(GONE);
                AppHelper.openShop(context, 2);
            }
        });
    }

    public void loadBackgrounds() {
        BgBannerManager.getBeans(context);
    }

    public void initAdapter() {
        loadBackgrounds();

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        bgList.setLayoutManager(layoutManager);
        thumbAdapter = new ThumbAdapter(context, BgBannerManager.getBeans(context));
        // A failed cast only prints a stack trace, so setup goes on with the list's current
        // animator.
        try {
            ((androidx.recyclerview.widget.c_2) bgList.getItemAnimator()).a(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bgList.setAdapter(thumbAdapter);
        // This first highlight matches the pager's starting page set in initViewPager.
        thumbAdapter.setSelectedPos(Integer.valueOf(1));

        thumbAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The last thumbnail is the sort entry, not a category: with 6 beans, tapping
                // position 5 opens BgSortActivity, while positions 0 to 4 show the matching page.
                if (BgBannerManager.getBeans(AppHelper.appContext).size() == position + 1) {
                    Intent intent = new Intent(context, BgSortActivity.class);
                    context.startActivity(intent);
                } else {
                    thumbAdapter.setSelectedPos(Integer.valueOf(position));
                    viewPager.a(position, false);
                    // menuListener is used without a null check, so setBgClick must run before the
                    // user taps a different thumbnail.
                    if (selectedIndex != position) {
                        selectedIndex = position;
                        menuListener.changeMenu();
                    }
                }


            }
        });


    }


    BgMenuListener menuListener;
    /**
     * Index i holds the page for bean i; initPages replaces the whole list.
     */
    public List<BgPageView> pages;

    public void resumeFirst() {
        pagerAdapter.resumeFirstPage();
    }

    /**
     * Detaching the adapters first lets the ViewPager and RecyclerView drop their references
     * before the fields are cleared; viewPager itself is kept.
     */
    public void release() {
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        if (bgList != null) {
            bgList.setAdapter(null);
        }
        bgList = null;
        menuListener = null;
        thumbAdapter = null;
        pagerAdapter = null;
    }

    /**
     * Pages are prebuilt views held in pages, and instantiateItem only adds the existing view to
     * the container. Page 0's image list is insertedList (images added one at a time, newest
     * first) followed by appendedList (a copy of the list last passed to setImages).
     */
    public class BgPagerAdapter extends PagerAdapter {

        private ArrayList<Uri> originalList;
        private ArrayList<Uri> mergedList;
        private ArrayList<Uri> insertedList;
        private ArrayList<Uri> appendedList;
        private boolean pendingRemoval = false;

        public BgPagerAdapter() {
            initPages();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return getPageView(container, position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Holds because instantiateItem returns the page view itself as its key object.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            // One less than the bean count, because the last bean is the sort entry and appears
            // only in the thumbnail strip.
            return BgBannerManager.getBeans(context).size() - 1;
        }

        public View getPageView(ViewGroup container, int position) {
            // After initPages the container may still hold views from the old set, so the first
            // instantiateItem afterwards clears it once before adding the new page.
            if (pendingRemoval) {
                pendingRemoval = false;
                container.removeAllViews();
            }
            container.addView(pages.get(position));
            return pages.get(position);
        }

        /**
         * Skips when both recorded values are -1 or when the recorded page is the one now showing;
         * otherwise it calls unselectItem on the recorded page with the recorded item.
         */
        public void applyPendingSelection() {

            if (pages != null) {
                if (lastPage == -1 && lastItem == -1 || lastPage == viewPager.getCurrentItem()) {


                } else {
                    pages.get(lastPage).unselectItem(lastItem);
                }
            }

        }

        public void setFirstPageIndex(int index) {
            if (pages != null && pages.get(0) != null) {
                pages.get(0).setIndex(index);
            }

        }

        /**
         * After setImages([a, b]), calling addItem(x) and then addItem(y) gives page 0 the list
         * [y, x, a, b]. If setImages never ran, the appended part is a copy of originalList, or
         * empty when that is null.
         */
        public void addItem(Uri uri) {
            if (appendedList == null) {
                appendedList = new ArrayList<>();
                if (originalList != null) {
                    appendedList.addAll(originalList);
                }
            }
            if (insertedList == null) {
                insertedList = new ArrayList<>();
            }
            insertedList.add(0, uri);

            mergedList = null;
            mergedList = new ArrayList<>();
            mergedList.clear();
            mergedList.addAll(insertedList);
            mergedList.addAll(appendedList);
            setFirstPageList(mergedList);
        }

        public void setFirstPageList(ArrayList<Uri> listlayout) {
            // Assumes pages is already built; get(0) throws when it is empty.
            if (pages.get(0) != null) {
                pages.get(0).setLayoutList(listlayout);
            }
        }

        /**
         * The current menuListener and adClickListener are captured now, so listeners set later do
         * not reach pages already built. Only page 0 receives originalList, and only when
         * setImages ran earlier.
         */
        public void initPages() {
            long t = System.currentTimeMillis();
            pages = new ArrayList<>();
            List<BaseImageRes> beans = BgBannerManager.getBeans(context);
            for (int i = 0; i < beans.size() - 1; i++) {
                BgPageView itemPage = new BgPageView(context, null);

                BaseImageRes res = BgBannerManager.getBeans(context).get(i);
                if (i == 0) {
                    itemPage.setBena(((BackgroundInfo) res).getBannerBean());
                    if (originalList != null) {
                        itemPage.setLayoutList(originalList);
                    }
                } else {
                    itemPage.setBena(((BackgroundInfo) res).getBannerBean());
                }
                itemPage.init();
                itemPage.setBgClick(menuListener);
                // Each item click first clears the selection on the previously clicked page, then
                // records the current page and item.
                itemPage.setClickItemListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        applyPendingSelection();
                        lastPage = viewPager.getCurrentItem();
                        lastItem = position;
                    }
                });
                itemPage.setClickBuy(adClickListener);
                pages.add(itemPage);
            }


            pendingRemoval = true;
            LogUtil.log("use time " + (System.currentTimeMillis() - t));
        }


        /**
         * Replaces the appended part with a copy of imgs and keeps images added by addItem in
         * front; null gives an empty appended part.
         */
        public void setImages(ArrayList<Uri> imgs) {
            originalList = imgs;
            appendedList = new ArrayList<>();
            if (imgs != null)
                appendedList.addAll(imgs);
            if (insertedList == null) {
                insertedList = new ArrayList<>();
            }
            mergedList = null;
            mergedList = new ArrayList<>();
            mergedList.clear();
            mergedList.addAll(insertedList);
            mergedList.addAll(appendedList);
            setFirstPageList(mergedList);
        }

        public void resumeFirstPage() {
            if (pages != null && pages.get(0) != null) {

                pages.get(0).resume();
            }


        }

        public void refreshPages() {
            if (pages != null) {
                // Calls refresh on every page that is not null.
                for (int i = 0; i < pages.size(); i++) {
                    if (pages.get(i) != null)
                        pages.get(i).refresh();
                }
            }
        }
    }

    public void setBgClick(BgMenuListener listener) {
        this.menuListener = listener;
    }

    public void setClickByAd(AdClickListener listener) {
        this.adClickListener = listener;
    }

    /**
     * Only the clone is reversed, so the caller's list is unchanged and its last Uri is shown
     * first: [a, b, c] becomes [c, b, a], after any images added through addItem.
     */
    public void setLayoutList(ArrayList<Uri> listlayout) {
        if (listlayout != null) {
            ArrayList<Uri> backImg;


            backImg = (ArrayList<Uri>) listlayout.clone();
            Collections.reverse(backImg);
            pagerAdapter.setImages(backImg);

        }
    }

    /**
     * In this view, changeMenu fires when a tap changes the thumbnail, hideadjust fires when any
     * page but 0 is selected, and close comes from the finish button; the whole listener is also
     * handed to each page.
     */
    public interface BgMenuListener {
        void changeMenu();

        void showadjust(List<Uri> uris, Uri uri, boolean b);

        void hideadjust();

        void close();

        void chooseimg();

        void setbgblur(Uri uri, int position, String intensity, List<Uri> rs);

        void setBackground(int position, BackgroundInfo mInfo);
    }

    /**
     * Stored and passed to each page through setClickBuy.
     */
    public interface AdClickListener {
    }
}
