/*
 * Fetches a remote JSON configuration and applies it to locally cached shop, frame, sticker and
 * holiday-promotion content. initRemoteConfig makes sure files/json exists, then asks
 * ResourceDownloader to resolve the remote_config path to a URI. That URI is requested over HTTP,
 * and the first object of the returned array goes through four updaters in a fixed order. The shop
 * and frame updaters compare a remote version number with one kept in the "remote_config"
 * preferences and either download or delete their JSON files. The sticker updater invalidates the
 * online sticker folder. The holiday updater stores promotion settings, preloads the promotion
 * image and caches its URI in OnlineCacheDatabase.
 */
package app.service;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.FileUtils;

import app.collage.download.ResourceDownloader;
import app.network.ConnectionChecker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.common.log.LogUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfig {

    /**
     * Used in place of holidayProUrl when the stored country list contains
     * AppHelper.defaultThemeName.
     */
    public static String holidayProUrlSpecial = "";//特别链接
    /**
     * Comma-separated list tested with contains, so any substring match counts; it is overwritten
     * from the remote config when the key is present.
     */
    public static String holidayCountries = "mx,br,cr,ec,gt,pe,bo";//需要显示特别链接的国家
    /**
     * Promotion start and end read from the remote config and persisted with it; both stay 0 until
     * a config with those keys arrives.
     */
    public static long holidayProStart = 0L;
    public static long holidayProEnd = 0L;
    /**
     * Read back from preferences just before the holiday image URL is resolved; it is null before
     * that.
     */
    private static String holidayCountry;
    static String getHolidayCountry() {
        return holidayCountry;
    }
    /**
     * Image URL for the promotion; the collagemaker-specific key replaces it when the config has
     * one.
     */
    private static String holidayProUrl;//Base Url
    /**
     * Display window for the promotion in epoch milliseconds; these defaults are replaced when the
     * config carries the collagemaker start and end keys.
     */
    public static long holidayProStartDate =1606665600000L;//显示日期开始
    public static long holidayProEndDate =1609948800000L;//截止日期

    public static void checkRemoteConfig(Context context, final String path) {
        LogUtil.log("检测商店 " + path);
        // Does nothing for an empty path; otherwise the config is applied inside the Callback once
        // a response arrives.
        if (TextUtils.isEmpty(path)) return;
        ConnectionChecker.enqueueRequest(path, new Callback() {
            // A failed request leaves all cached settings and files as they were, and nothing
            // retries here.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // body().string() reads the whole response into memory. The body is expected to be
                // a JSON array whose first element carries every setting.
                String result = response.body().string();
                LogUtil.log("检测商店 " + result);
                try {
                    JSONArray array = new JSONArray(result);
                    JSONObject object = array.getJSONObject(0);
                    // The four updates share one try block, so a missing required key in one of
                    // them (getInt, getString and getBoolean throw JSONException) skips every
                    // update after it. A config without the shop keys therefore updates nothing.
                    updateShop(object);
                    updateFrame(object);
                    updateSingleSticker(object);
                    updateHolidayPro(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void updateHolidayPro(JSONObject object) throws JSONException {
                // holidayPro, its time, URL and name are required and throw if absent; the keys in
                // the inner try are optional.
                boolean isHoliday = object.getBoolean(RemoteConfigKeys.holidayPro);
                long data = object.getLong(RemoteConfigKeys.holidayProTime);
                holidayProUrl = object.getString(RemoteConfigKeys.holidayProUrlKey);
                String Name = object.getString(RemoteConfigKeys.holidayProName);
                // Keys are read in order, so if one is missing, the fields assigned before it keep
                // their new values and the rest keep their previous ones.
                try {
                    holidayProUrlSpecial = object.getString(RemoteConfigKeys.holidayProUrlSpecialKey);
                    holidayCountries = object.getString(RemoteConfigKeys.holidayCountrySpecial);//检测国家对应的条件
                    holidayProStart = object.getLong(RemoteConfigKeys.holidayProStartKey);
                    holidayProEnd = object.getLong(RemoteConfigKeys.holidayProEndKey);//更新到期时间
                    holidayProUrl = object.getString(RemoteConfigKeys.collagemakerHolidayProUrl);//更换json中的链接
                    holidayProStartDate = object.getLong(RemoteConfigKeys.collagemakerHolidayProStart);//展示时间
                    holidayProEndDate = object.getLong(RemoteConfigKeys.collagemakerHolidayProEnd);//结束时间
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Persists every value to the "remote_config" preferences, including fields the
                // inner block left unchanged; the collagemaker URL key receives the same value as
                // holidayProUrlKey.
                BoolPrefStore.put(AppHelper.appContext, "remote_config", RemoteConfigKeys.holidayPro, isHoliday);
                BoolPrefStore.put(AppHelper.appContext, "remote_config", RemoteConfigKeys.holidayProTime, data);
                BoolPrefStore.put(AppHelper.appContext, "remote_config", RemoteConfigKeys.holidayProStartKey, holidayProStart);
                BoolPrefStore.put(AppHelper.appContext, "remote_config", RemoteConfigKeys.holidayProEndKey, holidayProEnd);
                BoolPrefStore.put(AppHelper.appContext, "remote_config", RemoteConfigKeys.holidayProUrlKey, holidayProUrl);
                BoolPrefStore.put(AppHelper.appContext, "remote_config", RemoteConfigKeys.holidayProName, Name);
                BoolPrefStore.put(AppHelper.appContext, "remote_config", RemoteConfigKeys.holidayProUrlSpecialKey, holidayProUrlSpecial);
                BoolPrefStore.put(AppHelper.appContext, "remote_config", RemoteConfigKeys.holidayCountrySpecial, holidayCountries);
                BoolPrefStore.put(AppHelper.appContext, "remote_config", RemoteConfigKeys.collagemakerHolidayProUrl, holidayProUrl);
                BoolPrefStore.put(AppHelper.appContext, "remote_config", RemoteConfigKeys.collagemakerHolidayProStart, holidayProStartDate);
                BoolPrefStore.put(AppHelper.appContext, "remote_config", RemoteConfigKeys.collagemakerHolidayProEnd, holidayProEndDate);
                // With no image URL there is nothing to preload, and no downloader is created.
                if (!TextUtils.isEmpty(holidayProUrl)) {
                    ResourceDownloader downloader = ResourceDownloader.initialize(AppHelper.appContext)
                            .setResultListener(new UriCallback() {
                                @Override
                                public void onUriReady(final String uri) {
                                    LogUtil.log("返回uri " + uri);
                                    // Once the downloader resolves the URL to a URI, Glide
                                    // preloads the image; skipMemoryCache(false) keeps the memory
                                    // cache enabled for it.
                                    RequestBuilder<Drawable> drawableTypeRequest = Glide.with(AppHelper.appContext)
                                            .load(uri);
                                    drawableTypeRequest.listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            LogUtil.log("预加载成功");
                                            // The cache key follows the same country test used
                                            // below to pick the URL, so the resolved URI is saved
                                            // under the URL it was resolved from. Each success
                                            // inserts another row.
                                            if (getHolidayCountry().contains(AppHelper.defaultThemeName)) {
                                                OnlineCacheDatabase.getInstance().saveValue(holidayProUrlSpecial, uri);
                                            } else {
                                                OnlineCacheDatabase.getInstance().saveValue(holidayProUrl, uri);
                                            }
                                            // Returning false from both listener methods lets
                                            // Glide continue its normal handling of the result.
                                            return false;
                                        }
                                    });
                                    drawableTypeRequest.skipMemoryCache(false).preload();
                                }
                            });
                    // Reads back the country list written above, so the URL is chosen with the
                    // value just stored.
                    holidayCountry = (String) BoolPrefStore.get(AppHelper.appContext, "remote_config", RemoteConfigKeys.holidayCountrySpecial, "");
                    // The special URL is resolved only when a non-empty country list contains
                    // AppHelper.defaultThemeName; every other case uses the base URL.
                    if (!TextUtils.isEmpty(getHolidayCountry())) {
                        if (getHolidayCountry().contains(AppHelper.defaultThemeName)) {
                            downloader.resolveShopUrl(holidayProUrlSpecial);
                        } else {
                            downloader.resolveShopUrl(holidayProUrl);
                        }
                    } else {
                        downloader.resolveShopUrl(holidayProUrl);
                    }
                }
            }

            // Downloads a newer shop file, deletes the local files when the stored version is
            // ahead of the remote one, and does nothing when the two are equal.
            // AppHelper.defaultPageCount is the version assumed when none is stored.
            private void updateShop(JSONObject object) throws JSONException {
                int shopVersion = object.getInt(RemoteConfigKeys.shopVersion);
                int localVersion = (int) BoolPrefStore.get(AppHelper.appContext, "remote_config", RemoteConfigKeys.shopVersion, AppHelper.defaultPageCount);
                String downloadPath = object.getString(RemoteConfigKeys.shopVersionDownName);
                // The file name is the part after the last slash, so "shop/v3/shop_item.json"
                // gives "shop_item.json". A path with no slash is used whole, because lastIndexOf
                // returns -1 and substring then starts at 0.
                final String shopFileName = downloadPath.substring(downloadPath.lastIndexOf("/") + 1);
                AppHelper.getInstance().log("[Remote Config Shop] Online Version " + shopVersion + ",Local Version" + localVersion);
                LogUtil.log("更新商店素材 " + shopVersion + "，" + localVersion);
                if (shopVersion > localVersion) {
                    // If neither download backend is enabled, a newer remote version is ignored
                    // until a later check.
                    if (ResourceDownloader.useFirebase || ResourceDownloader.useAliyun) {
                        LogUtil.log("更新商店素材");
                        //online version is newer, download online shop file
                        try {
                            final File savePath = new File(AppHelper.appContext.getFilesDir(), "json/" + shopFileName);
                            ResourceDownloader.initialize(context).setResultListener(new UriCallback() {
                                @Override
                                public void onUriReady(String uri) {
                                    LogUtil.log("在线uri " + uri);
                                    // The download path is first resolved to a URI; this callback
                                    // then starts the download into files/json and passes the new
                                    // version and the SHOP type to ResourceDownloader.
                                    ResourceDownloader.initialize(context).downloadAndApplyUpdate(uri, savePath, shopVersion, RemoteConfigType.SHOP);
                                }
                            })
                                    .checkShopAvailability(downloadPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (localVersion > shopVersion) {
                    //local version is newer than online version, remove online local shop file
                    try {
                        // Removes the shop files and resets the stored version to the default, so
                        // a later remote version above the default triggers a fresh download.
                        FileUtils.deleteFile(new File(AppHelper.appContext.getFilesDir() + "/json/shop_item.json"));
                        FileUtils.deleteFile(new File(AppHelper.appContext.getFilesDir() + "/json/shop_language.json"));
                        BoolPrefStore.put(AppHelper.appContext, "remote_config", RemoteConfigKeys.shopVersion, AppHelper.defaultPageCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Same version flow as updateShop, applied to the frame file, with
            // AppHelper.defaultColumnCount as the default version and FRAME as the update type.
            private void updateFrame(JSONObject object) throws JSONException {
                int frameVersion = object.getInt(RemoteConfigKeys.frameVersion);
                int localVersion = (int) BoolPrefStore.get(AppHelper.appContext, "remote_config", RemoteConfigKeys.frameVersion, AppHelper.defaultColumnCount);
                String downloadPath = object.getString(RemoteConfigKeys.frameVersionDownName);
                final String frameFileName = downloadPath.substring(downloadPath.lastIndexOf("/") + 1);
                AppHelper.getInstance().log("[Remote Config Frame] Online Version " + frameVersion + ",Local Version" + localVersion);

                LogUtil.log("更新边框素材 " + frameVersion + "，" + localVersion);
                if (frameVersion > localVersion) {
                    if (ResourceDownloader.useFirebase || ResourceDownloader.useAliyun) {
                        try {
                            final File savePath = new File(AppHelper.appContext.getFilesDir(), "json/" + frameFileName);
                            ResourceDownloader.initialize(context)
                                    .setResultListener(new UriCallback() {
                                        @Override
                                        public void onUriReady(String uri) {
                                            LogUtil.log("在线uri " + uri);
                                            ResourceDownloader.initialize(context).downloadAndApplyUpdate(uri, savePath, frameVersion, RemoteConfigType.FRAME);
                                        }
                                    })
                                    .checkShopAvailability(downloadPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (localVersion > frameVersion) {
                    //remove online
                    try {
                        // Only frame_item.json is removed here before the version is reset to its
                        // default.
                        FileUtils.deleteFile(new File(AppHelper.appContext.getFilesDir() + "/json/frame_item.json"));
                        BoolPrefStore.put(AppHelper.appContext, "remote_config", RemoteConfigKeys.frameVersion, AppHelper.defaultColumnCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Compares the remote sticker version with the one in the "sticker_online_only"
            // preferences; nothing is downloaded here.
            private void updateSingleSticker(JSONObject object) throws JSONException {
                int stickerVersion = object.getInt(RemoteConfigKeys.singleSticker);
                int localVersion = (int) BoolPrefStore.get(AppHelper.appContext, "sticker_online_only", "refresh_local", AppHelper.defaultStickerVersion);
                String itemKey = object.getString(RemoteConfigKeys.singleStickerItem);
                LogUtil.log("Remote Config " + stickerVersion + ",Local Version" + localVersion);
                AppHelper.getInstance().log("[Remote Config Single Sticker] Online Version " + stickerVersion + ",Local Version" + localVersion);
                if (stickerVersion > localVersion) {
                    // The deletion runs on a separate thread and is not waited for; the version,
                    // item key and refresh flag below are set straight away.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            FileUtils.deleteDir(ResourceDownloader.cacheRoot + "/photocollage//.stickers/online");
                        }
                    }).start();//delete local sticker folder if online version is newer
                    // Storing the remote version means the same config will not clear the folder
                    // again on the next check.
                    BoolPrefStore.put(AppHelper.appContext, "sticker_online_only", "refresh_local", stickerVersion);
                    BoolPrefStore.put(AppHelper.appContext, "sticker_online_only", "refresh_local_item", itemKey);
                    AppHelper.stickerRefreshPending = true;
                }
            }

        });
    }

    /**
     * The location of the remote_config JSON is resolved through ResourceDownloader first, and its
     * listener passes the resulting URI to checkRemoteConfig.
     */
    private static void fetchRemoteConfig(final Context context) {
        ResourceDownloader.initialize(context)
                .setResultListener(new UriCallback() {
                    @Override
                    public void onUriReady(String uri) {
                        LogUtil.log("检测商店 " + uri);
                        checkRemoteConfig(context, uri);
                    }
                })
                .checkShopAvailability("remote_config/remote_config.json");
    }

    /**
     * Creates files/json before fetching, since the shop and frame downloads are saved under it;
     * if creating it fails, the error is printed and the fetch still starts.
     */
    public static void initRemoteConfig(Context context) {
        try {
            File jsonFolder = new File(AppHelper.appContext.getFilesDir() + "/json/");
            if (!jsonFolder.exists()) {
                jsonFolder.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        fetchRemoteConfig(context);
    }

    /**
     * Tells ResourceDownloader.downloadAndApplyUpdate which content a download belongs to; the
     * calls here pass SHOP and FRAME.
     */
    public enum RemoteConfigType {
        SHOP, FRAME, SINGLE_STICKER,HOLIDAY_PRO
    }
}
