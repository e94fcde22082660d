/*
 * Moves a downloaded item's icon name to the end of a comma-separated "recently used" order string
 * kept in the "Sort" preferences. The item's group decides which key is updated: "Sort_Sticker"
 * for "sticker" and "brush_sticker", "Sort_Bg" for "bg", and "Sort_Pattern" for "pattern". Any
 * other group leaves the preferences unchanged.
 */
package com.example.module_shop.shop.utils;

import android.text.TextUtils;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.bean.NewBannerBean;

public class DownUtil {
    /**
     * Every entry, including the last, ends with a comma, so a leading comma is added before
     * ",icon," is removed wherever it appears. Then the icon is appended. Example: "a,b,c," with
     * icon "b" becomes ",a,b,c,", then ",a,c,", then "a,c,", and finally "a,c,b,". An empty stored
     * value becomes just "b,".
     */
    public static void updateSortList(NewBannerBean newBannerBean) {
        if (newBannerBean.getGroup().equals("sticker") || newBannerBean.getGroup().equals("brush_sticker")) {
            String sortSticker = (String) BoolPrefStore.get(AppHelper.appContext, "Sort", "Sort_Sticker", "");
            if (!TextUtils.isEmpty(sortSticker))
                sortSticker = ("," + sortSticker).replace("," + newBannerBean.getIcon() + ",", ",").substring(1);
            BoolPrefStore.put(AppHelper.appContext,"Sort","Sort_Sticker",sortSticker+newBannerBean.getIcon()+",");
        }else if (newBannerBean.getGroup().equals("bg")) {
            String  sortBg= (String) BoolPrefStore.get(AppHelper.appContext,"Sort","Sort_Bg", "");
            if (!TextUtils.isEmpty(sortBg))
                sortBg=("," + sortBg).replace("," + newBannerBean.getIcon() + ",", ",").substring(1);
            BoolPrefStore.put(AppHelper.appContext,"Sort","Sort_Bg",sortBg+newBannerBean.getIcon()+",");
        }else if (newBannerBean.getGroup().equals("pattern")) {
            String sortpattern = ((String) BoolPrefStore.get(AppHelper.appContext, "Sort", "Sort_Pattern", ""));
            if (!TextUtils.isEmpty(sortpattern))
                sortpattern=("," + sortpattern).replace("," + newBannerBean.getIcon() + ",", ",").substring(1);
            BoolPrefStore.put(AppHelper.appContext,"Sort","Sort_Pattern",sortpattern+newBannerBean.getIcon()+",");
        }
    }
}
