/*
 * Holds the product ids the app sells and a local record of which ones were bought, kept as
 * boolean flags in the "local_buy" preferences file keyed by product id. Billing results arrive as
 * Purchase objects: savePurchase and recordPurchases write each one's SKU as a flag, and
 * isPurchasedLocally reads a flag back, so a product counts as owned on later launches without
 * asking the store. Store purchases are matched by substring: getNoAdsKey picks the no-ads id for
 * the running app, and the has/is helpers test whether a SKU contains that id or the word
 * "onetime". A separate "local_showad" file stores the ad-display switch and when it was last
 * turned on.
 */
package app.purchase;

import android.content.Context;
import android.content.SharedPreferences;

import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.Utils.AppHelper;

import com.android.billingclient.api.Purchase;

import com.common.log.LogUtil;

import java.util.List;

public class PurchaseProducts {

    /**
     * Sticker, background and frame ids are plain string constants; savePurchase uses the billing
     * SKU itself as the local_buy key, so one of these ids finds a stored flag only if it equals
     * the store's SKU exactly.
     */
    public static String buy_artfont_sticker = "buy_artfont_sticker";
    public static String buy_fantasy_neon_sticker = "buy_fantasy_neon_sticker";
    public static String buy_easter_sticker = "buy_easter_sticker";
    public static String buy_flower_sticker = "buy_flower_sticker";
    public static String buy_valentine_sticker = "buy_valentine_sticker";
    public static String buy_halloween_sticker = "buy_halloween_sticker";
    public static String buy_funnyface_sticker = "buy_funnyface_sticker";
    public static String buy_yummy_sticker = "buy_yummy_sticker";
    public static String buy_goldenlove_sticker = "buy_goldenlove_sticker";
    public static String buy_valentine2_sticker = "buy_valentine2_sticker";
    public static String buy_strangestory_sticker = "buy_strangestory_sticker";
    public static String buy_girlboss_sticker = "buy_girlboss_sticker";
    public static String buy_merrychristmas1_sticker = "buy_merrychristmas1_sticker";
    public static String buy_wenshen_sticker = "buy_wenshen_sticker";
    public static String buy_wing_sticker = "buy_wing_sticker";

    public static String buy_autumn_background = "buy_autumn_background";
    public static String buy_yellow_background = "buy_yellow_background";
    public static String buy_greenlove_background = "buy_greenlove_background";
    public static String buy_kouhong_background = "buy_kouhong_background";
    public static String buy_japan_background = "buy_japan_background";
    public static String buy_food_background = "buy_food_background";
    public static String buy_halloween_background = "buy_halloween_background";
    public static String buy_christmas_background = "buy_christmas_background";

    public static String buy_newyear_frame = "buy_newyear_frame";
    public static String buy_birthday_frame = "buy_birthday_frame";
    public static String buy_goodmorning_frame = "buy_goodmorning_frame";
    public static String buy_merrychristmas_frame = "buy_merrychristmas_frame";

    /**
     * Each one-time id contains "onetime", the substring that hasOneTimePurchase and
     * SubscriptionManager.recordPurchase test for; SubscriptionManager.isAnyPurchased looks these
     * keys up in local_buy to unlock everything.
     */
    public static String fotocollage_buy_onetime = "fotocollage_buy_onetime";
    public static String fotocollage_festival_buy_onetime = "fotocollage_festival_buy_onetime";
    public static String collagemaker_buy_onetime = "collagemaker_buy_onetime";
    public static String collagemaker_buy_onetime_1599 = "collagemaker_buy_onetime_1599";
    public static String photoeditor_buy_onetime = "photoeditor_buy_onetime";
    public static String photoeditor_buy_onetime_1499="photoeditor_buy_onetime_1499";

    public static String insquare_buy_onetime = "insquare_buy_onetime";
    public static String squarequick_buy_onetime = "squarequick_buy_onetime";
    public static String video_removeads="";
    public static String video_removeads_1 = "";

    /**
     * No-ads ids, one per app; getNoAdsKey returns the one for the running app, and the no-ads
     * checks match any SKU that contains it.
     */
    public static String fotocollage_noads = "fotocollage_noads";
    public static String collagemaker_noads = "collagemaker_noads";
    public static String photoeditor_noads = "photoeditor_noads";
    public static String insquare_noads = "insquare_noads";
    public static String youcollage_noads = "youcollage_noads";
    public static String squarequicklite_noads="squarequicklite_noads";

    // Prices of the one-time products, filled from the store's product details
    public static String oneTimePrice = "";
    public static String festivalOneTimePrice = "";

    //查询本地保存的购买记录
    public static boolean isPurchasedLocally(Context context, String key) {
        // A missing key reads as false, so an id that was never saved counts as not bought.
        return (context.getSharedPreferences("local_buy", Context.MODE_PRIVATE).getBoolean(key, false));
    }

    //通过偏好存储查询本地购买记录
    public static boolean isPurchased(String key) {
        // Passes the same "local_buy" name and key to BoolPrefStore with the application context,
        // so callers need no Context; false is the default it is given.
        return (boolean) BoolPrefStore.get(AppHelper.appContext, "local_buy", key, false);
    }

    /**
     * Compares AppHelper.currentAppName with each known app name in turn; a name that matches none
     * of them falls through to the youcollage id.
     */
    public static String getNoAdsKey() {
        if (AppHelper.currentAppName.equals(AppHelper.appNameFotoCollage)) {
            return fotocollage_noads;
        } else if (AppHelper.currentAppName.equals(AppHelper.appNamePhotoEditor)) {
            return photoeditor_noads;
        } else if (AppHelper.currentAppName.equals(AppHelper.appNameCollageMaker)) {
            return collagemaker_noads;
        } else if (AppHelper.currentAppName.equals(AppHelper.appNameSquareQuick)) {
            return squarequicklite_noads;
        } else if (AppHelper.currentAppName.equals(AppHelper.appNameInSquare)) {
            return insquare_noads;
        } else {
            return youcollage_noads;
        }
    }

    public static boolean isNoAdsPurchase(Purchase purchase){
        // A null purchase counts as not no-ads. The test is contains, so a SKU such as
        // "collagemaker_noads_2" would also match "collagemaker_noads".
        if (purchase == null) return false;
        if (purchase.getSku().contains(getNoAdsKey())) {//通过google购买判断是否去除广告
            return true;
        }
        return false;
    }

    //列表中是否有一次性购买
    public static boolean hasOneTimePurchase(List<Purchase> purchases){
        if (purchases != null){
            for(Purchase purchase:purchases){
                // Any SKU containing "onetime" counts, whichever app's product it is; a null list
                // gives false.
                if (purchase.getSku().contains("onetime")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasNoAdsPurchase(List<Purchase> purchases){
        // Same substring rule as isNoAdsPurchase, applied across the list and stopping at the
        // first match; a null or empty list gives false.
        if (purchases != null && purchases.size() !=0){
            for(Purchase purchase:purchases){
                if (purchase.getSku().contains(getNoAdsKey())) {//通过google购买判断是否去除广告
                    return true;
                }
            }
        }
        return false;
    }


    //手动记录购买过的内购key
    //False:未购买 True: 购买过
    public static boolean savePurchaseState(boolean payAd, Context context, String key) {
        // commit writes synchronously and returns whether the write succeeded, and that result is
        // what this method returns.
        SharedPreferences.Editor editor = context.getSharedPreferences("local_buy", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, payAd);
        return editor.commit();
    }

    /**
     * Logs each purchase to both the app log and LogUtil, then flags its SKU as bought. Nothing is
     * cleared, so SKUs missing from the list keep their earlier flags.
     */
    public static boolean recordPurchases(List<Purchase> purchases,Context context){
        if (purchases!= null && purchases.size() !=0){
            for(Purchase purchase:purchases){
                AppHelper.getInstance().log("[Google Buy] " +purchase.getSku() +","+purchase.getPurchaseTime());
                LogUtil.log("[Google Buy] " +purchase.getSku() +","+purchase.getPurchaseTime());
                savePurchase(true,context,purchase);
            }
        }
        return false;
    }

    /**
     * Writes the given flag under key in local_buy, the same store that isPurchasedLocally reads.
     */
    public static boolean saveAdPurchaseState(boolean payAd, Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences("local_buy", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, payAd);
        return editor.commit();
    }

    /**
     * Stores the flag in its own "local_showad" file under a key of the same name. lastdate is
     * stamped with the current time only when the flag is true, so turning it off keeps the
     * previous timestamp.
     */
    public static boolean setShowAd(boolean payAd) {
        SharedPreferences.Editor editor = AppHelper.appContext.getSharedPreferences("local_showad", Context.MODE_PRIVATE).edit();
        editor.putBoolean("local_showad", payAd);
        if(payAd) {
            editor.putLong("lastdate", System.currentTimeMillis());
        }
        return editor.commit();
    }

    public static boolean savePurchase(boolean payAd, Context context,Purchase purchase){
        SharedPreferences.Editor editor = context.getSharedPreferences("local_buy", Context.MODE_PRIVATE).edit();
        // The SKU from the billing Purchase becomes the key, so this flag is what
        // isPurchasedLocally finds when it is called with an id equal to that SKU.
        editor.putBoolean(purchase.getSku(), payAd);
        return editor.commit();
    }
}
