/*
 * Builds a background picker panel: a horizontal strip of thumbnails run by BgThumbAdapter above a
 * ViewPager whose pages are BannerViews, one for each entry of BackgroundBeans.getStickers except
 * the last. The constructor inflates the layout and wires the strip, but the pager exists only
 * after setupPager, so every method that reaches pagerAdapter needs setupPager to have run first.
 * setBgClick and setClickByAd must also be called before setupPager, because the pages copy both
 * listeners when they are built. Tapping a thumbnail moves the pager, and swiping the pager moves
 * and marks the thumbnail. Only page 0 receives the user's image list and the blur level.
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
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.Utils.ViewEffectUtils;

import app.background.BgItem;
import lib.bgview.res.R;
import com.common.log.LogUtil;
import midatix.github.com.base_libs.res.BaseImageRes;
import midatix.github.com.base_libs.recycler.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BackgroundView extends RelativeLayout {
    public ViewPager viewPager;
    /**
     * Index of the last thumbnail chosen by tap. It starts at 1 to match the pager's first page
     * and the strip's first selection, and only thumbnail taps update it, so changeMenu fires only
     * when a tap picks a different thumbnail.
     */
    public int selectedIndex = 1;
    public RecyclerView recyclerView;
    Context context;
    public int currentPage;
    /**
     * Pages built by BgPagerAdapter.loadItems, indexed the same as pager positions; each load
     * replaces it with a new list.
     */
    public List<BannerView> itemViews;
    BgChangeListener bgChangeListener;
    private AdClickListener adClickListener;
    View closeButton;

    private boolean hideClose;
    private View menuView;
    private View proBadge;

    private void initViewPager() {
        // The page listener is attached before the adapter and before the jump to page 1, so that
        // first jump also runs through onPageSelected.
        viewPager = (ViewPager) findViewById(R.id.butu_viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtil.log("当前页面是 " + position);
                currentPage = position;
                // Keeps the strip in step with swipes; thumbnail index equals page index because
                // the pages are built from the same sticker list in the same order.
                recyclerView.smoothScrollToPosition(position);
                adapter.setSelectedPosition(position);
                // Page 0 gets notifyAdjust(false); any other page instead calls hideadjust on the
                // listener, which may still be null before setBgClick.
                if (position == 0) {
                    if (itemViews != null) {
                        itemViews.get(position).notifyAdjust(false);
                    }
                } else {
                    if (bgChangeListener != null) {
                        bgChangeListener.hideadjust();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pagerAdapter = new BgPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Opens on page 1, matching selectedIndex, lastPage and the strip's initial selection.
        viewPager.setCurrentItem(1);
    }

    public void addUri(Uri uri) {
        pagerAdapter.addLayoutImage(uri);
    }

    public void setBlurLevel(int blurLevel) {
        pagerAdapter.setFirstItemBlur(blurLevel);
    }

    /**
     * Zeroes every animation duration and turns off change animations, so the rebinds done by
     * setSelectedPosition show without animation.
     */
    public void disableItemAnimations(RecyclerView recyclerView) {
        recyclerView.getItemAnimator().setAddDuration(0L);
        recyclerView.getItemAnimator().setChangeDuration(0L);
        recyclerView.getItemAnimator().setMoveDuration(0L);
        recyclerView.getItemAnimator().setRemoveDuration(0L);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

    }

    /**
     * Detaches both adapters and drops the references. After this, calls that reach adapter,
     * pagerAdapter or recyclerView hit null, so it has to be the last call on the view. viewPager
     * and itemViews are kept.
     */
    public void release() {
        if (viewPager != null)
            viewPager.setAdapter(null);
        if (recyclerView != null)
            recyclerView.setAdapter(null);
        recyclerView = null;
        bgChangeListener = null;
        adapter = null;
        pagerAdapter = null;

    }

    /**
     * Acts on page 0 only, whatever page is showing.
     */
    public void pauseCurrent() {
        pagerAdapter.pauseFirstItem();
    }

    /**
     * Has to run after construction and after the listeners are set, since the adapter created
     * here hands bgChangeListener and adClickListener to each page at that moment.
     */
    public void setupPager() {
        initViewPager();
    }



    /**
     * Serves the prebuilt itemViews as pages and keeps the image list shown on page 0: images
     * added one at a time stay in front, followed by the list last given through setLayoutList2.
     */
    public class BgPagerAdapter extends PagerAdapter {

        /**
         * Set by loadItems so the next instantiateItem first clears the container, dropping views
         * from an earlier build.
         */
        private boolean loaded = false;
        private ArrayList<Uri> userImages;
        /**
         * Images from addLayoutImage, newest first. It is never cleared, so these images survive
         * later setLayoutList2 calls.
         */
        private ArrayList<Uri> addedImages;
        /**
         * Copy of userImages, or empty; always placed after addedImages.
         */
        private ArrayList<Uri> mergedImages;
        /**
         * The combined list last pushed to page 0; loadItems reuses it so that a rebuilt page 0
         * keeps the same images.
         */
        private ArrayList<Uri> pendingImages;


        public BgPagerAdapter() {
            loadItems();

        }

        /**
         * Example: with userImages [a, b], adding x and then y gives addedImages [y, x] and pushes
         * [y, x, a, b] to page 0. mergedImages is seeded from userImages only the first time it is
         * needed.
         */
        public void addLayoutImage(Uri uri) {
            if (mergedImages == null) {
                mergedImages = new ArrayList<>();
                if (userImages != null) {
                    mergedImages.addAll(userImages);
                }
            }
            if (addedImages == null) {
                addedImages = new ArrayList<>();
            }
            addedImages.add(0, uri);
            pendingImages = new ArrayList<>();
            pendingImages = new ArrayList<>();

            pendingImages.addAll(addedImages);
            pendingImages.addAll(mergedImages);


            pushLayoutList(pendingImages);
        }

        public void pauseFirstItem() {
            if (itemViews != null) {
                if (itemViews.get(0) != null) {
                    itemViews.get(0).resetSelection();
                }
            }
        }


        public void setFirstItemBlur(int blurLevel) {
            if (itemViews != null) {
                if (itemViews.get(0) != null) {
                    itemViews.get(0).refreshBlur(blurLevel);
                }
            }
        }

        /**
         * Builds one BannerView per sticker and wires each to the listeners current at this
         * moment. A later setBgClick or setClickByAd does not reach pages built earlier.
         */
        public void loadItems() {
            long start = System.currentTimeMillis();
            itemViews = new ArrayList<>();
            List<BaseImageRes> items = BackgroundBeans.getStickers(context);
            // the last entry has no page of its own
            for (int i = 0; i < items.size() - 1; i++) {
                BannerView itemView = new BannerView(context, null);
                BaseImageRes item = BackgroundBeans.getStickers(context).get(i);
                if (i == 0) {
                    itemView.setBean(((BgItem) item).getBannerBean());
                    // Both lists are null in the constructor call, so page 0 gets a list only on a
                    // later rebuild after setLayoutList2 or addLayoutImage.
                    if (pendingImages != null) {
                        itemView.setLayoutList(pendingImages);
                    } else if (userImages != null) {
                        itemView.setLayoutList(userImages);
                    }
                } else {
                    itemView.setBean(((BgItem) item).getBannerBean());
                }
                itemView.showBanner();
                itemView.setBgClick(bgChangeListener);
                itemView.setClickItemListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // selectPage runs before lastPage and pendingClickIndex are overwritten,
                        // so it acts on the previous click. Example: a tap on item 4 on page 2,
                        // then a tap on item 1 on page 5, calls selectItem(4) on page 2 and then
                        // records page 5 and index 1.
                        selectPage();
                        lastPage = viewPager.getCurrentItem();
                        pendingClickIndex = position;
                    }
                });
                itemView.setClickBuy(adClickListener);
                itemViews.add(itemView);
            }
            loaded = true;
            LogUtil.log("use time " + (System.currentTimeMillis() - start));
        }

        @Override
        public int getCount() {
            // One page fewer than the sticker list, matching loadItems; the extra last thumbnail
            // opens the sort screen instead.
            return BackgroundBeans.getStickers(context).size() - 1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; itemViews keeps it, so the same page object comes back on
            // the next instantiateItem.
            container.removeView(itemViews.get(position));
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // After a rebuild the container still holds the old BannerViews, so all of them are
            // removed once, before the first new page is added.
            if (loaded) {
                container.removeAllViews();
                loaded = false;
            }
            container.addView(itemViews.get(position));
            // The view itself is the page key, which isViewFromObject compares by identity.
            return itemViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * Replaces the user list while keeping addedImages in front. With addedImages [x] and list
         * [c, b, a], page 0 receives [x, c, b, a]. A null list leaves mergedImages empty.
         */
        public void setLayoutList2(ArrayList<Uri> list) {
            userImages = list;
            mergedImages = new ArrayList<>();
            if (list != null)
                mergedImages.addAll(list);
            if (addedImages == null) {
                addedImages = new ArrayList<>();
            }
            pendingImages = new ArrayList<>();
            pendingImages.addAll(addedImages);
            pendingImages.addAll(mergedImages);
            pushLayoutList(pendingImages);
        }

        /**
         * The list object is handed over as it is. Later calls build a fresh pendingImages rather
         * than changing this one.
         */
        public void pushLayoutList(ArrayList<Uri> paths) {
            if (itemViews.get(0) != null)
                itemViews.get(0).setLayoutList(paths);
        }

        /**
         * Returns early when no page item has been clicked yet, or when the last click was on the
         * page now showing. Otherwise it selects the remembered index again on the page clicked
         * before.
         */
        public void selectPage() {
            if (itemViews == null) {
                return;
            }
            if (pendingClickIndex == -1) {
                return;
            }
            if (lastPage == viewPager.getCurrentItem()) {
                return;
            }
            itemViews.get(lastPage).selectItem(pendingClickIndex);
        }

        /**
         * Calls load on every page, not only the visible one.
         */
        public void subSuccess() {
            if (itemViews != null)
                for (int i = 0; i < itemViews.size(); i++) {
                    if (itemViews.get(i) != null)
                        itemViews.get(i).load();
                }
        }
    }


    public interface BgChangeListener {
        void setBackground(int position, BgItem item);

        void close();

        void changeMenu();

        void showadjust(List<Uri> logos, Uri bgpath, boolean isEraser);

        void hideadjust();

        void chooseimg();

        void setbgblur(Uri uri, int alpha, String path, List<Uri> logos);
    }

    public interface AdClickListener {
    }

    public BgThumbAdapter adapter;

    /**
     * Page of the most recent page-item click; 1 matches the initial page.
     */
    private int lastPage = 1;
    /**
     * Item index of that click. It stays -1 until the first click, and while it is -1 selectPage
     * does nothing.
     */
    private int pendingClickIndex = -1;
    public BgPagerAdapter pagerAdapter;

    public BackgroundView(Context context, boolean hideClose) {
        this(context, null, hideClose);

    }

    /**
     * Only the thumbnail strip is ready after this; the pager waits for setupPager.
     */
    public BackgroundView(Context context, AttributeSet attrs, boolean hideClose) {
        super(context, attrs);
        this.context = context;
        this.hideClose = hideClose;

        initView();

    }

    public void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_background_view, this, true);
        recyclerView = findViewById(R.id.rlv_bg_thumbs);
        disableItemAnimations(recyclerView);
        closeButton = findViewById(R.id.layout_background_close);
        menuView = findViewById(R.id.butu_image_menu);
        proBadge = findViewById(R.id.iv_shuprobt2);
        // The pro badge shows until the pro button is tapped once. The flag is stored under
        // Show_Pro / ShowBgPro and defaults to true.
        if ((Boolean) BoolPrefStore.get(context, "Show_Pro", "ShowBgPro", true)) {
            proBadge.setVisibility(VISIBLE);
        } else {
            proBadge.setVisibility(GONE);
        }
        // swallows clicks so they do not reach the views below
        findViewById(R.id.layout_background_top).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        TextView tv_background = (TextView) findViewById(R.id.tv_background);
        tv_background.setText(R.string.background_title);
        // Only the close button's visibility changes; its click listener is still attached below.
        if (hideClose) {
            closeButton.setVisibility(View.GONE);
        }

        setupRecycler();
        ViewEffectUtils.addClickEffect(closeButton);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bgChangeListener != null) {
                    bgChangeListener.close();
                }
            }
        });
        findViewById(R.id.layout_background_pro).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the stored flag keeps the badge hidden in later instances as well, not
                // just this one.
                BoolPrefStore.put(context, "Show_Pro", "ShowBgPro", false);
                proBadge.setVisibility(GONE);
                AppHelper.openShop(context, 2);
            }
        });


    }

    public void refreshData() {
        BackgroundBeans.getStickers(context);
    }

    public void setupRecycler() {
        refreshData();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new BgThumbAdapter(context, BackgroundBeans.getStickers(context));
        try {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recyclerView.setAdapter(adapter);
        // Starts on thumbnail 1, matching the pager's first page.
        adapter.setSelectedPosition(1);
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // the last thumbnail opens the sort screen
                if (BackgroundBeans.getStickers(AppHelper.appContext).size() == position + 1) {
                    Intent intent = new Intent(context, BgSortActivity.class);
                    context.startActivity(intent);
                } else {
                    {

                        adapter.setSelectedPosition(position);
                        // Jumps without animation. When the page changes, onPageSelected then also
                        // scrolls the strip and sets its selection.
                        viewPager.setCurrentItem(position, false);
                        // changeMenu runs only when the tapped position differs from the last
                        // tapped one, and bgChangeListener must be set before any thumbnail is
                        // tapped.
                        if (selectedIndex != position) {
                            selectedIndex = position;
                            bgChangeListener.changeMenu();
                        }
                    }

                }
            }
        });
    }

    /**
     * Acts only while page 0 is showing; other pages are left untouched.
     */
    public void pauseCurrentPage() {
        int currentItem = viewPager.getCurrentItem();
        if (itemViews != null && currentItem == 0) {
            itemViews.get(currentItem).notifyAdjust(false);
        }
    }

    public void onSubSuccess() {
        pagerAdapter.subSuccess();
    }

    /**
     * Reloads the thumbnails and rebuilds every page from the current sticker list. setItems marks
     * thumbnail 3. Then each of the two jumps without animation that changes the item fires
     * onPageSelected, which moves the strip's selection to the new page.
     */
    public void refreshAll() {
        adapter.setItems(BackgroundBeans.getStickers(context));
        pagerAdapter.loadItems();
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(7, false);
        viewPager.setCurrentItem(2, false);

    }

    public void setBgClick(BgChangeListener listener) {
        this.bgChangeListener = listener;
    }

    public void setClickByAd(AdClickListener listener) {
        this.adClickListener = listener;
    }


    /**
     * Reverses a shallow copy so the caller's list keeps its order: [p1, p2, p3] reaches
     * setLayoutList2 as [p3, p2, p1]. A null list is ignored and page 0 stays as it is.
     */
    public void setLayoutList(ArrayList<Uri> paths) {
        if (paths != null) {
            ArrayList<Uri> list = (ArrayList<Uri>) paths.clone();
            Collections.reverse(list);
            pagerAdapter.setLayoutList2(list);
        }
    }

}
