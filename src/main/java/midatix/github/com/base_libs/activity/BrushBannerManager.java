package midatix.github.com.base_libs.activity;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.banner.BannerManager;
import com.common.log.LogUtil;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.res.BannerRes;
import midatix.github.com.base_libs.res.BaseRes;

/**
 * The banner list of the brush (makeup) sticker packs, built like BannerManager's sticker list but
 * over BaseCollageActivity.brushStickerList. Index 0 holds the first pack of that list, which stays
 * first.
 */
public class BrushBannerManager {
    /**
     * Null until loadBanners runs.
     */
    public static List<BaseRes> items;

    private static void addBanner(Context context, NewBannerBean bean) {
        items.add(createBanner(context, bean));
    }

    public static List<BaseRes> getBanners(Context context) {
        if (items == null) {
            loadBanners(context);
        }
        return items;
    }

    /**
     * The brush pack list (all of it for the free flavor; otherwise only shown entries plus a
     * trailing "setting" banner), then the stored order moved to the front.
     */
    public static void loadBanners(Context context) {
        items = new ArrayList<BaseRes>();
        List<NewBannerBean> brushes = BaseCollageActivity.brushStickerList;
        if (AppHelper.flavor.equals(AppHelper.freeFlavor)) {
            for (NewBannerBean brush : brushes) {
                addBanner(context, brush);
            }
        } else {
            for (NewBannerBean brush : brushes) {
                if (brush.isShow()) {
                    addBanner(context, brush);
                }
            }
            NewBannerBean bean = new NewBannerBean();
            bean.setGroup("brush_sticker");
            bean.setIcon("setting");
            addBanner(context, bean);
        }

        String param = (String) BoolPrefStore.get(AppHelper.appContext, "Sort", "Sort_Sticker", "");
        LogUtil.log("param " + param);
        String[] orders = param.split(",");
        for (int i = 0; i < orders.length; i++) {
            // The first pack keeps index 0, so it is not moved.
            for (int j = 1; j < brushes.size(); j++) {
                if (brushes.get(j).getIcon().equals(orders[i])) {
                    insertBanner(context, brushes.get(j));
                }
            }
        }
    }

    private static BannerRes createBanner(Context context, NewBannerBean bean) {
        BannerRes bannerItem = new BannerRes();
        bannerItem.setContext(context);
        bannerItem.setType(BaseRes.ResType.ASSERT);
        bannerItem.setImageType(BaseRes.ResType.ASSERT);
        bannerItem.setIconFileName("");
        bannerItem.setImageFileName("");
        bannerItem.setName("");
        bannerItem.setBanner(bean);
        return bannerItem;
    }

    /**
     * Moves the matching banner (or a new one) to position 1, unless it is locked, has an ad or is
     * not downloaded.
     */
    public static void insertBanner(Context context, NewBannerBean bean) {
        if (items == null) {
            return;
        }
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            if (((BannerRes) items.get(i)).getBanner().getIcon().equals(bean.getIcon())) {
                if (BannerManager.isProLocked(bean) || BannerManager.shouldShowAd(bean) || BannerManager.isNotDownloaded(bean)) {
                    LogUtil.log("Icon " + bean.getIcon());
                    return;
                }
                position = i;
            }
        }
        if (position == -1) {
            if (BannerManager.isProLocked(bean) || BannerManager.shouldShowAd(bean) || BannerManager.isNotDownloaded(bean)) {
                LogUtil.log("Icon " + bean.getIcon());
                return;
            }
            items.add(items.isEmpty() ? 0 : 1, createBanner(context, bean));
            return;
        }
        BaseRes bannerItem = items.get(position);
        int index = 0;
        for (Iterator<BaseRes> it = items.iterator(); it.hasNext(); ) {
            it.next();
            if (index == position) {
                it.remove();
            }
            index++;
        }
        items.add(1, bannerItem);
    }
}
