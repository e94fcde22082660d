/*
 * Helpers shared by the sticker screen tests. prepare puts the static fields of the app classes
 * back to their starting values, then repeats the start-up steps the screens depend on. layout and
 * row force a measure and layout at 1080x1920 so pagers and lists create and bind their children.
 * serve starts a local HTTP server for the downloads and publishes its address in the
 * "squarequick.storage.url" system property. The expected order in setUp is prepare, then serve;
 * tearDown must stop the server and clear the property.
 */
package mobi.alriro.newsticker;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingStandIn;
import com.google.android.gms.ads.AdsStandIn;

import java.io.File;
import java.util.HashMap;

import app.banner.BannerManager;
import app.collage.download.DownloadManager;
import app.collage.download.ResourceDownloader;
import app.service.OnlineCacheDatabase;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.FileUtils;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.activity.BrushBannerManager;
import midatix.github.com.base_libs.activity.PendingState;
import midatix.github.com.base_libs.bean.NewBannerBean;
import mobi.alriro.newsticker.activity.BrushStickerActivity;
import mobi.alriro.newsticker.activity.StickerActivity;
import mobi.alriro.newsticker.activity.StickerForNewFragment;
import mobi.alriro.newsticker.fragment.HistoryStickerFragment;
import mobi.alriro.newsticker.fragment.OnlineStickerFragment;
import mobi.alriro.newsticker.shared.SharedCutoutData;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The state the application sets up before the sticker screens open (FotoCollageApplication), and view helpers. */
public final class StickerScreens {
    /**
     * Only static members, so no instances.
     */
    private StickerScreens() {
    }

    /**
     * Static fields otherwise carry picks, pack lists, pending flags and shared results from one
     * test into the next, so each is reset before a screen opens. AppHelper.appContext is set
     * before init.
     */
    public static Application prepare() {
        Application app = RuntimeEnvironment.getApplication();
        AppHelper.appContext = app;
        AppHelper.init();
        AppHelper.scale = 1f;
        AppHelper.canClick = true;
        AppHelper.stickerRefreshPending = false;
        BaseCollageActivity.info = null;
        BaseCollageActivity.localeinfo = null;
        BaseCollageActivity.languageMaps = new HashMap<>();
        BaseCollageActivity.stickerList.clear();
        BaseCollageActivity.brushStickerList.clear();
        BaseCollageActivity.frameList.clear();
        BannerManager.items = null;
        BrushBannerManager.items = null;
        StickerActivity.nameList.clear();
        StickerActivity.resMap.clear();
        // 2 is the pack page the picker opens on.
        StickerActivity.pagerpos = 2;
        StickerActivity.context = null;
        BrushStickerActivity.context = null;
        StickerForNewFragment.clickFlag = null;
        StickerForNewFragment.pagerpos = 0;
        StickerForNewFragment.brush_pagerpos = 0;
        HistoryStickerFragment.flags = null;
        mobi.alriro.newsticker.stickerpanel.OnlineStickerFragment.selectedStates = null;
        OnlineStickerFragment.rewardedBean = null;
        SharedCutoutData.stickerKeys = null;
        SharedCutoutData.stickerItems = null;
        PendingState.needRefresh = false;
        PendingState.reloadBanners = false;
        PendingState.hasPendingItem = false;
        // opened by the application at start
        OnlineCacheDatabase.getInstance().open(app);
        BillingStandIn.reset();
        AdsStandIn.reset();
        // Removes the previous test's server address; serve sets a fresh one.
        System.clearProperty("squarequick.storage.url");
        // a phone with Play services: packs come from the Firebase storage (the application turns it off without them)
        ResourceDownloader.useFirebase = true;
        // Removes the sticker history and the downloaded packs left by earlier tests.
        FileUtils.deleteFile(DownloadManager.getDirectory("/.history/"));
        FileUtils.deleteFile(DownloadManager.getDirectory("/.stickers/"));
        // done by the application at start
        StickerActivity.create_datesticker();
        return app;
    }

    /** A sticker pack of the shop list (as shop_item.json lists them). */
    public static NewBannerBean pack(String group, String icon, int number, boolean pro, boolean ad) {
        NewBannerBean bean = new NewBannerBean();
        bean.setGroup(group);
        bean.setIcon(icon);
        bean.setEn(icon);
        bean.setNumber(number);
        bean.setImgType(".png");
        bean.setShow(true);
        bean.setOnline(true);
        bean.setPro(pro);
        bean.setAd(ad);
        bean.setColumn(4);
        return bean;
    }

    public static void layout(Activity activity) {
        // Idling first runs pending posts. The fixed exact measure then lets pagers and lists
        // create children, and the idle after runs whatever layout posted.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
    }

    /** The bound row of the list at this position (scrolled into view). */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // scrollToPosition only records the target. The following measure and layout apply it and
        // bind the row, without which an off-screen position has no holder.
        list.scrollToPosition(position);
        View root = list.getRootView();
        ShadowLooper.idleMainLooper();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            // Fails with the position so a missing row is easy to spot.
            throw new AssertionError("no row " + position);
        }
        return holder;
    }

    /** The list inside the view whose adapter is of this type (e.g. the pack grid's Sticker2Adapter). */
    public static RecyclerView listWith(View v, Class<?> adapterType) {
        // Depth-first search that returns the first match in child order, or null when no list in
        // the tree has that adapter type.
        if (v instanceof RecyclerView && adapterType.isInstance(((RecyclerView) v).getAdapter())) {
            return (RecyclerView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView r = listWith(g.getChildAt(i), adapterType);
                if (r != null) return r;
            }
        }
        return null;
    }

    /** A one-pixel PNG, the picture every served sticker has. */
    public static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M/wHwAEBgIApD5fRAAAAABJRU5ErkJggg==");

    /**
     * The storage the downloads read from (the Firebase stand-in's server): "<dir>/<icon>/<icon>.zip"
     * is the pack's pictures 1..number (named as the packs name them), anything else a picture.
     */
    public static com.sun.net.httpserver.HttpServer serve(final java.util.Map<String, Integer> packNumbers) throws java.io.IOException {
        // Port 0 lets the system pick a free port; serve reads it back for the URL.
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = PNG;
            if (path.endsWith(".zip")) {
                // The last path segment without ".zip" is the icon; for example,
                // "/sticker/love/love.zip" gives "love".
                String icon = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
                // Icons missing from the map get one picture.
                int number = packNumbers.containsKey(icon) ? packNumbers.get(icon) : 1;
                java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
                try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
                    for (int i = 1; i <= number; i++) {
                        boolean plain = icon.startsWith("brush") || icon.equals("yummy") || icon.equals("cartoon") || icon.equals("emoji") || icon.equals("frame");
                        // Plain icons get entries "1.png".."n.png". Any other icon has numbers
                        // below 10 padded, so "love" with 28 gives "01.png".."09.png",
                        // "10.png".."28.png".
                        out.putNextEntry(new java.util.zip.ZipEntry((!plain && i < 10 ? "0" + i : "" + i) + ".png"));
                        out.write(PNG);
                        out.closeEntry();
                    }
                }
                body = zip.toByteArray();
            }
            if ("HEAD".equals(exchange.getRequestMethod())) {
                // Length -1 sends headers with no body for HEAD requests.
                exchange.sendResponseHeaders(200, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        // Callers must clear this property and stop the server when done.
        System.setProperty("squarequick.storage.url", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    public static File historyDir() {
        // Also where StickerRecorder writes the history pictures.
        return DownloadManager.getDirectory("/.history/");
    }
}
