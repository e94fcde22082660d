/*
 * Shows a tabbed pager of sticker or brush-sticker pages and keeps it in step with the banner
 * lists and with selection state shared through static fields. onCreateView builds the pager
 * adapter, then binds the tab strip to that pager, then reopens the page saved in one of two
 * static positions. Adapter callbacks send clicks to the StickerCallback or the BrushListener, and
 * rebuild tabs from BannerManager or BrushBannerManager depending on type and startMode. onResume
 * and onActivityResult read PendingState flags that are set elsewhere, such as by
 * StickerSortActivity after saving a new order. They reload tabs and pages, jump to tab 1 and then
 * clear the flags so the same refresh does not run twice.
 */
package mobi.alriro.newsticker.activity;

import android.content.Context;
import mobi.alriro.newsticker.R;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.activity.BrushBannerManager;
import midatix.github.com.base_libs.activity.PendingState;

import app.banner.BannerManager;
import midatix.github.com.base_libs.res.BannerRes;
import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.base_libs.sticker2.StickerRes;
import app.purchase.SubscriptionManager;

import com.common.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobi.alriro.newsticker.activity.adapter.StickerNewPagerAdapter;
import mobi.alriro.newsticker.shared.SharedCutoutData;
import mobi.alriro.newsticker.fragment.OnlineStickerFragment;
import mobi.alriro.newsticker.stickerpanel.StickerCallback;
import mobi.alriro.newsticker.tablayout.SlidingTabLayout;

public class StickerForNewFragment extends Fragment {
    private ViewPager mypager;
    View contentView;

    PopupWindow popupWindow;
    private BrushListener brushListener;
    private StickerNewPagerAdapter pagerAdapter;
    private SlidingTabLayout tab_layout;
    public StickerCallback click;
    /**
     * Static so the last page survives re-creation of the fragment; onPageSelected writes pagerpos
     * for the Sticker type and brush_pagerpos otherwise, and onCreateView reads the same one back.
     */
    public static int brush_pagerpos;
    public static int pagerpos;

    /**
     * One flag array per banner plus one extra entry, built lazily by getClickFlag and thrown away
     * and rebuilt by clearlist.
     */
    public static ArrayList<boolean[]> clickFlag;

    /**
     * Builds the list only when it is null, with banner count + 1 entries, each a fresh
     * boolean[200] with all values false; with 6 banners this gives 7 arrays. Later calls return
     * the same list until clearlist nulls it.
     */
    public static ArrayList<boolean[]> getClickFlag() {
        if(clickFlag == null){
            clickFlag = new ArrayList<>(BannerManager.getBanners(AppHelper.appContext).size() + 1);
            LogUtil.log("" + clickFlag.size());

            for (int i = 0; i < BannerManager.getBanners(AppHelper.appContext).size() + 1; i++) {
                if (i < 5) {
                    clickFlag.add(i, new boolean[200]);
                } else {
                    clickFlag.add(i, new boolean[200]);
                }

            }
        }

        return clickFlag;
    }

    /**
     * Must run after mypager is found and before initrec, because initrec hands this pager,
     * already holding its adapter, to the tab strip; the callbacks that use tab_layout only fire
     * later.
     */
    private void initpager() {
        pagerAdapter = new StickerNewPagerAdapter(getChildFragmentManager(), context, type, startMode);
        pagerAdapter.setOnItemClickListener(new OnlineStickerFragment.StickerClickListener() {
            @Override
            public void OnClick() {
                // The selection is copied into SharedCutoutData before clearlist empties the
                // StickerActivity lists, so reversing these steps would hand the brush an empty
                // selection. brushListener must have been set through setBrushListener for brush
                // panels.
                if (type == StickerActivity.StickerType.BrushSticker) {
                    SharedCutoutData.stickerKeys = new ArrayList<String>(StickerActivity.nameList);
                    SharedCutoutData.stickerItems = new HashMap<String, StickerRes>(StickerActivity.resMap);
                    clearlist();
                    brushListener.addBrushSticker();
                } else {
                    // click comes from setItemClick; in non-brush panels it must be set before any
                    // page reports a click.
                    click.showSize();
                }
            }

            @Override
            public void showCover() {
                click.showCover();
            }
        });
        pagerAdapter.notifyDataSetChanged();

        pagerAdapter.setClickByAd(new OnlineStickerFragment.RecyclerUpdateListener() {
            @Override
            public void ClickByAd(String name) {
                click.payforad(name);
            }

            @Override
            public void updateRcyView() {
                LogUtil.log("刷新数据");
                if (StickerActivity.StickerType.Sticker == type) {
                    tab_layout.setTabData(BannerManager.getBanners(AppHelper.appContext));
                } else {
                    if (startMode.equals(StickerActivity.StickerType.StartMode_Sticker)) {
                        tab_layout.setTabData(BannerManager.getBanners(AppHelper.appContext));
                    } else {
                        tab_layout.setTabData(BrushBannerManager.getBanners(AppHelper.appContext));
                    }
                }
                pagerAdapter.initData(getActivity());
                mypager.setCurrentItem(1, false);
            }
        });
        pagerAdapter.setOpenPICK(new OnlineStickerFragment.ShowListener() {
            @Override
            public void onClick() {
                openpick();
            }
        });
        // Pages are loaded into the adapter before it is attached, so the pager sees a filled
        // adapter on its first layout.
        pagerAdapter.initData(getActivity());
        mypager.setAdapter(pagerAdapter);
        mypager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stores the page under the key for this panel type, so sticker and brush panels
                // each remember their own page.
                if (StickerActivity.StickerType.Sticker == type) {
                    pagerpos = position;
                } else {
                    brush_pagerpos = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Sets up the tab strip. Its sort button opens StickerSortActivity with a "sticker" or
     * "brush_sticker" extra, which that screen uses to pick its banner manager, and it is started
     * from the static context of the matching host activity.
     */
    private void initrec(View view) {
        tab_layout = view.findViewById(R.id.sticker_tab_layout);
        tab_layout.setTabLayoutClick(new SlidingTabLayout.TabClickListener() {
            @Override
            public void startSort() {
                LogUtil.log("启动排序");
                if (StickerActivity.StickerType.Sticker == type) {
                    Intent intent = new Intent(context, StickerSortActivity.class);
                    intent.putExtra("type", "sticker");
                    StickerActivity.context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, StickerSortActivity.class);
                    intent.putExtra("type", "brush_sticker");
                    BrushStickerActivity.context.startActivity(intent);
                }
            }
        });

        // Sticker panels and brush panels in StartMode_Sticker use BannerManager; other brush
        // panels use BrushBannerManager. The sort button is only turned on for the Sticker type.
        if (StickerActivity.StickerType.Sticker == type) {
            tab_layout.setup(context, mypager, BannerManager.getBanners(AppHelper.appContext));
            tab_layout.setSortFlag(true);
        } else {
            if (startMode.equals(StickerActivity.StickerType.StartMode_Sticker)) {
                tab_layout.setup(context, mypager, BannerManager.getBanners(AppHelper.appContext));

                tab_layout.setSortFlag(false);
            } else {
                tab_layout.setup(context, mypager, BrushBannerManager.getBanners(AppHelper.appContext));
                tab_layout.setSortFlag(false);
            }
        }

        // The tab starts at 0; onCreateView then moves the pager to the saved page.
        tab_layout.setCurrentTab(0);
    }

    private StickerActivity.StickerType type;
    /**
     * Stays Sticker unless the three-argument constructor is used; in Sticker panels the type
     * check decides the banner list before startMode is consulted.
     */
    public StickerActivity.StickerType startMode = StickerActivity.StickerType.Sticker;
    public Context context;
    public static final int PICK_IMAGE = 9;
    public static final int STICKER_RESULT = 4098;

    public StickerForNewFragment() {
    }

    /**
     * With the no-argument constructor type stays null, so every type check in this class takes
     * its non-Sticker branch.
     */
    public StickerForNewFragment(Context context, StickerActivity.StickerType type) {
        this.type = type;


        this.context = context;

    }

    /** The tabs list sticker banners in the sticker panel and in a brush panel opened in sticker start mode. */
    private boolean showsStickerBanners() {
        return StickerActivity.StickerType.Sticker == type || startMode.equals(StickerActivity.StickerType.StartMode_Sticker);
    }

    public StickerForNewFragment(Context context, StickerActivity.StickerType type, StickerActivity.StickerType startMode) {
        this.type = type;


        this.context = context;
        this.startMode = startMode;

    }

    public void setBrushListener(BrushListener brushListener) {
        this.brushListener = brushListener;
    }

    /**
     * Opens the system image picker with request code PICK_IMAGE; if no app handles the intent,
     * the exception is printed and nothing else happens.
     */
    private void openpick() {

        try {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, PICK_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the shared selection in StickerActivity, rebuilds clickFlag with all-false arrays
     * sized to the current banner count, and lets the callback redraw its size display if one is
     * set. Called on destroy, before a refresh in onResume, and after a brush selection has been
     * copied.
     */
    public void clearlist() {
        StickerActivity.nameList.clear();
        StickerActivity.resMap.clear();
        clickFlag=null;
        getClickFlag();
        if (click != null)
            click.showSize();
    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Nothing here sets this to false, so onDestroy always runs its cleanup.
     */
    private boolean shoulddestory = true;


    /**
     * Tells the adapter's current page that ad-gated content is unlocked; a missing page or
     * adapter is caught and printed.
     */
    public void hidelock() {
        try {
            pagerAdapter.getCurrentFragment().onAdUnlocked();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the subscription flow returns AppHelper.otherRequestCode and a purchase
     * exists. A pending refresh is done here and its flags are cleared, because onActivityResult
     * runs before onResume and onResume would otherwise repeat the reload.
     */
    @Override
    public void onActivityResult(int requestcode, int resultcode, Intent intent) {


        if (requestcode == AppHelper.requestCode && resultcode == AppHelper.otherRequestCode) {
            LogUtil.log("订阅");

            if (SubscriptionManager.isAnyPurchased(AppHelper.appContext)) {
                pagerAdapter.subSuccess();
                if (PendingState.needRefresh) {
                    if (PendingState.reloadBanners) {

                        // reloadBanners means the stored banner order changed, so the list is
                        // reloaded from storage before the tabs are rebuilt; without it only the
                        // tabs and pages are refreshed from the cached list.
                        if (showsStickerBanners()) {
                            BannerManager.loadBanners(AppHelper.appContext);
                            tab_layout.setTabData(BannerManager.getBanners(AppHelper.appContext));
                        } else {
                            BrushBannerManager.loadBanners(AppHelper.appContext);
                            tab_layout.setTabData(BrushBannerManager.getBanners(AppHelper.appContext));
                        }

                        pagerAdapter.initData(getActivity());
                        skipItem(1);
                    } else {
                        if (showsStickerBanners()) {
                            tab_layout.setTabData(BannerManager.getBanners(AppHelper.appContext));
                        } else {
                            tab_layout.setTabData(BrushBannerManager.getBanners(AppHelper.appContext));
                        }
                        pagerAdapter.initData(getActivity());
                        skipItem(1);
                    }
                    PendingState.refreshed = true;
                    PendingState.reloadBanners = false;
                    PendingState.needRefresh = false;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root layout params are not applied from a
        // container.
        View view = View.inflate(getContext(), R.layout.fragment_sticker_new, null);
        mypager = (ViewPager) view.findViewById(R.id.sticker_pager);
        initpager();
        initrec(view);

        // Runs after initrec put the tab strip at 0, restoring the page last selected for this
        // panel type.
        if (StickerActivity.StickerType.Sticker == type) {
            mypager.setCurrentItem(pagerpos);
        } else {
            mypager.setCurrentItem(brush_pagerpos);
        }

        return view;
    }





    /**
     * Resets the shared static selection, releases the adapter's pages and drops the popup
     * references; pagerAdapter is null afterwards, so the callbacks must not run after this point.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shoulddestory) {

            clearlist();
            pagerAdapter.clear();
            pagerAdapter = null;

            if (popupWindow != null) {
                if (contentView != null) {
                    contentView.destroyDrawingCache();
                }
                contentView = null;
                popupWindow = null;
            }

        }
    }

    /**
     * Handles two pending requests in order: a refresh of tabs and pages, then a jump to a pending
     * banner or a finish request.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (PendingState.needRefresh) {
            // The old selection is dropped first because the flag arrays and names refer to the
            // page layout that is about to be rebuilt.
            clearlist();
            if (PendingState.reloadBanners) {
                if (showsStickerBanners()) {
                    BannerManager.loadBanners(AppHelper.appContext);
                    tab_layout.setTabData(BannerManager.getBanners(AppHelper.appContext));
                } else {
                    BrushBannerManager.loadBanners(AppHelper.appContext);
                    tab_layout.setTabData(BrushBannerManager.getBanners(AppHelper.appContext));
                }

                pagerAdapter.initData(getActivity());
                skipItem(1);
            } else {
                if (StickerActivity.StickerType.Sticker == type) {
                    tab_layout.setTabData(BannerManager.getBanners(AppHelper.appContext));
                } else {
                    if (startMode.equals(StickerActivity.StickerType.StartMode_Sticker)) {
                        tab_layout.setTabData(BannerManager.getBanners(AppHelper.appContext));
                    } else {
                        tab_layout.setTabData(BrushBannerManager.getBanners(AppHelper.appContext));
                    }
                }

                pagerAdapter.initData(getActivity());
                skipItem(1);
            }

            PendingState.refreshed = true;
            PendingState.reloadBanners = false;
            PendingState.needRefresh = false;
        }


        if (PendingState.hasPendingItem) {
            // The flags are cleared before the search, so the jump is tried once even if no banner
            // matches.
            if (PendingState.pendingByIcon) {

                PendingState.hasPendingItem = false;
                PendingState.pendingByIcon = false;

                List<BaseRes> list;
                if (showsStickerBanners()) {
                    list = BannerManager.getBanners(AppHelper.appContext);
                } else {
                    list = BrushBannerManager.getBanners(AppHelper.appContext);
                }

                // Compares icons across the whole list and jumps at every match, so with
                // duplicates the last one wins; with icons [a, b, c] and pending b it calls
                // skipItem(1).
                for (int i = 0; i < list.size(); i++) {
                    // Each entry in the manager lists is expected to be a BannerRes; any other
                    // type would throw here.
                    BannerRes bannerItem = (BannerRes) list.get(i);
                    LogUtil.log("list:" + bannerItem.getBanner());
                    if (bannerItem.getBanner().getIcon().equals(PendingState.pendingItem.getIcon())) {
                        skipItem(i);
                    }
                }
            } else {
                if (PendingState.finishRequested) {
                    // Without an icon to jump to, finishRequested asks the host through the
                    // callback to close the panel.
                    click.finish();
                }
            }
        }


    }

    public void setItemClick(StickerCallback stickerCallback) {
        this.click = stickerCallback;
    }

    /**
     * Moves the tab strip and the pager together so the highlighted tab matches the visible page.
     */
    public void skipItem(int pos) {
        tab_layout.setCurrentTab(pos);
        mypager.setCurrentItem(pos);
    }

    /**
     * Implemented by the brush host and called after the chosen stickers have been copied into
     * SharedCutoutData.
     */
    public interface BrushListener {
        void addBrushSticker();
    }
}
