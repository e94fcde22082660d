/*
 * A FrameLayout panel that shows a banner's items either as one horizontal list or as a two-tab
 * ViewPager of BannerPageFragment pages, chosen by pagerMode at construction. The constructor
 * inflates the layout and wires its buttons; setBean then builds either the list adapter or the
 * pager. Item taps go to the ItemSelectedListener, and close or skip taps go to the
 * BgClickListener. Set both listeners before setBean: the pager receives the selection listener at
 * that moment, and the buttons call bgClickListener directly. In list mode, BannerManager decides
 * whether a tap also reveals the ad container, which then turns the close button into a highlight
 * of that container until resetAd hides it.
 */
package app.banner.ui;

import nocrop.photoeditor.squarequick.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.banner.BannerManager;
import app.collage.download.ResourceDownloader;
import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.ViewEffectUtils;
import mobi.alriro.newsticker.activity.RewardedActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;
import app.background.BgItem;
import midatix.github.com.base_libs.config.ConfigHelper;
import com.common.log.LogUtil;

public class BannerView extends FrameLayout {

    private View adContainer;
    private View tabOneIndicator;
    private View tabTwoIndicator;
    private TextView tabOneText;
    private TextView tabTwoText;
    /**
     * Kept so it can be cast to Activity or FragmentActivity to start the rewarded ad, the
     * purchase screen and the pager's fragment manager.
     */
    private Context context;
    /**
     * Fixed by the constructor; it selects both the inflated layout and what setBean builds.
     */
    private boolean pagerMode = false;

    /**
     * Built by setupPager and left null in list mode, in which case setEyeDropperIconColor does
     * nothing.
     */
    private BannerPagerAdapter pagerAdapter;

    private View closeButton;

    private BgClickListener bgClickListener;

    /**
     * List-mode adapter from setupList; setImageUri and setSelectpos skip their adapter call while
     * it is null.
     */
    private ColorListAdapter adapter;

    private TextView tipText;
    private View skipButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ItemSelectedListener selectedListener;
    private NewBannerBean bean;

    private boolean eyeDropperEnabled;

    public interface PageChangeListener {
        void onPageChanged(int position);
    }

    private PageChangeListener pageChangeListener;
    private ViewPager viewPager;


    /**
     * Replaces any earlier adapter. The tap handler reads selectedListener at tap time, so a
     * listener set after this call still receives taps.
     */
    public void setupList(NewBannerBean bean) {
        adapter = new ColorListAdapter(getContext(), bean, pagerMode);
        recyclerView.setAdapter(adapter);

        // The manager is created vertical in the init methods and switched to horizontal here.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter.setSelectListener(new ColorListAdapter.ColorSelectListener() {
            @Override
            public void onSelected(BgItem item, int position) {
                LogUtil.log("点击了 " + item.getBannerBean().isAd());
                // Both branches select the item when a listener exists; the ad branch also shows
                // the ad container even when there is no listener.
                if (BannerManager.shouldShowAd(bean)) {
                    if (selectedListener != null) {
                        selectedListener.onItemSelected(item, position);
                        adapter.setSelectedPosition(position);
                    }
                    setAdVisible(true);
                } else if (selectedListener != null) {
                    selectedListener.onItemSelected(item, position);
                    adapter.setSelectedPosition(position);
                }

            }
        });
        // Passes -1 to the adapter; since -1 - 2 is negative, scrollRecyclerTo leaves the list
        // where it is.
        setSelectpos(-1);
    }

    /**
     * Needs the context to be a FragmentActivity. The pages get bean, selectedListener and
     * eyeDropperEnabled as they are at this call, so a listener set afterwards does not reach
     * existing pages.
     */
    public void setupPager() {
        FragmentManager fragmentManager= ((FragmentActivity)context).getSupportFragmentManager();

        pagerAdapter = new BannerPagerAdapter(fragmentManager, bean, selectedListener,eyeDropperEnabled);
        viewPager.setAdapter(pagerAdapter);
    }

    public void setBgClick(BgClickListener bgClickListener) {
        this.bgClickListener = bgClickListener;
    }

    /**
     * Does nothing in list mode or without the eye dropper; otherwise page 0's view must already
     * exist, because its adapter is made in onViewCreated.
     */
    public void setEyeDropperIconColor(String color) {
        if (pagerAdapter != null && eyeDropperEnabled) {
            // 拿到第一页 BannerPageFragment 实例
            BannerPageFragment fragment = (BannerPageFragment) pagerAdapter.getItem(0);
            fragment.setIconColor(color);
        }
    }

    public interface BgClickListener {
        void onClose();

        void cancel();
    }

    public interface ItemSelectedListener {
        void onItemSelected(BaseRes item, int position);
    }

    public BannerView(Context context) {
        this(context, (AttributeSet) null);
    }

    /**
     * List-mode setup: inflates the list layout into this view and binds the title, close, ad,
     * unlock and skip controls; setBean fills the list later.
     */
    private void initSimpleLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.bg_banner_list, this, true);

        bindDummyClick();

        // Vertical by default; setupList turns it horizontal.
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView = findViewById(R.id.recycler_view);
        try {
            RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
            ((androidx.recyclerview.widget.SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }

        titleView = findViewById(R.id.title_text);
        titleView.setTypeface(AppHelper.titleTypeface);

        closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases: an ad is due but its container is hidden, so the panel closes; an
                // ad is due and showing, so the container is highlighted instead; no ad is due, so
                // the panel closes.
                if (BannerManager.shouldShowAd(bean) &&adContainer.getVisibility()== INVISIBLE) {
                    LogUtil.log("是广告又不显示") ;
                    bgClickListener.onClose();
                } else if (BannerManager.shouldShowAd(bean)) {
                    ViewEffectUtils.highlight(adContainer);
                } else {
                    bgClickListener.onClose();
                }
            }
        });

        adContainer = findViewById(R.id.ad_container);
        // Starts hidden; INVISIBLE keeps the container's space in the layout.
        setAdVisible(false);

        tipText = findViewById(R.id.tip_text);
        tipText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tipText.getPaint().setAntiAlias(true);

        View watchAdButton = findViewById(R.id.watch_ad_button);
        View unlockButton = findViewById(R.id.unlock_button);

        watchAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.log("点击广告");
                if (ResourceDownloader.useAliyun||ResourceDownloader.useFirebase) {

                    //显示奖励广告
                    LogUtil.log("广告："+bean.getAdKey());

                    // The result comes back to the hosting Activity's onActivityResult with
                    // request code 1001; the ad unit is the RewardBg config value. The context
                    // must be an Activity.
                    Intent intent = new Intent(context, RewardedActivity.class);
                    intent.putExtra("unit", ConfigHelper.getInstance().getValue("RewardBg"));
                    ((Activity) context).startActivityForResult(intent, 1001);

                } else {
                    Toast.makeText(AppHelper.appContext, R.string.ad_unavailable_tip, Toast.LENGTH_SHORT).show();
                }
            }
        });
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.openBuyPro((Activity) context);
            }
        });

        skipButton = findViewById(R.id.skip_button);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bgClickListener.cancel();

            }
        });
    }

    /**
     * Pager-mode setup: inflates the pager layout, links the tab texts and indicators with the
     * ViewPager in both directions, and binds close and skip; setupPager adds the pages later.
     */
    private void initPagerLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.bg_banner_pager, this, true);

        bindDummyClick();

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView = findViewById(R.id.recycler_view);
        try {
            RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
            ((androidx.recyclerview.widget.SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }

        viewPager = findViewById(R.id.view_pager);
        // The callback uses tab views that are found further down; it runs only after this method
        // returns, once the pager has an adapter and changes page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageChanged(position);
                }
                // The current tab is drawn at full opacity with its indicator shown, and the other
                // tab at half opacity with its indicator hidden.
                if (position == 0) {
                    tabOneText.setAlpha(1.0f);
                    tabTwoText.setAlpha(0.5f);
                    tabOneIndicator.setVisibility(VISIBLE);
                    tabTwoIndicator.setVisibility(INVISIBLE);
                } else if (position == 1) {
                    tabOneText.setAlpha(0.5f);
                    tabTwoText.setAlpha(1.0f);
                    tabOneIndicator.setVisibility(INVISIBLE);
                    tabTwoIndicator.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabOneText = findViewById(R.id.tab_one_text);
        tabTwoText = findViewById(R.id.tab_two_text);

        tabOneText.setText(context.getResources().getString(BannerStringIds.tabOneTitleRes));
        tabTwoText.setText(context.getResources().getString(BannerStringIds.tabTwoTitleRes));

        tabOneIndicator = findViewById(R.id.tab_one_indicator);
        tabTwoIndicator = findViewById(R.id.tab_two_indicator);

        //默认显示第一页
        tabOneIndicator.setVisibility(VISIBLE);
        tabTwoIndicator.setVisibility(INVISIBLE);

        tabOneText.setTypeface(AppHelper.mainTypeface);
        tabTwoText.setTypeface(AppHelper.mainTypeface);

        //初始tablayout效果
        tabTwoText.setAlpha(0.5f);

        tabOneText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switches without animation; when the page actually changes, onPageSelected
                // applies the same tab state and notifies pageChangeListener.
                viewPager.setCurrentItem(0, false);

                tabTwoText.setAlpha(0.5f);
                tabOneText.setAlpha(1.0f);

                tabOneIndicator.setVisibility(VISIBLE);
                tabTwoIndicator.setVisibility(INVISIBLE);

            }
        });
        tabTwoText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                viewPager.setCurrentItem(1, false);

                tabOneText.setAlpha(0.5f);
                tabTwoText.setAlpha(1.0f);

                tabOneIndicator.setVisibility(INVISIBLE);
                tabTwoIndicator.setVisibility(VISIBLE);

            }
        });


        // Unlike list mode, closing here never depends on the ad state.
        closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgClickListener.onClose();
            }
        });

        skipButton = findViewById(R.id.skip_button);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgClickListener.cancel();
            }
        });
    }

    /**
     * Giving the blocker a click listener makes it clickable, so it consumes taps on its area
     * instead of passing them to views behind it.
     */
    private void bindDummyClick() {
        findViewById(R.id.click_blocker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Scrolls to the item two places before the given position, so 5 scrolls to 3; positions below
     * 2, including -1, leave the list where it is.
     */
    public void scrollRecyclerTo(int position) {
        int targetPosition = position - 2;
        if (targetPosition >= 0) {
            recyclerView.scrollToPosition(targetPosition);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, and the list-mode close button checks for exactly INVISIBLE
     * to detect a hidden ad container.
     */
    public void setAdVisible(boolean v) {
        adContainer.setVisibility(v ? VISIBLE : INVISIBLE);
    }

    /**
     * titleView is found only in list mode, so the title is set only there. Each call rebuilds the
     * list adapter or creates a new pager adapter.
     */
    public void setBean(NewBannerBean bean) {
        this.bean = bean;
        if (!pagerMode) titleView.setText(bean.getItemName());

        if (pagerMode) {
            setupPager();
        } else {
            setupList(bean);
            recyclerView.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Affects only the list-mode adapter; pagerAdapter is not touched.
     */
    public void setImageUri(Uri mUri) {
        if (adapter != null) {
            adapter.setImageUri(mUri);
        }
    }

    public void setSelectedListener(ItemSelectedListener listener) {
        this.selectedListener = listener;
    }

    /**
     * Scrolls through scrollRecyclerTo even when no adapter exists yet.
     */
    public void setSelectpos(int i) {
        if (adapter != null) {
            adapter.setSelectedPosition(i);
        }
        scrollRecyclerTo(i);
    }

    /**
     * Tells BannerManager the ad for this bean is dismissed and hides the container, after which
     * the list-mode close button closes the panel.
     */
    public void resetAd() {
        BannerManager.dismissAd(bean);
        setAdVisible(false);
    }



    /**
     * Always list mode: pagerMode and eyeDropperEnabled keep their default of false.
     */
    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initSimpleLayout();
    }

    /**
     * Inflates the pager layout when pagerMode is set, else the list layout; setBean branches on
     * the flag alone.
     */
    public BannerView(Context context,boolean pagerMode, boolean eyeDropperEnabled,PageChangeListener pageChangeListener) {
        super(context);
        this.context = context;
        this.pagerMode = pagerMode;
        this.eyeDropperEnabled = eyeDropperEnabled;
        this.pageChangeListener = pageChangeListener;
        if (pagerMode) {
            initPagerLayout();
        } else {
            initSimpleLayout();
        }
    }

}
