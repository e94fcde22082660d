/*
 * Decides whether a subscription is active from data kept in the "subscription" preferences file.
 * saveSubscription records the product SKU, the time it was saved and the store purchase time.
 * isSubscribed later projects forward from those two times in whole 30-day or 365-day periods,
 * chosen by whether the SKU contains "month" or "year", and clears the record once the current
 * period has run out. isAnyPurchased combines that result with the one-time flags held by
 * PurchaseProducts. recordPurchase sends each billing Purchase to one store or the other,
 * depending on whether its SKU contains "onetime".
 */
package app.purchase;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import midatix.github.com.base_libs.Utils.AppHelper;

import com.android.billingclient.api.Purchase;

import com.common.log.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 管理内购订阅状态
 */

public class SubscriptionManager {

    public static boolean subscriptionFlag;
    /**
     * A month is taken as exactly 30 days and a year as 365 days, in milliseconds. The L suffix
     * keeps the multiplication in long, because 30*24*60*60*1000 is 2,592,000,000, which is beyond
     * int range.
     */
    public static long monthMillis= 30L*24*60*60*1000;
    public static long yearMillis = 365L*24*60*60*1000;
    /**
     * isSubscribed prints its status block once while this is true and then resets it, so it has
     * to be set again for each dump.
     */
    public static boolean logStatusPending;//控制日志是否输出
    public static String cachedKey = "";
    public static String cachedTierKey = "";
    public static String cachedSubKey = "";

    public static boolean isSubscribed(Context context) {
        SharedPreferences sp = context.getSharedPreferences("subscription", Context.MODE_PRIVATE);
        String buyKey = sp.getString("local_key", "");
        // A stored SKU means the detailed record written by saveSubscription is present; without
        // one, the simpler subscription/subscription_time pair is checked instead.
        if (!TextUtils.isEmpty(buyKey)) {
            long lastDate = sp.getLong("local_time", -1);//records when the subscription was last saved
            long subDate = sp.getLong("local_sub_time", -1);//purchase time
            long now = System.currentTimeMillis();
            // Stays 0 when the SKU names neither month nor year, so such a record expires as soon
            // as the current time passes the save time.
            long timeAvailable = 0;
            if (buyKey.contains("month")) {
                // If either time is missing (the -1 defaults), the subscription is treated as
                // active with no expiry check.
                if (lastDate != -1 && subDate != -1) {
                    timeAvailable = lastDate - subDate;
                    LogUtil.log("时间 " + timeAvailable);
                    // Remaining time within the first period. Example: a save 10 days after
                    // purchase means 10 days elapsed, so 20 days remain after the save time.
                    if (timeAvailable < monthMillis) {
                        timeAvailable = monthMillis - timeAvailable;
                        LogUtil.log("时间还剩 " + timeAvailable);
                    } else if (timeAvailable >= monthMillis) {
                        // Elapsed time modulo a month, then the rest of that period. Example: a
                        // save 45 days after purchase falls 15 days into the second month, so 15
                        // days remain and expiry is the save time plus 15 days.
                        timeAvailable = timeAvailable - timeAvailable / monthMillis * monthMillis;//month basis
                        timeAvailable = monthMillis - timeAvailable;
                    }
                } else {
                    return true;
                }
            } else if (buyKey.contains("year")) {
                if (lastDate != -1 && subDate != -1) {
                    timeAvailable = lastDate - subDate;
                    LogUtil.log("时间 " + timeAvailable);
                    // Same period arithmetic as the monthly case, using 365-day years. Example: a
                    // save 400 days after purchase falls 35 days into year two, leaving 330 days.
                    if (timeAvailable >= yearMillis) {
                        if (timeAvailable >= yearMillis) {
                            timeAvailable = timeAvailable - timeAvailable / yearMillis * yearMillis;//year basis
                            timeAvailable = yearMillis - timeAvailable;
                        }
                    } else {
                        timeAvailable = yearMillis - timeAvailable;
                    }
                } else {
                    return true;
                }
            }

            // Builds a one-off status report with raw and formatted times and the remaining days;
            // the status it shows uses the same expiry test as below.
            if (logStatusPending) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                String subLog = "\r\n------------[SUB]------------\r\n[SUB INFO]\r\nBuy Key:" + buyKey+"\r\nBuy Time:"+subDate+"\r\nBuy Day:" + dateFormat.format(new Date(subDate))+"\r\nRecord Time:"+lastDate+"\r\nRecord Day:"+ dateFormat.format(new Date((lastDate)))
                        +"\r\nNow Time:"+now+"\r\nNow Time:"+dateFormat.format(new Date((now)))+"\r\nSurplus Time:" + timeAvailable + "\r\nSurplus DAY:" + (timeAvailable / 24 / 60 / 60 / 1000)+ "\r\nSub Status:" + (now > (lastDate + timeAvailable) ? "NO SUB": "SUB\r\n-----------------------------");
                AppHelper.getInstance().log(subLog);
                logStatusPending = false;
            }

            // Expiry is measured from the save time, not from now. The record stays active until
            // lastDate plus the remaining period; after that it is wiped, so later calls take the
            // empty-key path.
            if (now > (lastDate + timeAvailable)) {
                //subscription expired, clear date
                clearSubscription(false, context);
                return false;
            } else {
                return true;
            }
        } else {
            // Without a SKU, a true "subscription" flag with a "subscription_time" counts as
            // active for 30 days from that time. saveSubscription does not write
            // subscription_time.
            if (sp.getBoolean("subscription", false)) {
                long date = context.getSharedPreferences("subscription", Context.MODE_PRIVATE).getLong("subscription_time", -1);//Purchase time
                if (date == -1) {//no purchase time return false
                    return false;
                } else {
                    long now_time = System.currentTimeMillis();
                    // Past 30 days the record is cleared, and clearSubscription also sets the flag
                    // to false, so this branch returns false from then on until the flag is set
                    // again.
                    if (now_time - date > 30L * 24 * 60 * 60 * 1000) {//subscription expired, clear the data,return false
                        clearSubscription(false, context);
                        return false;
                    } else {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * True if a subscription is active or any listed one-time product is flagged in local_buy. The
     * single | operators evaluate every lookup instead of stopping at the first true one.
     * isSubscribed runs first, so an expired subscription record is still cleared as a side
     * effect.
     */
    public static boolean isAnyPurchased(Context context) {
        boolean isUnlockAll = false;
        //订阅和一次性购买
        isUnlockAll |= isSubscribed(context);
        if (PurchaseProducts.isPurchasedLocally(context, PurchaseProducts.fotocollage_buy_onetime)
                | PurchaseProducts.isPurchasedLocally(context, PurchaseProducts.fotocollage_festival_buy_onetime) | PurchaseProducts.isPurchasedLocally(context,PurchaseProducts.collagemaker_buy_onetime)
                | PurchaseProducts.isPurchasedLocally(context,PurchaseProducts.photoeditor_buy_onetime_1499)| PurchaseProducts.isPurchasedLocally(context,PurchaseProducts.insquare_buy_onetime)
                | PurchaseProducts.isPurchasedLocally(context,PurchaseProducts.squarequick_buy_onetime) |PurchaseProducts.isPurchasedLocally(context,PurchaseProducts.insquare_buy_onetime)
                | PurchaseProducts.isPurchasedLocally(context,PurchaseProducts.collagemaker_buy_onetime_1599) | PurchaseProducts.isPurchasedLocally(context,PurchaseProducts.photoeditor_buy_onetime)) {
            isUnlockAll = true;
        }
        return isUnlockAll;
    }

    /**
     * One-time SKUs become permanent local_buy flags, and anything else overwrites the single
     * subscription record. A null purchase does nothing.
     */
    public static boolean recordPurchase(Purchase purchase, Context context) {
        if (purchase == null) return false;
        if (purchase.getSku().contains("onetime")) {//内购无限期
            PurchaseProducts.savePurchase(true, context,purchase);
        } else {//订阅
            saveSubscription(true, context, purchase);
        }
        return false;
    }

    /**
     * Every purchase is written as a subscription into the same keys, so with several purchases
     * only the last one in the list stays recorded. A null or empty list is taken as no
     * subscription and clears the record.
     */
    public static boolean recordPurchases(List<Purchase> purchases, Context context) {
        if (purchases != null && purchases.size() !=0){
            for(Purchase purchase:purchases){
                AppHelper.getInstance().log("[Google Sub] " +purchase.getSku() +","+purchase.getPurchaseTime());
                saveSubscription(true,context,purchase);
            }
        }else{//取消订阅，删除订阅信息
            clearSubscription(false,context);
            AppHelper.getInstance().log("[Google Sub] No");
        }
        return false;
    }

    /**
     * Resets the record to an empty key and zero times; the flag is set to b, which callers in
     * this class pass as false.
     */
    private static void clearSubscription(boolean b, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("subscription", Context.MODE_PRIVATE).edit();
        editor.putBoolean("subscription", b);
        editor.putString("local_key", "");
        editor.putLong("local_time", 0);
        editor.putLong("local_sub_time",0);
        editor.commit();
    }

    private static void saveSubscription(boolean b, Context context, Purchase purchase) {
        // A purchase with an empty SKU is ignored, and any existing record stays in place.
        if (!TextUtils.isEmpty(purchase.getSku())) {
            SharedPreferences.Editor editor = context.getSharedPreferences("subscription", Context.MODE_PRIVATE).edit();
            editor.putBoolean("subscription", b);
            editor.putString("local_key", purchase.getSku());
            // local_time is the moment of saving and is the base isSubscribed measures remaining
            // time from. local_sub_time is the store's purchase time, used to find where in the
            // current period that moment falls.
            editor.putLong("local_time", System.currentTimeMillis());
            editor.putLong("local_sub_time", purchase.getPurchaseTime());
            editor.commit();
        }
    }
}
