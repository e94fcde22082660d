package app.banner.ui;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingStandIn;

import java.util.HashMap;

import app.banner.BannerManager;
import app.collage.download.DownloadManager;
import app.collage.download.ResourceDownloader;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;
import mobi.alriro.module_bgview.newbgview.BackgroundBeans;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The state the application sets up before an editor shows its background items, and view helpers. */
public final class BgScreens {
    private BgScreens() {
    }

    public static Application prepare() {
        Application app = RuntimeEnvironment.getApplication();
        AppHelper.appContext = app;
        AppHelper.init();
        AppHelper.canClick = true;
        AppHelper.simpleBgMode = true;
        AppHelper.isPremium = false;
        BaseCollageActivity.info = null;
        BaseCollageActivity.localeinfo = null;
        BaseCollageActivity.languageMaps = new HashMap<>();
        BaseCollageActivity.bgList.clear();
        BaseCollageActivity.patternList.clear();
        BackgroundBeans.stickers = null;
        BannerManager.items = null;
        ThumbnailAdapter.downloadingPositions.clear();
        ThumbnailAdapter.selectedBean = null;
        // a fresh download folder for each test (the downloader keeps it in statics)
        DownloadManager.externalDir = null;
        DownloadManager.internalDir = null;
        ResourceDownloader.cacheRoot = DownloadManager.getDirectory("").getAbsolutePath();
        // a phone with Play services: groups come from the Firebase storage (the application turns it off without them)
        ResourceDownloader.useFirebase = true;
        BillingStandIn.reset();
        System.clearProperty("squarequick.storage.url");
        return app;
    }

    /** A shop group of the background list (as shop_bg.json lists them). */
    public static NewBannerBean shopGroup(String icon, int number, boolean pro, boolean ad) {
        NewBannerBean bean = new NewBannerBean();
        bean.setGroup("bg");
        bean.setIcon(icon);
        bean.setEn(icon);
        bean.setNumber(number);
        bean.setImgType(".jpg");
        bean.setShow(true);
        bean.setOnline(true);
        bean.setPro(pro);
        bean.setAd(ad);
        return bean;
    }

    /** An editor screen to host the panels (they need an Activity, the colour pager a FragmentActivity). */
    public static FragmentActivity editor() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** Shows the view full screen in the activity and lays it out. */
    public static <T extends View> T show(Activity activity, T view) {
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        layout(root);
        return view;
    }

    public static void layout(View root) {
        ShadowLooper.idleMainLooper();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
    }

    /** The bound row of the list at this position (scrolled into view). */
    public static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout(list.getRootView());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            StringBuilder seen = new StringBuilder();
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder h = list.getChildViewHolder(list.getChildAt(i));
                seen.append(h.getAdapterPosition()).append('/').append(h.getLayoutPosition()).append(' ');
            }
            throw new AssertionError("no row " + position + " of " + list.getAdapter().getItemCount() + " shown: " + seen
                    + " w=" + list.getWidth() + " h=" + list.getHeight() + " attached=" + list.isAttachedToWindow());
        }
        return holder.itemView;
    }

    public static void tap(RecyclerView list, int position) {
        item(list, position).performClick();
        layout(list.getRootView());
    }
}
