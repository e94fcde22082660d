package midatix.github.com.base_libs.activity;

import midatix.github.com.base_libs.bean.NewBannerBean;

/**
 * Flags one screen leaves for another to act on when it resumes (sort order saved, pack picked in
 * the shop, reward granted).
 */
public class PendingState {
    /** The pack pages must be rebuilt. */
    public static boolean needRefresh;
    /** The banner list must be read again first (order or packs changed). */
    public static boolean reloadBanners;
    /** Set once a refresh was done. */
    public static boolean refreshed;
    /** A pack was picked elsewhere and should be opened. */
    public static boolean hasPendingItem;
    /** The pending pack is found by its icon. */
    public static boolean pendingByIcon;
    public static NewBannerBean pendingItem;
    /** The picker should close. */
    public static boolean finishRequested;
    /** A rewarded ad granted its reward. */
    public static boolean rewarded;
    /** A rewarded ad was shown, and closed. */
    public static boolean adShown;
    public static boolean adClosed;
    /** The pending pack is a background to apply. */
    public static boolean applyBackground;
    /** A subscription was bought from a pack's page. */
    public static boolean subscriptionChanged;
    /** A downloaded pack was saved into the banner lists. */
    public static boolean packSaved;
    /** A font was added: the open text tools read their typefaces again. */
    public static boolean pendingTextRefresh;
}
