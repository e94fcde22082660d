/*
 * Builds and caches the banner list for the sticker strip, and answers per-banner questions about
 * ads, purchases, pro locks and downloads. loadBanners fills the shared static items list in three
 * steps. First it adds a fixed sticker banner. Next it adds entries from
 * BaseCollageActivity.stickerList: all of them in the free flavor, or only the shown ones plus a
 * closing setting banner otherwise. Last, it moves the entries named in the stored Sort_Sticker
 * order to position 1 through insertBanner. dismissAd writes false flags into SharedPreferences,
 * and the isAdEnabled, isBgAdEnabled and isPatternAdEnabled checks read them back with a default
 * of true.
 */
package app.banner;

import android.content.Context;
import android.content.SharedPreferences;

import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.bean.LocalStickerBean;
import midatix.github.com.base_libs.bean.NewBannerBean;

import app.collage.download.DownloadManager;
import app.purchase.PurchaseProducts;
import app.purchase.SubscriptionManager;
import midatix.github.com.base_libs.res.BannerRes;
import midatix.github.com.base_libs.res.BaseRes;
import nocrop.photoeditor.squarequick.R;

import com.common.log.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BannerManager {
    /**
     * Shared banner cache, null until the first getBanners or loadBanners call; index 0 holds the
     * fixed banner built first in loadBanners, which is why insertions go to index 1.
     */
    public static List<BaseRes> items;

    /**
     * Wraps the bean in a BannerRes with empty icon and preview paths and appends it, so items
     * must already be non-null.
     */
    private static void addBanner(Context context, NewBannerBean bean) {
        BaseRes item = createBanner(context, "", "", bean);
        BannerManager.items.add(item);
    }

    /**
     * Loads lazily on first access; later calls return the same list, including any moves made by
     * insertBanner.
     */
    public static List<BaseRes> getBanners(Context context) {
        if (BannerManager.items == null) {
            BannerManager.loadBanners(context);
        }
        return BannerManager.items;
    }

    public static void loadBanners(Context context) {
        // Replaces any earlier list, so a reload drops every insertion made since the last load.
        BannerManager.items = new ArrayList<BaseRes>();
        NewBannerBean bean;
        // The first banner is a local, shown, offline sticker group with icon "foto" and 84
        // entries; it stays at index 0 ahead of all insertions.
        bean = new NewBannerBean();
        bean.setGroup("sticker");
        bean.setIcon("foto");
        bean.setLocal(true);
        bean.setNumber(84);
        bean.setShow(true);
        bean.setOnline(false);
        bean.initLanguage(BaseCollageActivity.languageMaps);
        bean.setBgIcon(R.drawable.sticker_bg_icon);

        addBanner(context, bean);
        // Other flavors skip beans whose show flag is false and end the list with a setting
        // banner.
        if(AppHelper.flavor.equals(AppHelper.freeFlavor)){
            List<NewBannerBean> sticks = BaseCollageActivity.stickerList;
            for(NewBannerBean stick : sticks){
                addBanner(context, stick);
            }
        }else{
            List<NewBannerBean> sticks = BaseCollageActivity.stickerList;
            for(NewBannerBean stick : sticks){
                if(stick.isShow()){
                    addBanner(context, stick);
                }
            }

            // Only group, icon and background are set here; the other bean fields keep their
            // defaults.
            bean = new NewBannerBean();
            bean.setGroup("sticker");
            bean.setIcon("setting");
            bean.setBgIcon(R.drawable.setting_bg_icon);
            addBanner(context, bean);
        }

        // The stored order is a comma-separated list of sticker icon names written by
        // ResourceSorter.sortStickers; for example "b,a," splits to ["b","a"], because split drops
        // trailing empty parts.
        String param = (String) BoolPrefStore.get(AppHelper.appContext, "Sort", "Sort_Sticker", "");
        LogUtil.log("param " + param);
        String[] orders = param.split(",");
        List<LocalStickerBean> localList = new ArrayList<>();

        // Collects beans in the stored order; a name that matches no bean is skipped, and a name
        // matching several beans adds each of them.
        for(int i = 0; i < orders.length; i++){
            for(int j = 0; j < BaseCollageActivity.stickerList.size(); j++){
                if(BaseCollageActivity.stickerList.get(j).getIcon().equals(orders[i])){
                    LocalStickerBean localSticker = new LocalStickerBean();
                    localSticker.setBean(BaseCollageActivity.stickerList.get(j));
                    localSticker.setIcon(orders[i]);
                    localList.add(localSticker);
                }
            }
        }


        // Each insert goes to index 1, so the last stored name ends up first after the fixed
        // banner: the order "a,b" leaves b at 1 and a at 2 when both are eligible.
        for(int i=0; i<localList.size(); i++){
            insertBanner(context, localList.get(i).getBean());
        }
    }

    /**
     * iconPath becomes the name and previewPath both file names; both callers pass empty strings,
     * so the banner's content comes from the bean.
     */
    private static BannerRes createBanner(Context context, String iconPath, String previewPath, NewBannerBean bean) {
        BannerRes bannerItem = new BannerRes();
        bannerItem.setContext(context);
        bannerItem.setType(BaseRes.ResType.ASSERT);
        bannerItem.setImageType(BaseRes.ResType.ASSERT);
        bannerItem.setIconFileName(previewPath);
        bannerItem.setImageFileName(previewPath);
        bannerItem.setName(iconPath);
        bannerItem.setBanner(bean);
        return bannerItem;
    }

    /**
     * Checks the bean's buy key alone; subscriptions and premium status are checked separately by
     * callers.
     */
    public static boolean isPurchased(NewBannerBean bean){
        return PurchaseProducts.isPurchased(bean.getBuyKey());
    }

    /**
     * Groups other than sticker, brush_sticker, bg and pattern are ignored.
     */
    public static void dismissAd(NewBannerBean bean){
        if (bean.getGroup().equals("sticker") || bean.getGroup().equals("brush_sticker")) {
            dismissStickerAd(bean);
        } else if (bean.getGroup().equals("bg")) {
            dismissBgAd(bean);
        }else if (bean.getGroup().equals("pattern")) {
            dismissPatternAd(bean);
        }
    }

    /**
     * All bg banners share one preferences file keyed by the icon as is, which is the same file
     * and key that isBgAdEnabled reads.
     */
    public static void dismissBgAd(NewBannerBean bean){
        SharedPreferences sp = AppHelper.appContext.getSharedPreferences("bgadshow", Context.MODE_PRIVATE);//私有数据
        SharedPreferences.Editor editor = sp.edit();//获取编辑器
        editor.putBoolean(bean.getIcon(), false);
        // commit writes to disk before returning, so the flag is stored by the time this method
        // ends.
        editor.commit();//提交修改
    }

    public static void dismissPatternAd(NewBannerBean bean){
        // Same scheme as backgrounds, in the patternadshow file that isPatternAdEnabled reads.
        SharedPreferences sp = AppHelper.appContext.getSharedPreferences("patternadshow", Context.MODE_PRIVATE);//私有数据
        SharedPreferences.Editor editor = sp.edit();//获取编辑器
        editor.putBoolean(bean.getIcon(), false);
        editor.commit();//提交修改
    }

    public static void dismissStickerAd(NewBannerBean bean){
        // Sticker flags use the upper-cased icon as both file name and key, matching isAdEnabled;
        // for example, icon "cat" writes key "CAT" in file "CAT".
        SharedPreferences sp = AppHelper.appContext.getSharedPreferences(bean.getIcon().toUpperCase(), Context.MODE_PRIVATE);//私有数据
        SharedPreferences.Editor editor = sp.edit();//获取编辑器
        editor.putBoolean(bean.getIcon().toUpperCase(), false);
        editor.commit();//提交修改
    }

    /**
     * An ad shows only when the bean is marked for ads, dismissAd has not cleared its group flag,
     * its buy key is not bought, the app is not premium and no subscription is active; unknown
     * groups give false.
     */
    public static boolean shouldShowAd(NewBannerBean bean){
        boolean show = false;
        if (bean.getGroup().equals("sticker")) {
            show = bean.isAd() && isAdEnabled(bean.getIcon().toUpperCase()) && !isPurchased(bean)  &&
                    !AppHelper.isPremium && !SubscriptionManager.isAnyPurchased(AppHelper.appContext);
        } else if (bean.getGroup().equals("bg")) {
            show = bean.isAd() && isBgAdEnabled(bean) && !isPurchased(bean) &&
            !AppHelper.isPremium && !SubscriptionManager.isAnyPurchased(AppHelper.appContext);
        } else if (bean.getGroup().equals("pattern")) {
            show = bean.isAd() && isPatternAdEnabled(bean) && !isPurchased(bean) &&
                    !AppHelper.isPremium && !SubscriptionManager.isAnyPurchased(AppHelper.appContext);
        }else if (bean.getGroup().equals("brush_sticker")) {
            show = bean.isAd() && isAdEnabled(bean.getIcon().toUpperCase()) && !isPurchased(bean) &&
            !AppHelper.isPremium && !SubscriptionManager.isAnyPurchased(AppHelper.appContext);
        }

        return show;
    }

    /**
     * Defaults to true, so a bg banner's ad shows until dismissBgAd stores false.
     */
    public static boolean isBgAdEnabled(NewBannerBean bean){
        SharedPreferences sp = AppHelper.appContext.getSharedPreferences("bgadshow", Context.MODE_PRIVATE);//私有数据
        return sp.getBoolean(bean.getIcon(), true);
    }

    /**
     * Looks for the group's expected file. Icon "cat", number 12 and type ".png" give "cat/12.png"
     * under that group's folder, and fonts use the icon as the file name. Unknown groups count as
     * downloaded.
     */
    public static boolean isNotDownloaded(NewBannerBean bean){
        String localPath = "";
        if (bean.getGroup().equals("sticker") || bean.getGroup().equals("brush_sticker")) {
            localPath = bean.getIcon() + File.separator + bean.getNumber() + bean.getImgType();
            return !DownloadManager.fileExists("/.stickers/", localPath);
        } else if (bean.getGroup().equals("bg")) {
            localPath = bean.getIcon() + File.separator + bean.getNumber() + bean.getImgType();
            return !DownloadManager.fileExists("/.newbackgroud/", localPath);
        }else if (bean.getGroup().equals("pattern")) {
            localPath = bean.getIcon() + File.separator + bean.getNumber() + bean.getImgType();
            return !DownloadManager.fileExists("/.pattern/", localPath);
        }else if (bean.getGroup().equals("font")){
            return !DownloadManager.fileExists("/.font/", bean.getIcon());
        }
        return false;
    }

    /**
     * Checks for the first image of a framer set; for example, number 5 looks for "5/1.png" under
     * /.framer/.
     */
    public static boolean isFramerMissing(int number){
        String localPath = number + File.separator + "1" + ".png";
        return !DownloadManager.fileExists("/.framer/", localPath);
    }

    public static boolean isPatternAdEnabled(NewBannerBean bean){
        SharedPreferences sp = AppHelper.appContext.getSharedPreferences("patternadshow", Context.MODE_PRIVATE);//私有数据
        return sp.getBoolean(bean.getIcon(), true);
    }

    /**
     * Pro banners stay locked unless bought by buy key or covered by any subscription; unlike
     * shouldShowAd, premium status is not consulted here.
     */
    public static boolean isProLocked(NewBannerBean bean){
        return bean.isPro() && !isPurchased(bean) && !SubscriptionManager.isAnyPurchased(AppHelper.appContext);
    }

    /**
     * Uses the key as both the preferences file name and the boolean key, with a default of true;
     * dismissStickerAd writes the same pair.
     */
    public static boolean isAdEnabled(String key){
        SharedPreferences sp = AppHelper.appContext.getSharedPreferences(key, Context.MODE_PRIVATE);//私有数据
        return sp.getBoolean(key, true);
    }

    // Moves the matching banner (or a new one) to position 1, unless it is locked, has an ad or is not downloaded
    public static void insertBanner(Context context, NewBannerBean bean){
        // Does nothing until items has been loaded.
        if(items != null) {
            int i = 0;
            int position = 0;
            // Scans every item: a matching but ineligible bean aborts the whole insert, and with
            // several matches the last one's index is kept.
            for(i=0; i<items.size(); i++){
                if(((BannerRes) items.get(i)).getBanner().getIcon().equals(bean.getIcon())){
                    if(isProLocked(bean) || shouldShowAd(bean) || isNotDownloaded(bean)){
                        LogUtil.log("Icon " + bean.getIcon());
                        return;
                    }

                    position = i;
                }
            }

            // No match past index 0: an eligible bean gets a new banner right after the fixed
            // first one.
            if(position == 0){
                if(isProLocked(bean) || shouldShowAd(bean) || isNotDownloaded(bean)){
                    LogUtil.log("Icon " + bean.getIcon());
                    return;
                }

                BaseRes item = createBanner(context, "", "", bean);

                items.add(1, item);
                return;
            }

            // Keeps the matched item and moves it to index 1; for example, [F,A,B,C] with C at 3
            // becomes [F,C,A,B].
            BaseRes bannerItem = items.get(position);

            int index = 0;
            // Removes by iterator at the recorded index rather than by object equality.
            for (Iterator<BaseRes> itemIterator = items.iterator(); itemIterator.hasNext(); ) {
                BaseRes item = itemIterator.next();
                if (index == position) {
                    itemIterator.remove();
                }
                index++;
            }

            items.add(1, bannerItem);
        }
    }
}
