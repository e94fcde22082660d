/*
 * Base activity for the collage screens. On create it lays out around a notch or goes fullscreen,
 * locks portrait, applies the language saved in preferences, and, when storage access is granted,
 * writes a device log header once per process and seeds a history folder once. Storage and camera
 * access go through custom explanation dialogs whose allow button starts the system request;
 * onRequestPermissionsResult then resumes the entry stored in editType or calls takePicture, and
 * shows a settings dialog when further prompts are blocked. initGoogle connects billing, and the
 * inner listener records past purchases and caches store prices for the current app. Much of the
 * state is static and shared by every subclass instance, such as the banner lists, the language
 * cache and the once-per-process flags.
 */
package midatix.github.com.base_libs.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import midatix.github.com.base_libs.R;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.Utils.NotchLayoutUtils;
import midatix.github.com.base_libs.Utils.PrefUtils;
import midatix.github.com.base_libs.Utils.FileUtils;
import midatix.github.com.base_libs.Utils.notch.NotchUtils;
import midatix.github.com.base_libs.abtest.TestConfig;
import midatix.github.com.base_libs.bean.LanguageBean;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.d.progress.ProgressDialogFragment;
import midatix.github.com.base_libs.service.billing.QueryTask;
import midatix.github.com.base_libs.download.ResourceManager;

import app.collage.download.DownloadManager;
import app.network.ConnectionChecker;
import app.purchase.BillingManager;
import app.purchase.PurchaseProducts;
import app.purchase.SubscriptionManager;
import app.service.EventTracker;
import app.service.OnlineCacheDatabase;
import app.service.RemoteConfigKeys;
import app.service.UriCallback;
import midatix.github.com.base_libs.evaluation.EvaluationView;

import com.common.log.LogUtil;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BaseCollageActivity extends FragmentActivity {

    /**
     * Banner lists shared by every activity in the process; the references never change, only
     * their contents can, and this class reads only homeList, in downBanner.
     */
    public static final List<NewBannerBean> allList = new ArrayList<>();
    public static final List<NewBannerBean> stickerList = new ArrayList<>();
    public static final List<NewBannerBean> patternList = new ArrayList<>();
    public static final List<NewBannerBean> fontList = new ArrayList<>();
    public static final List<NewBannerBean> brushStickerList = new ArrayList<>();
    public static final List<NewBannerBean> homeList = new ArrayList<>();
    public static final List<NewBannerBean> bgList = new ArrayList<>();
    public static final List<NewBannerBean> frameList = new ArrayList<>();

    /**
     * Which home entry asked for storage access; onRequestPermissionsResult reads it after a grant
     * to call the matching open method, so it must be set before requestPermission. Camera or null
     * opens nothing.
     */
    public EditType editType;


    /**
     * For whether the activity is a translucent activity that does not
     * need to set portrait.
     */
    protected boolean mIsTranslucentActivity = false;

    /**
     * Request codes passed to requestPermissions and matched in onRequestPermissionsResult; they
     * and REQUEST_PERMISSION_SETTING (11) must differ so each result reaches its own branch.
     */
    public static final int EXTERNAL_STORAGE_REQ_CODE = 10;
    public static final int EXTERNAL_CAMERA_REQ_CODE = 12;

    /**
     * Inflated content of the storage and camera dialogs. Both dialogs are kept in the single
     * alertDialog field, so their button and back-key listeners dismiss whichever dialog was built
     * last.
     */
    private View alertStorageDialogView;
    private View alertCameraDialogView;
    private AlertDialog alertDialog;

    /**
     * Settings dialog, held apart from alertDialog so opening it does not replace the storage or
     * camera dialog reference.
     */
    private AlertDialog alertDialogSetting;
    private View alertDialogViewSetting;

    public final static int REQUEST_PERMISSION_SETTING = 11;

    /**
     * Progress fragment now shown, or null; showProcessDialog replaces it and dismissProcessDialog
     * removes it and clears the field.
     */
    protected ProgressDialogFragment dlg;
    /**
     * Billing singleton set by initGoogle; the QueryTask runs started in
     * BillingListener.onConnected read it.
     */
    private BillingManager googleBillingUtil;

    /**
     * Set once initCrashLog has written its header, so later activities in the same process skip
     * it.
     */
    public static boolean intoCrash = false;

    /**
     * Gate the inapp and subs purchase queries. Each flag is cleared in its query's finally block,
     * so after the first result, success or failure, later connections in this process skip that
     * query.
     */
    private static boolean startinapp = true;
    private static boolean startSUBS = true;

    /**
     * File name and key of the preference holding the chosen language. defaultvalue is what
     * getsplocalinfo returns when nothing was stored; it matches none of the language keys below,
     * so getlocalinfo then keeps the context's current locale.
     */
    public static String localvalue = "localvalue";
    public static String defaultvalue = "defaultvalue";
    /**
     * Language keys saved by setsplocalinfo and compared in getlocalinfo. Some are a language code
     * alone and some join language and country; each must match its branch exactly, except
     * hrvalue, which is tested as a prefix.
     */
    public static String envalue = "en";
    public static String dkvalue = "da";
    public static String ruvalue = "ru";
    public static String bgvalue = "bg";
    public static String hrvalue = "hr";
    public static String huvalue = "hu";
    public static String invalue = "hi";
    public static String inIDvalue = "inID";
    public static String trvalue = "trTR";
    public static String rsvalue = "sr";
    public static String grvalue = "el";
    public static String devalue = "deDE";
    public static String itvalue = "it";
    public static String skvalue = "sk";
    public static String jpvalue = "jaJP";
    public static String frvalue = "fr";
    public static String thvalue = "th";
    public static String cnvalue = "cn"; //简体
    public static String twvalue = "tw";
    public static String rovalue = "ro";
    public static String nlvalue = "nl"; //nl-NL
    public static String ptvalue = "ptBR";
    public static String esvalue = "esES";
    public static String arvalue = "ar";
    public static String krvalue = "koKR";
    public static String myvalue = "msMY";
    public static String azvalue = "azAZ";
    public static String czvalue = "csCZ";
    public static String irvalue = "ir"; //fa IR
    public static String plvalue = "pl";
    public static String sevalue = "se";

    /**
     * Cached language key: null until getlocalinfo reads preferences, set directly by
     * setsplocalinfo, and replaced in onStart with the default locale's language while it is still
     * defaultvalue.
     */
    public static String info;
    /**
     * Resolved Locale cached by setlocal; setsplocalinfo resets it to null so the next setlocal
     * resolves the new key.
     */
    public static Locale localeinfo;
    public static Map<String, LanguageBean> languageMaps;

    /**
     * Maps the stored language key to a Locale by testing each key in turn and returning at the
     * first match. For example a stored "deDE" yields Locale("de", "DE"), while "defaultvalue" or
     * any unknown key falls through to the locale already in the context's configuration.
     * Preferences are read only while info is null; after that the static value is reused.
     */
    public static Locale getlocalinfo(Context context) {
        if (info == null) {
            info = getsplocalinfo(context);
        }
        LogUtil.log("语言是 " + info);
        if (info.equals(azvalue)) {
            return new Locale("az", "AZ");
        }
        if (info.equals(bgvalue)) {
            return new Locale("bg", "BG");
        }
        if (info.equals(czvalue)) {
            return new Locale("cs", "CZ");
        }
        if (info.equals(rsvalue)) {
            return new Locale("sr");
        }
        if (info.equals(dkvalue)) {
            return new Locale("da", "DK");
        }
        if (info.equals(grvalue)) {
            return new Locale("el", "GR");
        }
        // Unlike the other checks this one matches by prefix, so any key starting with "hr"
        // resolves here.
        if (info.startsWith(hrvalue)) {
            return new Locale("hr", "HR");
        }
        if (info.equals(huvalue)) {
            return new Locale("hu", "HU");
        }
        if (info.equals(myvalue)) {
            return new Locale("ms", "MY");
        }
        if (info.equals(nlvalue)) {
            return new Locale("nl", "NL");
        }
        if (info.equals(plvalue)) {
            return new Locale("pl", "PL");
        }
        if (info.equals(rovalue)) {
            return new Locale("ro", "RO");
        }
        if (info.equals(skvalue)) {
            return new Locale("sk", "SK");
        }
        if (info.equals(sevalue)) {
            return new Locale("sv", "SE");
        }
        if (info.equals(thvalue)) {
            return new Locale("th", "TH");
        }
        if (info.equals(irvalue)) {
            return new Locale("fa", "IR");
        }
        if (info.equals(invalue)) {
            return new Locale("hi", "IN");
        }
        if (info.equals(envalue)) {
            return Locale.ENGLISH;
        }
        if (info.equals(cnvalue)) {
            return Locale.CHINA;
        }
        if (info.equals(twvalue)) {
            return Locale.TRADITIONAL_CHINESE;
        }
        if (info.equals(esvalue)) {
            return new Locale("es", "ES");
        }
        if (info.equals(ptvalue)) {
            return new Locale("pt", "BR");
        }
        if (info.equals(frvalue)) {
            return new Locale("fr", "FR");
        }
        if (info.equals(devalue)) {
            return new Locale("de", "DE");
        }
        if (info.equals(jpvalue)) {
            return new Locale("ja", "JP");
        }
        if (info.equals(itvalue)) {
            return new Locale("it", "IT");
        }
        if (info.equals(arvalue)) {
            return new Locale("ar", "IL");
        }
        if (info.equals(krvalue)) {
            return new Locale("ko", "KR");
        }
        if (info.equals(inIDvalue)) {
            return new Locale("in", "ID");
        }
        if (info.equals(trvalue)) {
            return new Locale("tr", "TR");
        }
        if (info.equals(ruvalue)) {
            return new Locale("ru", "RU");
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }

    /**
     * Reads the saved language key, returning defaultvalue when none was stored.
     */
    public static String getsplocalinfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(localvalue, Context.MODE_PRIVATE);
        return preferences.getString(localvalue, defaultvalue);
    }

    /**
     * Saves a new language key and updates the static cache at once, clearing localeinfo so the
     * next setlocal resolves the new Locale; returns commit's result, true when the write reached
     * storage. The change appears only in screens that call setlocal afterwards, as onCreate and
     * onStart do.
     */
    public static boolean setsplocalinfo(Context context, String token) {
        info = token;
        localeinfo = null;
        SharedPreferences preferences = context.getSharedPreferences(localvalue, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(localvalue, token);
        return editor.commit();
    }

    /**
     * Applies the cached Locale both as the JVM default and to this context's resources:
     * Locale.setDefault first, then the configuration's locale, then updateConfiguration with the
     * current display metrics, which changes the strings later loaded here. getlocalinfo is
     * consulted only when localeinfo is null.
     */
    public static void setlocal(Context context) {
        if (localeinfo == null) {
            localeinfo = getlocalinfo(context);
        }
        Configuration configuration = context.getResources().getConfiguration();
        Locale.setDefault(localeinfo);
        // setLocale exists from API 24; older versions assign the public locale field instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(localeinfo);
        } else {
            configuration.locale = localeinfo;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            context.createConfigurationContext(configuration);
        } else {
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        }
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Unless currentAppName equals appNameSquareQuick, the locale field is assigned again on
        // this configuration object before the final update.
        if (!AppHelper.currentAppName.equals(AppHelper.appNameSquareQuick)) {
            configuration.locale = localeinfo;
        }
        resources.updateConfiguration(configuration, dm);
    }

    /**
     * Marks a one-time flag as done by storing 1 under the given file and key; isFirst reads the
     * same pair.
     */
    protected void addFirst(String filename, String firstkey) {
        BoolPrefStore.put(this, filename, firstkey, 1);
    }

    /**
     * Deletes the entries directly inside photocollage/OutFileName under the external root. It
     * returns quietly when the folder is absent or cannot be listed, and a subfolder that still
     * holds files stays, since File.delete removes only empty directories.
     */
    public void delTempFile(String OutFileName) {
        File firstFile = new File(ResourceManager.externalRoot + "/photocollage/" + OutFileName);
        if (!firstFile.exists()) {
            return;
        }
        if (firstFile.exists()) {
            // listFiles gives null when the path is a plain file or cannot be read.
            File[] files = firstFile.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file != null) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Writes one header block to the app log with version, device, screen size, country, purchase
     * state, cloud access flags, test id and online content versions. intoCrash is set only after
     * the log call, so an exception earlier in the block leaves it false and the next activity
     * tries again.
     */
    public void initCrashLog() {
        try {
            if (intoCrash) {
                return;
            }
            AppHelper.getInstance().init();
            String versionName = "";
            try {
                // A failed package lookup leaves versionName empty rather than aborting the
                // header.
                versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            WindowManager manager = this.getWindowManager();
            int width = manager.getDefaultDisplay().getWidth();
            int height = manager.getDefaultDisplay().getHeight();
            Locale locale = this.getResources().getConfiguration().locale;
            String country = locale.getCountry();
            AppHelper.getInstance().log("\r\n------------start------------" + "\r\n[System] " + "\r\napp:" + AppHelper.currentAppName
                    + "\r\nVersion:" + versionName
                    + "\r\nModel:" + Build.MODEL
                    + "\r\nOS:" + Build.VERSION.SDK_INT
                    + "\r\nScreen:" + width + "*" + height
                    + "\r\nlanguage:" + country
                    + "\r\n" + "release:true"
                    + "\r\nBuy Ad:" + PrefUtils.getBoolean(this, PrefUtils.PrefKey.ISBUY_AD, false)
                    + "\r\nSub or OneTime:" + SubscriptionManager.isSubscribed(this)
                    + "\r\nAccess Google:" + ResourceManager.useGoogleCloud
                    + "\r\nAccess Aliyun:" + ResourceManager.useAliyunCloud
                    + "\r\nCountry:" + AppHelper.defaultThemeName
                    + "\r\nTestID:" + TestConfig.testId
                    + "\r\nOnline Shop Version:" + BoolPrefStore.get(AppHelper.appContext, "remote_config", RemoteConfigKeys.shopVersion, AppHelper.defaultPageCount)
                    + "\r\nOnline Frame Version:" + BoolPrefStore.get(AppHelper.appContext, "remote_config", RemoteConfigKeys.frameVersion, AppHelper.defaultColumnCount)
                    + "\r\nOnline Sticker Version:" + BoolPrefStore.get(AppHelper.appContext, "sticker_online_only", "refresh_local", 0)
                    + "\r\n----------------------------");
            intoCrash = true;
            SubscriptionManager.logStatusPending = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initGoogle() {
        // The billing listener reads googleBillingUtil when it connects, so it is set here before
        // any query. connect calls back at once when the store is already connected (the
        // application connects at start), so the field is set before connect runs.
        googleBillingUtil = BillingManager.getInstance();
        // setBillingListener returns the manager, so connect is chained on it; each call registers
        // a new inner listener bound to this activity.
        googleBillingUtil.setBillingListener(this, new BillingListener()).connect(this);
    }

    /**
     * True until addFirst has stored 1 under the same file and key; a missing entry reads as 0 and
     * so counts as first.
     */
    protected boolean isFirst(String filename, String firstkey) {
        int first = (int) BoolPrefStore.get(this, filename, firstkey, 0);
        if (first == 1) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back calls finish directly instead of the default back handling; false is returned for every
     * key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                return false;
        }
        return false;
    }

    /**
     * Handles the answers to requests started from the custom dialogs. A storage grant opens the
     * entry named by editType, and a camera grant calls takePicture. In either case a denial where
     * shouldShowRequestPermissionRationale is now false, meaning the user blocked further prompts,
     * leads to showSettingAlert.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case EXTERNAL_STORAGE_REQ_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (editType == EditType.Collage) {
                        opencollage();
                    } else if (editType == EditType.Diy) {
                        opencollagefordiy();
                    } else if (editType == EditType.Onepic) {
                        openonepic();
                    } else if (editType == EditType.Theme) {
                        opentheme();
                    } else if (editType == EditType.Longpic) {
                        openlongpic();
                    } else if (editType == EditType.Camera) {

                    }

                }
                // The try catches the index error raised when the request was cancelled and the
                // result arrays are empty.
                try {
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        showSettingAlert();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case EXTERNAL_CAMERA_REQ_CODE:
                LogUtil.log("授权相机");
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    {
                        takePicture();
                    }
                }
                try {
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        showSettingAlert();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Window setup comes before any content: notch layout or fullscreen, then portrait unless
     * mIsTranslucentActivity is already true, which a subclass can arrange in a field initializer
     * or constructor since both run before onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (NotchUtils.hasNotch(this)) {
            NotchLayoutUtils.applyNotchLayout(this);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (!mIsTranslucentActivity) {
            /**
             * 设置竖屏
             */
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        AppHelper.secondaryContext = this;
        // setlocal has to run before the RTL check below, which reads Locale.getDefault as
        // setlocal leaves it.
        setlocal(this);

        // 1 = right-to-left layout direction
        AppHelper.isRtl = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;

        // Startup work that touches external storage runs only with write access: the log header,
        // a connection test and the one-time history seed.
        if (isPermission()) {
            initCrashLog();
            ConnectionChecker.testConnections();
            // initFlag records that the seed step has run. It is set true below even when the
            // folder already had files or the copy thread is still working, so the copy is tried
            // only on the first launch that has storage access.
            boolean initFlag = (boolean) BoolPrefStore.get(AppHelper.appContext, BoolPrefStore.initFlagFile, BoolPrefStore.initFlagKey, false);
            if (!initFlag) {
                String[] files = DownloadManager.getDirectory("/.history/").list();
                if (files == null || files.length == 0) {
                    // The copy runs on a plain background thread so onCreate does not wait on file
                    // I/O; nothing here waits for or reports its result.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            FileUtils.copyDir(new File(ResourceManager.externalRoot + "/photocollage//.stickers//history/"), DownloadManager.getDirectory("/.history/"));
                        }
                    }).start();
                }
                BoolPrefStore.put(AppHelper.appContext, BoolPrefStore.initFlagFile, BoolPrefStore.initFlagKey, true);
            }
        }
    }

    /**
     * Reapplies the language each time the screen becomes visible, so a language saved in another
     * screen through setsplocalinfo shows here on return.
     */
    @Override
    protected void onStart() {
        super.onStart();
        setlocal(this);
        // No language saved yet: info takes the language code of the locale setlocal just applied,
        // for example "fr", which later getlocalinfo calls compare with the keys above, so "fr"
        // then resolves to Locale("fr", "FR").
        if (info.equals(defaultvalue)) {
            String language = Locale.getDefault().getLanguage();
            info = language;
            LogUtil.log("当前的语言是 " + info);
        }

    }

    /**
     * Home entries a storage grant can resume through onRequestPermissionsResult.
     */
    public enum EditType {
        Collage, Diy, Onepic, Theme, Longpic, Camera
    }

    /**
     * This base version only logs the click to the app log and the event tracker;
     * onRequestPermissionsResult calls it after a storage grant when editType is Collage, and the
     * other open methods follow the same pattern for their entries.
     */
    public void opencollage() {
        AppHelper.getInstance().log("[Home] click collage");
        EventTracker.logEvent(EventTracker.ClickEvent.Event_Click.toString(), EventTracker.ClickEvent.Home.toString(), EventTracker.ClickEvent.Collage.toString());
    }

    public void opencollagefordiy() {
        AppHelper.getInstance().log("[Home] click diy");
        EventTracker.logEvent(EventTracker.ClickEvent.Event_Click.toString(), EventTracker.ClickEvent.Home.toString(), EventTracker.ClickEvent.DiyCollage.toString());

    }

    public void openonepic() {
        AppHelper.getInstance().log("[Home] click onepic");
        EventTracker.logEvent(EventTracker.ClickEvent.Event_Click.toString(), EventTracker.ClickEvent.Home.toString(), EventTracker.ClickEvent.OnePicCollage.toString());

    }

    public void opentheme() {
        AppHelper.getInstance().log("[Home] click theme");
        EventTracker.logEvent(EventTracker.ClickEvent.Event_Click.toString(), EventTracker.ClickEvent.Home.toString(), EventTracker.ClickEvent.ThemeCollage.toString());

    }

    public void openlongpic() {
        AppHelper.getInstance().log("[Home] click longpic");
        EventTracker.logEvent(EventTracker.ClickEvent.Event_Click.toString(), EventTracker.ClickEvent.Home.toString(), EventTracker.ClickEvent.LongPicCollage.toString());

    }

    public void StartProActivity() {

    }

    public void opencamera() {
    }


    /**
     * Checks only WRITE_EXTERNAL_STORAGE and shows no dialog, unlike requestPermission.
     */
    public boolean isPermission() {
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true when write access is already held. Otherwise it shows the storage dialog and
     * returns false; the system request starts only if the user taps allow there, and the answer
     * arrives in onRequestPermissionsResult. Both rationale branches show the same dialog.
     */
    public boolean requestPermission() {
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            //判读不需要授权的权限(需要授权的权限) 如果没有开启那么返回false
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                showStorageAlert();

            } else {
                showStorageAlert();
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same flow as requestPermission for CAMERA, with the answer handled under
     * EXTERNAL_CAMERA_REQ_CODE.
     */
    public boolean requestCameraPermission() {
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            //判读不需要授权的权限(需要授权的权限) 如果没有开启那么返回false
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {

                showCameraAlert();

            } else {
                showCameraAlert();
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds the storage explanation dialog from dialog_storage with the app's typefaces. Allow
     * starts the system request under EXTERNAL_STORAGE_REQ_CODE and closes the dialog; not allow
     * only closes it. Any exception while building or showing is printed and no dialog appears.
     */
    public void showStorageAlert() {
        try {
            AlertDialog.Builder builder = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                // The builder is created only from API 11, where the themed constructor exists.
                builder = new AlertDialog.Builder(this, R.style.NoBackGroundDialog);
            }
            alertStorageDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_storage, null);
            ((TextView) alertStorageDialogView.findViewById(R.id.permission_storage_details)).setTypeface(AppHelper.mainTypeface);
            ((TextView) alertStorageDialogView.findViewById(R.id.permission_storage_name)).setTypeface(AppHelper.mainTypeface);
            ((TextView) alertStorageDialogView.findViewById(R.id.permission_title)).setTypeface(AppHelper.mainTypeface);
            ((TextView) alertStorageDialogView.findViewById(R.id.permission_allow)).setTypeface(AppHelper.mainTypeface);
            ((TextView) alertStorageDialogView.findViewById(R.id.permission_not_allow)).setTypeface(AppHelper.mainTypeface);
            alertStorageDialogView.findViewById(R.id.fl_allow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(BaseCollageActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_REQ_CODE);
                    AppHelper.getInstance().log("[Permission] Request");
                    // alertDialog is read when the button is tapped, so it refers to the dialog
                    // assigned below.
                    alertDialog.dismiss();
                }
            });
            alertStorageDialogView.findViewById(R.id.fl_not_allow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            // Back closes the dialog on its first press only, with repeat count 0; returning false
            // leaves the event unconsumed.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        LogUtil.log("event:" + event.getRepeatCount());
                        alertDialog.dismiss();
                        return false;
                    }
                    return false;
                }
            });

            // Not cancelable, so touching outside does not close it; the two buttons and the key
            // listener above are the ways out.
            builder.setCancelable(false);
            alertDialog = builder.create();
            alertDialog.show();

            // The layout is set on the window after show, so it replaces the dialog's own content
            // instead of being replaced by it.
            alertDialog.getWindow().setContentView(alertStorageDialogView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Camera twin of showStorageAlert, using dialog_camera, the title typeface for its title and
     * EXTERNAL_CAMERA_REQ_CODE; it also stores its dialog in alertDialog.
     */
    public void showCameraAlert() {
        try {
            AlertDialog.Builder builder = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                builder = new AlertDialog.Builder(this, R.style.NoBackGroundDialog);
            }
            alertCameraDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_camera, null);
            ((TextView) alertCameraDialogView.findViewById(R.id.permission_camera_details)).setTypeface(AppHelper.mainTypeface);
            ((TextView) alertCameraDialogView.findViewById(R.id.permission_camera_name)).setTypeface(AppHelper.mainTypeface);
            ((TextView) alertCameraDialogView.findViewById(R.id.permission_title)).setTypeface(AppHelper.titleTypeface);
            ((TextView) alertCameraDialogView.findViewById(R.id.permission_allow)).setTypeface(AppHelper.mainTypeface);
            ((TextView) alertCameraDialogView.findViewById(R.id.permission_not_allow)).setTypeface(AppHelper.mainTypeface);
            alertCameraDialogView.findViewById(R.id.fl_allow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(BaseCollageActivity.this, new String[]{Manifest.permission.CAMERA}, EXTERNAL_CAMERA_REQ_CODE);
                    AppHelper.getInstance().log("[Permission] Request");
                    alertDialog.dismiss();
                }
            });
            alertCameraDialogView.findViewById(R.id.fl_not_allow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        LogUtil.log("event:" + event.getRepeatCount());
                        alertDialog.dismiss();
                        return false;
                    }
                    return false;
                }
            });
            builder.setCancelable(false);
            alertDialog = builder.create();
            alertDialog.show();

            alertDialog.getWindow().setContentView(alertCameraDialogView);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Shown when a permission was denied with further prompts blocked. Three step texts describe
     * the settings path, and its button opens this app's details page in system settings with
     * REQUEST_PERMISSION_SETTING as request code. Unlike the other two dialogs it is cancelable
     * and kept in alertDialogSetting.
     */
    public void showSettingAlert() {
        try {
            AlertDialog.Builder builder = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                builder = new AlertDialog.Builder(this, R.style.NoBackGroundDialog);
            }
            alertDialogViewSetting = LayoutInflater.from(this).inflate(R.layout.dialog_setting, null);
            TextView title = (TextView) alertDialogViewSetting.findViewById(R.id.title);
            TextView step1 = (TextView) alertDialogViewSetting.findViewById(R.id.step1);
            TextView step2 = (TextView) alertDialogViewSetting.findViewById(R.id.step2);
            TextView step3 = (TextView) alertDialogViewSetting.findViewById(R.id.step3);
            TextView openSetting = (TextView) alertDialogViewSetting.findViewById(R.id.open_setting);
            title.setTypeface(AppHelper.titleTypeface);
            step1.setTypeface(AppHelper.mainTypeface);
            step2.setTypeface(AppHelper.mainTypeface);
            step3.setTypeface(AppHelper.mainTypeface);
            openSetting.setTypeface(AppHelper.mainTypeface);
            title.setText(getResources().getString(R.string.permission_step_title));
            step1.setText(getResources().getString(R.string.permission_step1));
            step2.setText(getResources().getString(R.string.permission_step2));
            step3.setText(getResources().getString(R.string.permission_step3));
            openSetting.setText(getResources().getString(R.string.permission_step));
            openSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 打开本应用的系统设置页
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    // The package URI makes the settings page open on this app rather than on the
                    // app list.
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                    alertDialogSetting.dismiss();
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        LogUtil.log("event:" + event.getRepeatCount());
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        return false;
                    }
                    return false;
                }
            });
            builder.setCancelable(true);
            alertDialogSetting = builder.create();
            alertDialogSetting.show();

            alertDialogSetting.getWindow().setContentView(alertDialogViewSetting);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void takePicture() {
    }

    /**
     * Shows a fresh progress fragment tagged "process" with the processing text. A fragment still
     * held in dlg is removed first, so repeated calls leave one in place; exceptions, such as a
     * commit after the state was saved, are swallowed and nothing shows.
     */
    protected void showProcessDialog() {

        try {
            if (dlg != null) {

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(dlg); // the fragment already showing
                transaction.addToBackStack(null);
                transaction.commit();
                dlg = null;
            }
            if (dlg == null) {
                dlg = new ProgressDialogFragment();
                Bundle args = new Bundle();
                args.putString("text", getResources().getString(R.string.dlg_processing));
                dlg.setArguments(args);
            }
            dlg.show(getSupportFragmentManager(), "process");
        } catch (Exception e) {
        }
    }

    /**
     * Dismisses with state loss allowed so it can run after onSaveInstanceState, then also removes
     * the fragment in a transaction and clears dlg; with dlg null it does nothing.
     */
    public void dismissProcessDialog() {
        try {
            if (dlg != null) {
                dlg.dismissAllowingStateLoss();

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(dlg); // the fragment already showing
                transaction.addToBackStack(null);
                transaction.commit();
                dlg = null;
            }
        } catch (Exception e) {
        }
    }

    /*---------------------------------------------------google和广告 begin---------------------------------------------------*/
    public boolean startRate(final FrameLayout frameLayout) {
        // Adds the rating view to frameLayout unless the is_show_evaluation flag is already true,
        // and returns true exactly when it added the view. This method never sets that flag;
        // closing the view only clears frameLayout's children.
        boolean isshow = (boolean) BoolPrefStore.get(AppHelper.appContext, "is_show_evaluation", "is_show_evaluation", false);
        if (!isshow) {
            EvaluationView evaluationView = new EvaluationView(this);
            evaluationView.setOnCloseClickListener(new EvaluationView.CloseListener() {
                @Override
                public void onClose() {
                    if (frameLayout.getChildCount() >0 ){
                        frameLayout.removeAllViews();
                    }
                }
            });
            frameLayout.addView(evaluationView);
        }
        return !isshow;
    }

    /**
     * Billing callbacks for this activity: logs unhandled purchases, runs the purchase queries on
     * connect, and caches store prices when product details arrive.
     */
    private final class BillingListener extends app.purchase.BillingListener {

        /**
         * Logs only in test mode and returns false for every purchase.
         */
        @Override
        public boolean onUnhandledPurchase(String itemType, Purchase purchase, boolean mIsTest) {
            if (mIsTest) {
                LogUtil.log("检测到未处理的订单(" + itemType + "):" + purchase.getOrderId() + "(" + purchaseStateName(purchase.getPurchaseState()) + ")");
            }
            return false;
        }

        @Override
        public void onConnected(boolean mIsTest) {
            // The queries below run only when mIsTest is true; otherwise connecting does nothing
            // here.
            if (mIsTest) {
                AppHelper.getInstance().log("[GoogleService] Connect GoogleService Success");

                if (startinapp) {
                    // getLocalClassName is passed as the caller's name. The result listener
                    // records the purchases and sets ISBUY_AD when a one-time purchase is among
                    // them, with an extra saved purchase state when currentAppName is
                    // appNameSquareQuick.
                    new QueryTask(googleBillingUtil, getLocalClassName(), "inapp", new QueryTask.ResultListener() {
                        @Override
                        public void onResult(List<Purchase> inappList) {
                            try {
                                LogUtil.log("结果是 ");
                                PurchaseProducts.recordPurchases(inappList, AppHelper.appContext);
                                if (PurchaseProducts.hasOneTimePurchase(inappList)) {
                                    PrefUtils.putBoolean(AppHelper.appContext, PrefUtils.PrefKey.ISBUY_AD, true);
                                    if (AppHelper.currentAppName.equals(AppHelper.appNameSquareQuick)){
                                        PurchaseProducts.savePurchaseState(true ,AppHelper.appContext , PurchaseProducts.squarequick_buy_onetime);
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }finally {
                                // Cleared in finally, so the query is not repeated in this process
                                // once any result arrived, even if recording threw.
                                startinapp = false;
                            }

                        }
                    }).execute();

                }
                if (startSUBS) {
                    // 查询订阅列表:
                    new QueryTask(googleBillingUtil, getLocalClassName(), "subs", new QueryTask.ResultListener() {
                        @Override
                        public void onResult(List<Purchase> subsList) {
                            try {
                                LogUtil.log("subsList:" + subsList);
                                SubscriptionManager.recordPurchases(subsList, AppHelper.appContext);
                            }catch (Exception e){
                                e.printStackTrace();
                            }finally {
                                startSUBS = false;
                            }

                        }
                    }).execute();

                }

            }
        }

        @Override
        public void onPurchasesUpdated(String itemType, List<SkuDetails> purchaseList, boolean isOk) {
            if (isOk) {
                for (SkuDetails purchase : purchaseList) {
                    if (AppHelper. currentAppName.equals(AppHelper.appNameCollageMaker)){
                        if ("collagemaker_subscribe_year".equals(purchase.getSku())) {
                            LogUtil.log("这里是订阅年：" + purchase.getPrice());
                            SubscriptionManager.cachedKey = purchase.getPrice();
                        }
                        if ("collagemaker_subscribe_festival_year".equals(purchase.getSku())) {
                            LogUtil.log("这里是订阅年折扣：" + purchase.getPrice());
                            SubscriptionManager.cachedTierKey = purchase.getPrice();
                        }
                        if ("collagemaker_subscribe_month".equals(purchase.getSku())) {
                            LogUtil.log("这里是订阅月：" + purchase.getPrice());
                            SubscriptionManager.cachedSubKey = purchase.getPrice();
                        }
                        if (PurchaseProducts.collagemaker_buy_onetime.equals(purchase.getSku())) {
                            LogUtil.log("这里是一次性：" + purchase.getPrice());
                            PurchaseProducts.oneTimePrice = purchase.getPrice();
                        }
                        if (PurchaseProducts.collagemaker_buy_onetime_1599.equals(purchase.getSku())) {
                            LogUtil.log("这里是一次性：" + purchase.getPrice());
                            PurchaseProducts.festivalOneTimePrice = purchase.getPrice();
                        }
                    }
                    else if (AppHelper. currentAppName.equals(AppHelper.appNameInSquare)){
                        if ("insquare_subscribe_year".equals(purchase.getSku())) {
                            LogUtil.log("这里是订阅年：" + purchase.getPrice());
                            SubscriptionManager.cachedKey = purchase.getPrice();
                        }
                        if ("insquare_subscribe_month".equals(purchase.getSku())) {
                            LogUtil.log("这里是订阅月：" + purchase.getPrice());
                            SubscriptionManager.cachedSubKey = purchase.getPrice();
                        }
                        if (PurchaseProducts.insquare_buy_onetime.equals(purchase.getSku())) {
                            LogUtil.log("这里是一次性：" + purchase.getPrice());
                            PurchaseProducts.oneTimePrice = purchase.getPrice();
                        }
                    }
                    else if (AppHelper. currentAppName.equals(AppHelper.appNamePhotoEditor)){
                        if ("photoeditor_subscribe_year_599".equals(purchase.getSku())) {
                            LogUtil.log("这里是订阅年：" + purchase.getPrice());
                            SubscriptionManager.cachedKey = purchase.getPrice();
                        }
                        if ("photoeditor_subscribe_month".equals(purchase.getSku())) {
                            LogUtil.log("这里是订阅月：" + purchase.getPrice());
                            SubscriptionManager.cachedSubKey = purchase.getPrice();
                        }
                        if (PurchaseProducts.photoeditor_buy_onetime_1499.equals(purchase.getSku())) {
                            LogUtil.log("这里是一次性：" + purchase.getPrice());
                            PurchaseProducts.oneTimePrice = purchase.getPrice();
                        }
                    }
                    else if (AppHelper. currentAppName.equals(AppHelper.appNameFotoCollage)){
                        if ("fotocollage_subscribe_year".equals(purchase.getSku())) {
                            LogUtil.log("这里是订阅年：" + purchase.getPrice());
                            SubscriptionManager.cachedKey = purchase.getPrice();
                        }
                        if ("fotocollage_subscribe_month".equals(purchase.getSku())) {
                            LogUtil.log("这里是订阅月：" + purchase.getPrice());
                            SubscriptionManager.cachedSubKey = purchase.getPrice();
                        }
                        if (PurchaseProducts.fotocollage_buy_onetime.equals(purchase.getSku())) {
                            LogUtil.log("这里是一次性：" + purchase.getPrice());
                            PurchaseProducts.oneTimePrice = purchase.getPrice();
                        }
                        if ("fotocollage_subscribe_oneyear".equals(purchase.getSku())) {
                            LogUtil.log("这里是节日订阅年：" + purchase.getPrice());
                            SubscriptionManager.cachedTierKey = purchase.getPrice();
                        }
                        if (PurchaseProducts.fotocollage_festival_buy_onetime.equals(purchase.getSku())) {
                            LogUtil.log("这里是节日一次性：" + purchase.getPrice());
                            PurchaseProducts.festivalOneTimePrice = purchase.getPrice();
                        }
                    }
                    else if (AppHelper. currentAppName.equals(AppHelper.appNameSquareQuick)){
                        if ("squarequick_subscribe_year".equals(purchase.getSku())) {
                            LogUtil.log("这里是订阅年：" + purchase.getPrice());
                            SubscriptionManager.cachedKey = purchase.getPrice();
                        }
                        if (PurchaseProducts.squarequick_buy_onetime.equals(purchase.getSku())) {
                            LogUtil.log("这里是一次性：" + purchase.getPrice());
                            PurchaseProducts.oneTimePrice = purchase.getPrice();
                        }
                    }

                }
            }

        }

        /**
         * Turns the billing purchase state into a log label: 0, 1 and 2 map to unspecified,
         * purchased and pending, and any other value gets the fallback label.
         */
        private final String purchaseStateName(int purchaseState) {
            switch (purchaseState) {
                case 0:
                    return "UNSPECIFIED_STATE";
                case 1:
                    return "PURCHASED";
                case 2:
                    return "PENDING";
                default:
                    return "未知状态";
            }
        }

    }

    /**
     * 解析新线上图标
     */
    public void downBanner() {
        // Posts initShop for homeList 100 ms later on a Handler bound to the calling thread's
        // looper, so this must be called from a thread with a looper, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initShop(homeList);
            }
        }, 100);
    }


    /**
     * Starts pre-caching for up to five banners that have an online URL and no cached path yet.
     * count rises only for banners that start a fetch, and the check at the top of the loop
     * returns once it reaches 5: with eight uncached banners the first five are fetched and the
     * loop stops at the sixth. Cached or URL-less entries do not count.
     */
    private void initAdapterIcon(List<NewBannerBean> list) {
        if (list != null) {
            int count = 0;
            for (int j = 0; j != list.size(); j++) {
                final String url = list.get(j).getLayoutBannerOnline();
                if (count == 5) {
                    return;
                }
                // A stored value in OnlineCacheDatabase means the image was cached before, so that
                // banner is skipped.
                if (!TextUtils.isEmpty(list.get(j).getLayoutBannerOnline()) && TextUtils.isEmpty(OnlineCacheDatabase.getInstance().getValue(url))) {
                    count++;
                    final ResourceManager resourceManager = ResourceManager.init(AppHelper.appContext);
                    resourceManager.setUrlListener(new UriCallback() {
                        @Override
                        public void onUriReady(final String filePath) {
                            // Glide preload decodes the fetched file into its cache without a
                            // target view; only a successful decode saves the mapping from url to
                            // local path, so a file that fails is fetched again on the next call.
                            Glide.with(AppHelper.appContext)
                                    .load(filePath)
                                    .listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            OnlineCacheDatabase.getInstance().saveValue(url, filePath);

                                            LogUtil.log("预加载成功");
                                            return false;
                                        }
                                    })
                                    .skipMemoryCache(false)
                                    .preload();

                        }
                    }).fetchUrl(url);
                }
            }
        }
    }

    /**
     * Same pre-caching as initAdapterIcon without the limit of five, so every uncached banner in
     * the list starts a fetch.
     */
    private void initShop(List<NewBannerBean> list) {
        if (list != null) {
            for (int j = 0; j != list.size(); j++) {
                final String url = list.get(j).getLayoutBannerOnline();
                if (!TextUtils.isEmpty(list.get(j).getLayoutBannerOnline()) && TextUtils.isEmpty(OnlineCacheDatabase.getInstance().getValue(url))) {
                    final ResourceManager resourceManager = ResourceManager.init(AppHelper.appContext);
                    resourceManager.setUrlListener(new UriCallback() {
                        @Override
                        public void onUriReady(final String filePath) {
                            Glide.with(AppHelper.appContext)
                                    .load(filePath)
                                    .listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            OnlineCacheDatabase.getInstance().saveValue(url, filePath);

                                            LogUtil.log("预加载成功");
                                            return false;
                                        }
                                    })
                                    .skipMemoryCache(false)
                                    .preload();

                        }
                    }).fetchUrl(url);
                }
            }
        }
    }


    /**
     * Shows the picture error toast and closes the screen; overridePendingTransition(0, 0) after
     * finish turns off the exit animation.
     */
    public void showerror() {
        Toast.makeText(this, R.string.picerrortoast, Toast.LENGTH_SHORT).show();
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * After a save, users without a subscription get one of three prompts in rotation, picked by
     * evaluation_number % 3: 0 tries the rating view, 1 shows an ad, 2 opens the buy-pro screen
     * when the popup preference is true and otherwise shows an ad. Nothing happens when
     * popupDisabled is set, or when popupNeedsKitKat is set on a device below API 19.
     */
    public void saveToPopup(FrameLayout frameLayout) {
        if (!AppHelper.popupNeedsKitKat || Build.VERSION.SDK_INT >= 19) {
            if (!AppHelper.popupDisabled) {
                boolean shop = SubscriptionManager.isSubscribed(AppHelper.appContext);
                if (!shop) {
                    int number = (int) BoolPrefStore.get(AppHelper.appContext, "is_show_evaluation", "evaluation_number", 0);
                    switch (number % 3) {
                        case 0:
                            boolean isStartRate = startRate(frameLayout);
                            // A true result means the rating view is now on screen and nothing
                            // else is shown.
                            if (isStartRate) {

                            } else {
                                // The rating view was already used, so a second counter decides:
                                // number is raised by one, stored under share/adorpro and read
                                // back. With evaluation_number 3, number becomes 4, 4 % 3 is 1,
                                // and ShowAd runs.
                                number++;
                                BoolPrefStore.put(AppHelper.appContext, "share", "adorpro", number);
                                int number1 = (int) BoolPrefStore.get(AppHelper.appContext, "share", "adorpro", 0);
                                switch (number1 % 3) {
                                    case 0:

                                        break;
                                    case 1:
                                        ShowAd();
                                        break;
                                    case 2:
                                        boolean popup = (boolean) BoolPrefStore.get(BaseCollageActivity.this, "popup", "popup", true);
                                        if (popup) {
                                            AppHelper.openBuyPro(BaseCollageActivity.this);
                                        } else {
                                            ShowAd();
                                        }


                                        break;
                                }
                            }

                            break;
                        case 1:
                            ShowAd();
                            break;
                        case 2:
                            boolean popup = (boolean) BoolPrefStore.get(BaseCollageActivity.this, "popup", "popup", true);
                            if (popup) {
                                AppHelper.openBuyPro(BaseCollageActivity.this);
                            } else {
                                ShowAd();
                            }

                            break;
                    }
                    // Stores number + 1, where case 0 may already have raised number: from 3, a
                    // shown rating stores 4 and a skipped one stores 5; from 4 it stores 5, from 5
                    // it stores 6.
                    BoolPrefStore.put(AppHelper.appContext, "is_show_evaluation", "evaluation_number", number + 1);
                }
            }
        }
    }

    public void ShowAd() {

    }

    /** Runs posted work on the main thread for the editor screens. */
    public Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Interstitial unit id set by initInsertAd; null until then, in which case showInsertAd passes
     * its default unit.
     */
    private String insertAdId;

    /** Remembers the interstitial unit that showInsertAd loads. */
    public void initInsertAd(String adId) {
        this.insertAdId = adId;
    }

    /**
     * Loads the interstitial of initInsertAd (the app's default interstitial unit when a screen set
     * none, as the share screen) and shows it once it has loaded.
     */
    public void showInsertAd() {
        com.example.module_adview_google.activity.AdFactory.createAd(this, "YOUR_ADMOB_APP_ID",
                insertAdId != null ? insertAdId : "YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
    }

    /** Puts away the soft keyboard before a panel or screen change. */
    public void hideBottomPanel() {
        // Without a focused view there is no window token to pass, so nothing is hidden.
        View focus = getCurrentFocus();
        if (focus != null) {
            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }

    /** A white status bar with dark icons. */
    public void setStatusBarWhiteColor() {
        // The light status bar flag needs API 23, so older versions keep their status bar;
        // setSystemUiVisibility replaces the decor view's earlier flags, so flags set by
        // hideSystemUI are cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(android.graphics.Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }


    /*---------------------------------------------------google和广告 end---------------------------------------------------*/


/*---------------一些隐藏系统UI的方法---------------*/

    /**
     * 隐藏虚拟按键
     */
    protected void hideSystemUI() {
        // Hides the navigation and status bars and lays content out as if they were gone, so it
        // does not jump when they reappear; sticky immersive mode, from API 19, lets a swipe show
        // the bars briefly without leaving the mode. Below API 19 nothing changes.
        final View decorView = getWindow().getDecorView();
        final int UI_OPTIONS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(UI_OPTIONS | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }


}
