/*
 * Builds the pages for a ViewPager, one OnlineStickerFragment per banner, taken from BannerManager
 * or BrushBannerManager. initData creates the fragments, configures them with the stored listeners
 * and hands them to setFragments, which removes any earlier set from the FragmentManager before
 * swapping the list. setPrimaryItem tracks the visible fragment so that subSuccess and
 * setOnItemClickListener reach it. Listeners must be set before initData for new fragments to
 * receive them, and initData must run before the pager asks for items.
 */
package mobi.alriro.newsticker.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.activity.BrushBannerManager;
import midatix.github.com.base_libs.bean.NewBannerBean;

import app.banner.BannerManager;
import midatix.github.com.base_libs.res.BannerRes;
import midatix.github.com.base_libs.res.BaseRes;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.newsticker.activity.StickerActivity;
import mobi.alriro.newsticker.fragment.OnlineStickerFragment;

/**
 * Builds one OnlineStickerFragment per banner. Which banner list is used, and how many pages there
 * are, depend on type and startMode.
 */
public class StickerNewPagerAdapter extends FragmentPagerAdapter {
    private static final String TAG = "StickerNewPagerAdapter";

    /**
     * Passed to every fragment in initData, so a later change reaches only fragments built after
     * it.
     */
    private OnlineStickerFragment.RecyclerUpdateListener clickByAd;
    private FragmentManager fm;
    private List<Fragment> mFragmentList;
    private OnlineStickerFragment fragment, diyfragment;
    private Context context;
    private StickerActivity.StickerType type;
    private OnlineStickerFragment.StickerClickListener listener;
    private OnlineStickerFragment.ShowListener openPICK;
    private StickerActivity.StickerType startMode= StickerActivity.StickerType.Sticker;


    public StickerNewPagerAdapter(FragmentManager fm, Context context, StickerActivity.StickerType type, StickerActivity.StickerType startMode) {
        super(fm);
        this.fm = fm;
        this.type = type;
        this.context = context;
        this.startMode=startMode;
    }

    /**
     * With context null there are no pages. The Sticker type and StartMode_Sticker both drop the
     * last banner, except that StartMode_Sticker keeps all banners when AppHelper.showAllTabs is
     * set. For example, 6 banners give 5 pages, or 6 with showAllTabs. Other start modes use
     * ExtraBannerManager's list minus one.
     */
    @Override
    public int getCount() {
        if(context==null){
            return 0;
        }

        if(StickerActivity.StickerType.Sticker == type){
            return BannerManager.getBanners(context).size()-1;
        }
        if(startMode.equals(StickerActivity.StickerType.StartMode_Sticker)){
            if(AppHelper.showAllTabs){
                return BannerManager.getBanners(context).size();
            }else {
                return BannerManager.getBanners(context).size()-1;
            }

        }else {
            return BrushBannerManager.getBanners(context).size()-1;
        }

    }

    public OnlineStickerFragment getCurrentFragment() {
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        // mFragmentList is null until initData has run, and position must be below its size.
        return mFragmentList.get(position);
    }

    /**
     * The three branches differ only in banner source, page count and fragment constructor. The
     * Sticker type builds banners.size()-1 pages from BannerManager. StartMode_Sticker builds all
     * banners or all but the last, depending on AppHelper.showAllTabs. Any other start mode builds
     * one page per BrushBannerManager banner. Each page gets its banner and index, the activity
     * and the current listeners.
     */
    public void initData(Activity activity) {
        OnlineStickerFragment fr = null;
        List<Fragment> list = new ArrayList<>();

        if (StickerActivity.StickerType.Sticker == type) {
            List<BaseRes> banners = BannerManager.getBanners(context);
            for (int i = 0; i < banners.size()-1; i++) {
                BannerRes item = (BannerRes) banners.get(i);
                NewBannerBean bean = item.getBanner();
                fr = new OnlineStickerFragment(context, type);
                fr.setBanner(bean, i);
                fr.setActivity(activity);
                fr.setClickListener(listener);
                fr.setShowListener(openPICK);
                if(bean.isBuy()){
                    if(clickByAd!=null)
                        fr.setUpdateListener(clickByAd);
                }
                // This call runs for every banner, so each fragment gets clickByAd, null included,
                // whatever isBuy returned above.
                fr.setUpdateListener(clickByAd);
                list.add(fr);
            }
        } else {
            if(startMode.equals(StickerActivity.StickerType.StartMode_Sticker)){
                List<BaseRes> banners = BannerManager.getBanners(context);
                int pageCount;
                if(AppHelper.showAllTabs){
                    pageCount = banners.size();
                }else {
                    pageCount = banners.size()-1;
                }
                for (int i = 0; i < pageCount; i++) {
                    BannerRes item = (BannerRes) banners.get(i);
                    NewBannerBean bean = item.getBanner();
                    fr = new OnlineStickerFragment(context, type,startMode);
                   fr.setBanner(bean, i);
                    fr.setActivity(activity);
                    fr.setClickListener(listener);
                    fr.setShowListener(openPICK);
                    if(bean.isBuy()){
                        if(clickByAd!=null)
                            fr.setUpdateListener(clickByAd);
                    }
                    fr.setUpdateListener(clickByAd);
                    list.add(fr);
                }
            }else {
                List<BaseRes> banners = BrushBannerManager.getBanners(context);
                for (int i = 0; i < banners.size(); i++) {
                    BannerRes item = (BannerRes) banners.get(i);
                    NewBannerBean bean = item.getBanner();
                    fr = new OnlineStickerFragment(context, type,startMode);
                    fr.setBanner(bean, i);
                    fr.setActivity(activity);
                    fr.setClickListener(listener);
                    fr.setShowListener(openPICK);
                    if(bean.isBuy()){
                        if(clickByAd!=null)
                            fr.setUpdateListener(clickByAd);
                    }
                    fr.setUpdateListener(clickByAd);
                    list.add(fr);
                }
            }



        }
        setFragments(list);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        return super.instantiateItem(container, position);
    }



    public void setClickByAd(OnlineStickerFragment.RecyclerUpdateListener clickByAd) {
        this.clickByAd = clickByAd;
    }


    /**
     * The old fragments are removed and the transaction executed at once, before the list is
     * swapped and the pager notified. Without this, FragmentPagerAdapter would find the old
     * fragments under the same position-based tags and reattach them instead of calling getItem.
     * commitAllowingStateLoss lets the removal run even after the activity's state has been saved.
     */
    public void setFragments(List<Fragment> fragments) {
        if (this.mFragmentList != null) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : this.mFragmentList) {
                ft.remove(f);
            }
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        this.mFragmentList = fragments;
        notifyDataSetChanged();
    }

    /**
     * Also updates the current page; other existing pages keep the listener they got in initData.
     */
    public void setOnItemClickListener(OnlineStickerFragment.StickerClickListener listener) {
        this.listener = listener;
        if(fragment!=null){
            fragment.setClickListener(listener);
        }

    }

    /**
     * Read only by initData, so it affects only fragments built after it is set.
     */
    public void setOpenPICK(OnlineStickerFragment.ShowListener openPICK) {
        this.openPICK = openPICK;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Every page must be a OnlineStickerFragment, or this cast throws.
        fragment = (OnlineStickerFragment) object;
        super.setPrimaryItem(container, position, object);
    }


    public void subSuccess() {
       // Needs a primary page, since fragment stays null until setPrimaryItem has run.
       fragment. onSubscribed();
    }





    public void clear() {

    }



    public void showdelete() {

    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE：每次刷新都重新创建页面
        return POSITION_NONE;
    }
}
