/*
 * Sets up process-wide static state when the app process starts, in the order onCreate runs it: ad
 * and analytics services, billing, per-package paths and ids, memory-tier limits, sticker sizes,
 * typefaces, and the shop catalogue. Most results are written into static fields of AppHelper,
 * BaseCollageActivity and other helpers, where the rest of the app reads them. loadAllShopData
 * chooses which loaders run based on AppHelper.isLite. Each loader gets parsed beans from
 * readShopJson, which uses a downloaded JSON file under the files directory when present and
 * otherwise a bundled asset. It then fills the static lists on BaseCollageActivity.
 */
package mobi.alriro.common.application;

import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.Utils.screen.DensityUtils;
import midatix.github.com.base_libs.Utils.PrefUtils;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.bean.LanguageBean;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.bean.NewFrameItemBean;
import midatix.github.com.base_libs.bean.ShopBean;
import midatix.github.com.base_libs.sticker2.StickerItem;
import midatix.github.com.base_libs.sticker2.StickerRes;
import midatix.github.com.base_libs.view.image.XCRoundRectImageView;

import collage.common.lib.core.R;
import midatix.github.com.base_libs.crop.BitmapUtils;
import app.collage.download.ResourceDownloader;
import app.purchase.BillingManager;
import app.purchase.PurchaseProducts;
import app.service.EventTracker;
import app.service.NetworkReceiver;
import app.service.OnlineCacheDatabase;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.reflect.TypeToken;

import com.common.log.LogUtil;
import dev.update.core.UpdateConfig;

import mobi.alriro.textsticker.instatetext.resource.manager.FontManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

import mobi.alriro.common.activity.TemplateCollageActivity;
import mobi.alriro.newsticker.activity.StickerActivity;
import mobi.alriro.textsticker.instatetext.textview.TypefaceHolder;

/**
 * Every field here is static, so values written in onCreate are visible to any class in the
 * process without a reference to the application object.
 */
public class FotoCollageApplication extends MultiDexApplication {
    /**
     * These two flags come from the memory class in onCreate. A mid-tier device leaves both false.
     */
    public static boolean lowMemoryDevice;
    public static boolean highMemoryDevice;


    /**
     * Assigned at the start of onCreate. readAssetText dereferences it, so a call made before that
     * throws inside its try and returns an empty string.
     */
    public static Context appContext;
    public static int memoryClass;
    public static Typeface defaultTypeface;
    /**
     * Both dimensions come from getResources().getDimension, so they are already in pixels for the
     * device density.
     */
    public static float stickerMinSize;
    public static float scale;
    public static String versionName;
    /**
     * Finds this process's name by matching its own pid against the running app processes. Returns
     * null for a null context or when no entry matches.
     */
    public String getCurrentProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }
    @Override
    public void onCreate() {
        // Captured once before super.onCreate and reused for the API checks throughout onCreate.
        int SDK_INT = Build.VERSION.SDK_INT;
        super.onCreate();

        // Both static contexts are set before anything else, because later helpers and the static
        // loaders read them.
        AppHelper.appContext = appContext = getApplicationContext();

        // From API 28, WebView does not allow several processes to share one data directory. Any
        // process other than the main one, whose name equals the package name, gets its process
        // name as a directory suffix.
        if (SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getCurrentProcessName(this);
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        // Runs before any downloads are set up. When Play services are unavailable, it turns off
        // ResourceDownloader.useFirebase.
        checkGoogleServices();

        AppHelper.init();

        // Each SDK start is wrapped in its own try, so a failure in one does not stop the rest of
        // onCreate.
        try {
            MobileAds.initialize(this , new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus status) {
                    AppHelper.getInstance().log("[INITAD] "+status.toString());
                    LogUtil.log("[INITAD] "+status.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            FirebaseApp.initializeApp(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        EventTracker.setAnalytics(FirebaseAnalytics.getInstance(this));
        BillingManager.setEnabled(true);

        // Integer arithmetic: a 1080 px wide screen gives 1080*3/2 = 1620.
        AppHelper.autoImageSize = DensityUtils.getScreenWidth(this)*3/2;
        // Runs only on a first launch, while OUTSIZE is still empty. It stores auto mode and the
        // computed size. Later launches recompute autoImageSize but keep whatever is stored.
        if(PrefUtils.getString(FotoCollageApplication.this, PrefUtils.PrefKey.OUTSIZE,"").equals("")){
            PrefUtils.putString(FotoCollageApplication.this, PrefUtils.PrefKey.OUTSIZE,AppHelper.autoMode);
            PrefUtils.putInt(FotoCollageApplication.this, PrefUtils.PrefKey.OUTSIZE_INT,AppHelper.autoImageSize);
        }
        AppHelper.isBuyAd= PrefUtils.getBoolean(FotoCollageApplication.this, PrefUtils.PrefKey.ISBUY_AD, false);



        // Chooses the update id, default save path and cache file names by package name. A package
        // that matches no branch keeps AppHelper's existing values. Only the last branch sets
        // isLite, which decides the loader path in loadAllShopData.
        if (getBaseContext().getPackageName().equals("mobi.alriro.fotocollage")) {
            UpdateConfig.setAppId(301);
            setDefaultPath(AppHelper.fotoCollagePath);
            AppHelper.adjustPicFileName="fotocollagepic_adjust.jpg";
            AppHelper.onePicCacheName="fotocollage_onpic_cacheone";

        } else if (getBaseContext().getPackageName().equals("xyz.youworkshop.collagemaker")) {
            PurchaseProducts.buy_valentine_sticker = "buy_valentine_day_sticker";

            UpdateConfig.setAppId(2);
            setDefaultPath(AppHelper.collageMakerPath);
            AppHelper.adjustPicFileName="collagemaker_adjust.jpg";
            AppHelper.onePicCacheName="collagemaker_onpic_cacheone";
        } else if (getBaseContext().getPackageName().equals("piccollage.collagemaker.photoeditor")) {
            UpdateConfig.setAppId(501);
            setDefaultPath(AppHelper.photoEditorPath);
            AppHelper.adjustPicFileName="photoeditor_adjust.jpg";
            AppHelper.onePicCacheName="photoeditor_onpic_cacheone";
        } else if (getBaseContext().getPackageName().equals("mobi.alriro.quicksquarenew")) {
            UpdateConfig.setAppId(6);
            setDefaultPath(AppHelper.inSquarePath);
            AppHelper.adjustPicFileName="insquare_adjust.jpg";
            AppHelper.onePicCacheName="insquare_onpic_cacheone";
        } else if(getBaseContext().getPackageName().equals("nocrop.photoeditor.squarequick")){
            UpdateConfig.setAppId(1);
            setDefaultPath(AppHelper.squareQuickPath);
            AppHelper.adjustPicFileName="squarequicklite_adjust.jpg";
            AppHelper.onePicCacheName="squarequicklite_onpic_cacheone";
            AppHelper.isLite=true;
        }

        // The network receiver is registered from a short-lived background thread, not inline on
        // the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(NetworkReceiver.getInstance(), intentFilter);
            }
        }).start();

        BillingManager.getInstance().connect(this);
        // Memory tiers use the per-app heap class in MB. For example, 192 falls between 128 and
        // 256, giving mid tier with 14 images. A value of 128 or less, or any device at KitKat or
        // below, gives low tier with 12. A value of 256 or more gives high tier with 16.
        ActivityManager am = (ActivityManager)  getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        memoryClass = am.getMemoryClass();
        if (am.getMemoryClass()<=128 || SDK_INT <= Build.VERSION_CODES.KITKAT) {
            lowMemoryDevice = true;
            AppHelper.lowMemory=true;
            AppHelper.maxImageCount=12;
        } else if(am.getMemoryClass()>128 && am.getMemoryClass()<256){
            AppHelper.midMemory=true;
            AppHelper.maxImageCount=14;
        }else {
            highMemoryDevice = true;
            AppHelper.highMemory=true;
            AppHelper.maxImageCount=16;
        }
        // Stickers use scale level 2 only on high-tier devices.
        if (highMemoryDevice && SDK_INT > Build.VERSION_CODES.KITKAT){
            StickerRes.scaleLevel = 2;
        }
        // Every path through this block leaves defaultTypeface as Typeface.DEFAULT.
        try {
            String language = Locale.getDefault().getLanguage();
            if (language.equals("ru")) {
                defaultTypeface = Typeface.DEFAULT;
            } else {
                defaultTypeface = Typeface.DEFAULT;
            }
        }catch (Exception e){
            e.printStackTrace();
            defaultTypeface = Typeface.DEFAULT;
        }
        // Copies the memory class and the chosen typefaces into AppHelper. Titles always use the
        // bold default.
        try {
            StickerActivity.create_datesticker();
            AppHelper.memoryClass=memoryClass;
            AppHelper.mainTypeface=defaultTypeface;
            AppHelper.bodyTypeface=defaultTypeface;
            AppHelper.titleTypeface=Typeface.DEFAULT_BOLD;
        }catch (Exception e){
            e.printStackTrace();
        }

        stickerMinSize = getResources().getDimension(R.dimen.sticker_min_size);
        scale = getResources().getDimension(R.dimen.sticker_scale);

        // Sticker bounds scale with the dimen. For example, scale 2.0 gives a 960 px maximum and a
        // 100 px minimum.
        StickerItem.maxDimension = scale*480;
        StickerItem.minDimension = scale*50;

        BitmapUtils.memoryClass = am.getMemoryClass();

        // The radius is the sticker minimum size truncated to an int.
        XCRoundRectImageView.defaultRadius = (int) getResources().getDimension(R.dimen.sticker_min_size);

        // The version name also serves as AppHelper.currentFileName.
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = null;
            info = manager.getPackageInfo(appContext.getPackageName(), 0);
            versionName = info.versionName;
            AppHelper.versionName =versionName;
            AppHelper.currentFileName = versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            // Setting UpdateConfig.debugMode to false here matters for readShopJson: it reads the
            // downloaded JSON only when debugMode is false, and the catalogue loads later in
            // onCreate.
            LogUtil.setDebug(false);//关闭debug模式
            UpdateConfig.debugMode = false;
        }catch (Exception e){
            e.printStackTrace();
        }
        AppHelper.scale=scale;
        // baseSize is 360 units of the sticker scale. For example, scale 2.0 gives 720.
        AppHelper.baseSize=scale*360;

        // FontManager.context has to be set before getInstance, because the font items build their
        // typefaces with it. TypefaceHolder then receives one typeface per FontManager entry, in
        // index order.
        List<Typeface> tfList = new LinkedList<>();
        FontManager.context=this;
        FontManager tfHelper = FontManager.getInstance();
        int size = tfHelper.getCount();
        for (int i = 0; i < size; i++) {
            tfList.add(tfHelper.getItem(i).getTypeface(getApplicationContext()));
        }
        TypefaceHolder.setTfList(tfList);
        OnlineCacheDatabase.getInstance().open(this);

        // Keeps the first three characters of the version name. For example, "2.4.1" becomes
        // "2.4", which also names the preference file below.
        PackageManager pManager = getPackageManager();
        try {
            PackageInfo packageInfo = pManager.getPackageInfo(this.getPackageName(), 0);
            String nowVersion = packageInfo.versionName;
            if(!TextUtils.isEmpty(nowVersion))
                TemplateCollageActivity.version = nowVersion.substring(0, 3);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The preference file name includes the version prefix. A new prefix, such as
        // "bottom_2.5", starts with isexists unset.
        SharedPreferences preferences = getSharedPreferences("bottom_" + TemplateCollageActivity.version, MODE_PRIVATE);
        //将首次进入存入SharedPreferences
        boolean isexists = preferences.getBoolean("isexists", false);
        if (!isexists) {
            //使用SharedPreferences存储首次进入
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isexists", true);
            // commit writes synchronously, so the flag is on disk before onCreate continues.
            editor.commit();
        }
        // This must run after appContext is set, because readAssetText opens assets through it. It
        // must also run after the package branch above, since loading depends on AppHelper.isLite.
        loadAllShopData();



        // True only on API levels above 23.
        if (SDK_INT>Build.VERSION_CODES.M) AppHelper.aboveMarshmallow = true;
        else AppHelper.aboveMarshmallow = false;

        // Counts launches in BoolPrefStore by adding one on each start. When the count passes 2,
        // the code only writes log lines.
        try {
            // 启动次数计数
            int number =(int) BoolPrefStore.get(this ,"startError","num" ,0);
            LogUtil.log("number "+number);
            number++;
            BoolPrefStore.put(this,"startError","num" ,number);

            AppHelper.getInstance().log("[Start]"+number);
            if(number >2){
                AppHelper.getInstance().log("[Start error]"+number);
                LogUtil.log("清除缓存");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The telephony network country ISO becomes defaultThemeName, and an empty value is
            // replaced by "default".
            TelephonyManager telephonyManager = (TelephonyManager)getSystemService(appContext.TELEPHONY_SERVICE);
            AppHelper.defaultThemeName = telephonyManager.getNetworkCountryIso();
            if(TextUtils.isEmpty(AppHelper.defaultThemeName)) {
                AppHelper.defaultThemeName = "default";
            }

            LogUtil.log("国家是 "+AppHelper.defaultThemeName);
            EventTracker.logEvent("listener","current_telephony_service", !TextUtils.isEmpty(AppHelper.defaultThemeName)?AppHelper.defaultThemeName:"default");
            // emergingMarket needs both a country of in, id or mx and a defaultPath of the
            // foto-collage or collage-maker path. For example, "mx" with collageMakerPath sets it,
            // while "mx" with photoEditorPath does not.
            if( ( "in".equals(AppHelper.defaultThemeName) || "id".equals(AppHelper.defaultThemeName) || "mx".equals(AppHelper.defaultThemeName) )
                    && ( AppHelper.defaultPath.equals(AppHelper.fotoCollagePath) || AppHelper.defaultPath.equals(AppHelper.collageMakerPath) )){
                AppHelper.emergingMarket = true;
            }
            // premiumMarket requires one of the six listed countries and only the foto-collage
            // path.
            if((      "us".equals(AppHelper.defaultThemeName) || "fr".equals(AppHelper.defaultThemeName)
                    || "de".equals(AppHelper.defaultThemeName) || "gb".equals(AppHelper.defaultThemeName) || "jp".equals(AppHelper.defaultThemeName) || "kr".equals(AppHelper.defaultThemeName))
                    && AppHelper.defaultPath.equals(AppHelper.fotoCollagePath) ){
                AppHelper.premiumMarket = true;
            }

        }catch (MissingResourceException e){
            e.printStackTrace();
        }

    }


    /**
     * 加载所有虚拟商品数据
     */
    private void loadAllShopData() {
        // Languages load first in both branches, because the later loaders pass
        // BaseCollageActivity.languageMaps to initLanguage. In lite mode, loadShopBgs runs after
        // loadShopItems and clears bgList first, so bgList ends up holding only the shop_bg
        // entries.
        if(AppHelper.isLite){
            loadLanguages();
            loadShopItems();
            loadShopBgs();
            loadPatterns();
        }else {
            initStickerRefreshConfig();
            loadLanguages();
            loadShopItems();
            loadPatterns();
            loadFrameItems();
        }
    }

    /**
     * 加载贴纸刷新配置
     */
    private void initStickerRefreshConfig(){

        // Runs only while the refresh_local key is absent. It stores the default sticker version
        // and refresh item, then flags a pending refresh for other code to act on.
        if(!BoolPrefStore.contains(this, "sticker_online_only", "refresh_local")) {
            BoolPrefStore.put(this,"sticker_online_only" , "refresh_local", AppHelper.defaultStickerVersion);
            BoolPrefStore.put(this,"sticker_online_only" , "refresh_local_item", AppHelper.refreshLocalItem);

            AppHelper.stickerRefreshPending=true;
        }

    }

    /**
     * 加载所有底图商品
     */
    private void loadShopBgs() {
        // bgList is emptied before refilling, so this loader replaces earlier background entries
        // instead of appending to them.
        try {
            BaseCollageActivity.bgList.clear();

            List<ShopBean> readTempBeans;
            LogUtil.log("shopBeans");
            String jsonInternalPath;
            // In lite mode the external path is empty and names no file, so readShopJson falls
            // back to the bundled asset.
            if(AppHelper.isLite){
                jsonInternalPath ="";
            }else {
                jsonInternalPath =AppHelper.getFilesDirectory().toString()+"/json/shop_bg.json";
            }
            readTempBeans= readShopJson(jsonInternalPath,"json/shop/shop_bg.json",0);

            LogUtil.log("shopBeans "+readTempBeans);
            // Type 0 parses into NewBannerBean, which makes this cast hold for each parsed
            // element.
            for (ShopBean readBean : readTempBeans) {
                NewBannerBean bean = (NewBannerBean)readBean;
                bean.initLanguage(BaseCollageActivity.languageMaps);

                bean.initBanner(bean.getGroup());
                bean.initLayoutBanner();
                bean.initLayoutBg();
                bean.initSample(bean.getGroup());
                bean.initEffect(bean.getGroup());
                BaseCollageActivity.bgList.add(bean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载边框商品
     */
    public static void loadFrameItems(){

        // Parses with type 2 and appends each banner to frameList without clearing it. Every frame
        // item inside a banner has its sample set up before the banner is added.
        try {
            List<ShopBean> tempBeans;
            String jsonInternalPath;
            if(AppHelper.isLite){
                jsonInternalPath ="";
            }else {
                jsonInternalPath =AppHelper.getFilesDirectory().toString()+"/json/frame_item.json";
            }
            tempBeans= readShopJson(jsonInternalPath,"json/framer/frame_item.json",2);

            LogUtil.log("frameBean "+tempBeans.size());
            for (ShopBean readBean : tempBeans) {
                NewBannerBean bean = (NewBannerBean)readBean;
                bean.initLayoutBanner();
                List<NewFrameItemBean> frameItemBeans = bean.getFrameBeans();
                for (int i=0;i<frameItemBeans.size();i++)
                    frameItemBeans.get(i).initFrameSample();

                BaseCollageActivity.frameList.add(bean);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 加载所有商品数据
     */
    public static void loadShopItems(){

        // Adds a placeholder bean with group "sub" to allList before any parsed items, so that
        // entry comes first in allList.
        try {
            List<NewBannerBean> shopBeans = new ArrayList<>();
            NewBannerBean bean=new NewBannerBean();
            bean.setIcon("sub");
            bean.setGroup("sub");
            BaseCollageActivity.allList.add(bean);

            List<ShopBean> tempBeans;
            String jsonInternalPath;
            if(AppHelper.isLite){
                jsonInternalPath ="";
            }else {
                jsonInternalPath =AppHelper.getFilesDirectory().toString()+"/json/shop_item.json";
            }
            tempBeans= readShopJson(jsonInternalPath,"json/shop/shop_item.json",0);

            for (ShopBean readBean : tempBeans) {
                NewBannerBean itemBean = (NewBannerBean)readBean;
                itemBean.initLanguage(BaseCollageActivity.languageMaps);
                itemBean.initBanner(itemBean.getGroup());
                itemBean.initLayoutBanner();
                itemBean.initLayoutBg();
                itemBean.initSample(itemBean.getGroup());
                itemBean.initEffect(itemBean.getGroup());
                shopBeans.add(itemBean);
            }


            // The first eight parsed items go to homeList whatever their group. Each item is then
            // routed by group: sticker and bg also go to allList, brush_sticker and font only to
            // their own lists, and any other group goes nowhere else. For example, item 3 with
            // group "font" lands in homeList and fontList.
            for (int i = 0; i < shopBeans.size(); i++) {

                if (i<8) BaseCollageActivity.homeList.add(shopBeans.get(i));

                if (shopBeans.get(i).getGroup().equals("sticker")) {
                    BaseCollageActivity.stickerList.add(shopBeans.get(i));
                    BaseCollageActivity.allList.add(shopBeans.get(i));
                } else if (shopBeans.get(i).getGroup().equals("bg")) {
                    BaseCollageActivity.bgList.add(shopBeans.get(i));
                    BaseCollageActivity.allList.add(shopBeans.get(i));
                } else if( shopBeans.get(i).getGroup().equals("brush_sticker")) {
                    BaseCollageActivity.brushStickerList.add(shopBeans.get(i));
                } else if( shopBeans.get(i).getGroup().equals("font")){
                    BaseCollageActivity.fontList.add(shopBeans.get(i));
                }

            }


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 读取json文件，获取所有语言
     */
    private static void loadLanguages() {
        // readShopJson runs outside the try, so only map building is guarded.
        List<ShopBean> shopBeans ;
        String jsonInternalPath;
        if(AppHelper.isLite){
            jsonInternalPath = "";
        }else {
            jsonInternalPath = AppHelper.getFilesDirectory().toString()+"/json/shop_language.json";
        }
        shopBeans = readShopJson(jsonInternalPath, "json/shop/shop_language.json",1);

        //加载所有语言
        try {
            // A fresh map replaces the old one on each call. When keys repeat, the later
            // LanguageBean overwrites the earlier one.
            BaseCollageActivity.languageMaps = new HashMap<>();
            for (int i = 0; i < shopBeans.size(); i++) {
                LanguageBean bean = (LanguageBean) shopBeans.get(i);
                BaseCollageActivity.languageMaps.put(bean.getKey(), bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取item
     */
    public static List<ShopBean> readShopJson(String jsonExternalPath,String jsonInternalPath,int type) {
        // The bundled asset text is read in both branches, so it is ready as a fallback. External
        // text is read only when the file exists and debugMode is off.
        File exJson = new File(jsonExternalPath);
        boolean isExJsonExist = exJson.exists();
        String jsonDateStr = "";
        String internalAssetsJsonDate = "";
        if(isExJsonExist){
            if(!UpdateConfig.debugMode) {
                jsonDateStr = readFileText(jsonExternalPath);
                AppHelper.getInstance().log("[Remote Config]");
            }
            internalAssetsJsonDate = readAssetText(jsonInternalPath);
        }else {
            internalAssetsJsonDate = readAssetText(jsonInternalPath);
        }
        // Type 0 parses shop items and type 2 frames, both as NewBannerBean lists; type 1 parses
        // LanguageBean lists. Empty external text falls back to the asset. If parsing the external
        // text throws, the asset is parsed instead. Any other type returns null.
        switch (type){
            case 0:
                //读取数据生成对象
                try {
                    if (!TextUtils.isEmpty(jsonDateStr)) {
                        LogUtil.log("商店 在线Json Item");
                        return (List) AppHelper.fromJson(jsonDateStr, new TypeToken<List<NewBannerBean>>() {}.getType());
                    }else {
                        LogUtil.log("商店 本地Json Item");
                        return (List) AppHelper.fromJson(internalAssetsJsonDate, new TypeToken<List<NewBannerBean>>() {}.getType());
                    }
                }catch (Exception e){
                    LogUtil.log("Json 失败");
                    return (List) AppHelper.fromJson(internalAssetsJsonDate, new TypeToken<List<NewBannerBean>>() {}.getType());
                }
            case 1:

                try {
                    if (!TextUtils.isEmpty(jsonDateStr)) {
                        LogUtil.log("商店 在线Json 本地化");
                        return (List) AppHelper.fromJson(jsonDateStr, new TypeToken<List<LanguageBean>>() {}.getType());
                    }else {
                        LogUtil.log("商店 本地Json 本地化");
                        return (List) AppHelper.fromJson(internalAssetsJsonDate, new TypeToken<List<LanguageBean>>() {}.getType());
                    }
                }catch (Exception e){
                    return (List) AppHelper.fromJson(internalAssetsJsonDate, new TypeToken<List<LanguageBean>>() {}.getType());
                }

            case 2:
                try {
                    if (!TextUtils.isEmpty(jsonDateStr)) {
                        LogUtil.log("商店 在线边框 Item");
                        return (List) AppHelper.fromJson(jsonDateStr, new TypeToken<List<NewBannerBean>>() {}.getType());
                    }else {
                        LogUtil.log("商店 本地边框 Item");
                        return (List) AppHelper.fromJson(internalAssetsJsonDate, new TypeToken<List<NewBannerBean>>() {}.getType());
                    }
                }catch (Exception e){
                    LogUtil.log("Json 失败");
                    return (List) AppHelper.fromJson(internalAssetsJsonDate, new TypeToken<List<NewBannerBean>>() {}.getType());
                }

        }
        return null;
    }
    /**
     * 读取Assets json文件
     */
    public static String readAssetText(String name){

        // Lines are joined without separators. That is harmless for JSON, but any multi-line
        // string content gets merged. A missing asset or a null appContext yields whatever was
        // read before the failure, often an empty string.
        StringBuilder data = new StringBuilder();
        try{
            AssetManager am = appContext.getAssets();
            try (InputStream is = am.open(name);
                 BufferedReader br = new BufferedReader(new InputStreamReader(is,"UTF-8"))) {
                String line = null;
                while((line = br.readLine()) != null){
                    data.append(line);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return data.toString();
    }

    /**
     *  检测是否支持Google
     */
    private void checkGoogleServices(){
        // ConnectionResult.SUCCESS is the only status counted as support. Any other status turns
        // off ResourceDownloader.useFirebase.
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (status == ConnectionResult.SUCCESS) {
            LogUtil.log("检测 - 支持Google");

        }else {
            ResourceDownloader.useFirebase = false;
            LogUtil.log("检测 - 不支持Google");
        }
    }


    /**
     * 读取文件内容
     */
    public static String readFileText(String pathname){
        // Reads the file one char at a time as UTF-8. On an IOException, it returns whatever was
        // appended before the failure.
        StringBuffer strbuffer= new StringBuffer();
        try {
            FileInputStream fis = new FileInputStream(pathname);
            InputStreamReader inputStreamReader = new InputStreamReader(fis, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            int i = -1;
            while ((i = bufferedReader.read()) > -1) {
                strbuffer.append((char) i);
            }
            bufferedReader.close();
            inputStreamReader.close();
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return strbuffer.toString();
    }
    /**
     * Market checks at the end of onCreate compare defaultPath against AppHelper's path constants,
     * so they depend on the value set here.
     */
    public static void setDefaultPath(String path){
        AppHelper.defaultPath =path ;

    }


    /**
     * Parses the pattern JSON as type 0 and initializes every bean. Only beans whose group is
     * "pattern" are appended to patternList; the rest are discarded.
     */
    private void loadPatterns() {
        try{
            List<NewBannerBean> shopBeans = new ArrayList<>();

            List<ShopBean> tempBeans;
            String jsonInternalPath;
            if(AppHelper.isLite){
                jsonInternalPath ="";
            }else {
                jsonInternalPath =AppHelper.getFilesDirectory().toString()+"/json/shop_pattern.json";
            }
            tempBeans = readShopJson(jsonInternalPath,"json/shop/shop_pattern.json",0);


            for (ShopBean readBean : tempBeans) {
                NewBannerBean itemBean = (NewBannerBean)readBean;

                itemBean.initLanguage(BaseCollageActivity.languageMaps);

                itemBean.initBanner(itemBean.getGroup());
                itemBean.initLayoutBanner();
                itemBean.initLayoutBg();
                itemBean.initSample(itemBean.getGroup());
                itemBean.initEffect(itemBean.getGroup());
                shopBeans.add(itemBean);
            }

            for (int i = 0; i < shopBeans.size(); i++) {

                if (shopBeans.get(i).getGroup().equals("pattern")) {
                    BaseCollageActivity.patternList.add(shopBeans.get(i));

                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
