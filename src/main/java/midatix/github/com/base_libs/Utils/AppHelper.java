package midatix.github.com.base_libs.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.common.log.LogUtil;
import com.plattysoft.leonids.ParticleSystem;
import com.google.gson.Gson;

import midatix.github.com.base_libs.R;
import midatix.github.com.base_libs.Utils.screen.DensityUtils;
import app.service.RemoteConfigKeys;
import midatix.github.com.base_libs.frames.FrameAnimation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Random;

public class AppHelper {
    // Members that callers read under AppConfig/AppConstants names
    /** The sticker canvas posts its finish event under customFinishType when this is set. */
    public static boolean useCustomFinishType = true;
    public static String customFinishType = "add_sticker"; // the value of addStickerKey (declared further down)
    /** The cut-out screen's last result (shape or freehand cut), as the caller reads it back. */
    public static Bitmap resultBitmap;
    /**
     * Extra of the share screen: true when it shares the set "share0".."shareN" (multi pictures).
     * The multi editor also puts it on the gallery it returns to, so it is the gallery's multi-mode
     * key (isMultiPicKey).
     */
    public static String quickLiteExtra = "isMultipic?";
    /** Heights the multi editor measured for the navigation and status bars. */
    public static int navBarHeight;
    public static int statusBarHeight;
    /** Pictures are saved as PNG when set, else as JPEG. */
    public static boolean isPng = false;
    /** The no-ratio entry of the ratio bar shows the "original" label. */
    public static boolean showOriginalLabel = true;
    /**
     * Brings the running editor back to the front (the screens above it close); it then picks up
     * the pack a shop page left in PendingState.
     */
    public static void returnToEditor(Activity activity) {
        try {
            Intent intent = new Intent(activity, Class.forName("mobi.alriro.suqarequicklite.Template.QuickLiteTemplateActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
    /** Collage size after the outer margin, and the margin scale kept for the saved render. */
    public static float layoutWidth;
    public static float layoutHeight;
    public static boolean layoutScaleMode = false;
    public static float layoutScaleX = 1f;
    public static float layoutScaleY = 1f;
    public static boolean debugMode = false;
    /** Smallest side a collage cell's picture is decoded at. */
    public static int minImageSize = 500;
    /** Cache keys (BitmapLoader) of the one-picture editor: the photo as loaded, and as shown. */
    public static String onePicSourcePath = "onepic_source.png";
    public static String onePicPath = "onepic_current.png";
    /** The finished collage handed to the result editor. */
    public static Bitmap currentBitmap;
    /** Crop screens: the picture to crop, and the cache keys of their results. */
    public static Bitmap cropBitmap;
    public static String cropPath = "crop_result.png";
    public static String onePicCropPath = "onepic_crop_result.png";
    /** Cache key of a collage cell picture after the adjust screen. */
    public static String editedImagePath = "edited_image.png";
    public static boolean isMultiCollage;
    public static boolean hasMultipleImages;
    public static Bitmap saveBitmap;
    /** A picked background photo only replaces the background (no edit state is kept). */
    public static boolean applyBgOnly = false;
    /** Gallery extra: whether the camera tile shows. */
    public static String showCameraKey = "isShowCamera?";
    /** The flavour with the full one-picture tool set; this app's flavour is not it. */
    public static String fullVariant = "full";
    /** Extra pixels frame pieces reach past the canvas edge, so no seam shows. */
    public static float frameOffset = 2f;
    /** Locked stickers are being edited (their border shows and they may grow freely). */
    public static boolean editMode = false;
    /** Collage cells pinch-zoom freely (0.3x to 3x) instead of keeping the cell covered. */
    public static boolean useSimpleScale = false;
    /** Collage cell pictures may also be rotated with two fingers. */
    public static boolean freeTransform = false;
    public static float maxShowWidth;
    public static float maxWidthRef;
    /** The picture a result-editor tool screen works on (AppConfig.pendingBitmap, sourceBitmap). */
    public static Bitmap pendingBitmap;
    /** The flavor with every sticker-canvas tool (add sticker, add DIY); this app's own flavor. */
    public static String fullFlavor = "squarequicklite";
    /** The filter screen shows its third tab, glitch and distortion effects, with the compare button (SquareQuick does). */
    public static boolean showGlitchMenu = true;
    /** Filter list groups get 2 dp corners instead of 6 dp. */
    public static boolean smallCornerStyle = false;
    /** Brush-mode pack pages also show the last sticker banner. */
    public static boolean showAllTabs;
    /** BitmapLoader key of the result editor's current image (AppConfig.bitmapKey, textBitmapKey, defaultImage). */
    public static String bitmapKey = "edit_bitmap";
    /** Mirror the preview when a screen gets the "type" extra; off in this app. */
    public static boolean canFlipBg = false;
    /** The text editor's result keeps the background picture's own size (AppConfig.useBgBitmapSize). */
    public static boolean useBgBitmapSize = true;
    /** A font whose file name marks it as Japanese ("jp"/"japan"/"ja_"): the font list shows a Japanese sample. */
    public static boolean isJapaneseFont(String fontName) {
        if (fontName == null) return false;
        String name = fontName.toLowerCase();
        return name.contains("jp") || name.contains("japan") || name.startsWith("ja_") || name.endsWith("_ja");
    }
    /** This program is SquareQuick Lite: the gallery opens its QuickLiteTemplateActivity editor. */
    public static boolean isQuickLite = true;
    /** The SquareQuick lite variant (also read as unusedFlagY): the simple background picker order (white, black, picker, blur, mosaic, ...), the swatch colours, and no selection of a new DIY sticker. */
    public static boolean simpleBgMode = true;
    /** A premium user sees no ad locks. */
    public static boolean isPremium;
    /** Size of the background bitmaps tiled from pattern images (the screen size, set in init()). */
    public static float bgWidth;
    public static float bgHeight;
    /** Start-up timer value the pro screen reads in onStart (BuyProLiteActivity.readStartupValue). */
    public static float defaultDuration;
    /** Widest a text sticker is rendered, in px. */
    public static float maxTextWidth = 2048;
    public static boolean aboveMarshmallow;
    public static float baseSize;
    public static int memoryClass;
    public static int maxImageCount;
    public static boolean lowMemory;
    public static boolean midMemory;
    public static boolean highMemory;
    public static boolean isLite;
    public static boolean isBuyAd;
    public static boolean emergingMarket;
    public static boolean premiumMarket;
    public static String versionName;
    public static int autoImageSize;
    public static int defaultStickerVersion = 0;
    public static String refreshLocalItem = "";
    public static boolean stickerRefreshPending;
    public static String freeFlavor = "free";
    public static String flavor = "squarequicklite";
    public static boolean popupDisabled;
    public static boolean popupNeedsKitKat;
    public static String fotoCollagePath = "photocollage";
    public static String collageMakerPath = "collagemaker";
    public static String photoEditorPath = "photoeditor";
    public static String inSquarePath = "quicksquarenew";
    public static String squareQuickPath = "SquareQuick";
    public static String defaultPath = "";
    private static AppHelper instance;

    public static AppHelper getInstance() {
        if (instance == null) {
            instance = new AppHelper();
        }
        return instance;
    }

    /**
     * Sets the app-wide values the screens read from the application context: the app name (by
     * package), the display density and the default typefaces. appContext must be set first.
     */
    public static void init() {
        String packageName = appContext.getPackageName();
        if (packageName.equals("mobi.alriro.fotocollage")) {
            currentAppName = appNameFotoCollage;
        } else if (packageName.equals("xyz.youworkshop.collagemaker")) {
            currentAppName = appNameCollageMaker;
        } else if (packageName.equals("piccollage.collagemaker.photoeditor")) {
            currentAppName = appNamePhotoEditor;
        } else if (packageName.equals("mobi.alriro.quicksquarenew")) {
            currentAppName = appNameInSquare;
        } else {
            currentAppName = appNameSquareQuick;
        }
        density = appContext.getResources().getDisplayMetrics().density;
        bgWidth = appContext.getResources().getDisplayMetrics().widthPixels;
        bgHeight = appContext.getResources().getDisplayMetrics().heightPixels;
        if (mainTypeface == null) mainTypeface = Typeface.DEFAULT;
        if (bodyTypeface == null) bodyTypeface = Typeface.DEFAULT;
        if (titleTypeface == null) titleTypeface = Typeface.DEFAULT_BOLD;
    }

    /**
     * The crash log that the feedback mail attaches: <external storage><app folder>.log/<name>,
     * one name per app.
     */
    public static File getLogFile() {
        String name = "crash_default.log";
        if (appNameCollageMaker.equals(currentAppName)) {
            name = "crash_yc.log";
        } else if (appNameFotoCollage.equals(currentAppName)) {
            name = "crash.log";
        } else if (appNameInSquare.equals(currentAppName)) {
            name = "crash_in.log";
        } else if (appNamePhotoEditor.equals(currentAppName)) {
            name = "crash_pe.log";
        } else if (appNameSquareQuick.equals(currentAppName)) {
            name = "crash_sql.log";
        }
        return new File(Environment.getExternalStorageDirectory().getPath() + SessionCache.getAppFolder() + ".log/" + name);
    }

    /**
     * Appends one line to the crash log; a failure to write is only printed.
     */
    public synchronized void log(String msg) {
        try {
            File file = getLogFile();
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            FileWriter writer = new FileWriter(file, true);
            writer.write(msg + "\r\n");
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static boolean isRtl;
    public static float scale;
    public static Typeface mainTypeface;
    public static Typeface bodyTypeface;
    public static Typeface titleTypeface;
    public static int zoomScaleFit;

    public static Context appContext;

    public static boolean canClick = true;

    public static boolean isReady = true;

    public static Bitmap cachedBitmap;
    public static Bitmap cachedBitmapAlt;

    public static float density;

    /**
     * Comma-separated IDs with no spaces; anything that splits this string relies on that format.
     */
    public static String stickerIds ="344,345,346,347,348,349,350,351,352,353,354,355,356,357,358,359,360,361,362,363,364,365,366,367,368,369,370,371,372,401,402,403,404,405,406,407,408,409,410,411,412,413,414,415,416,417,418";

    public static String tempSaveDir = "/temp_save/";
    public static String savePathKey = "savepath";

    public static String diyStickerDir = "/.diysticker";

    public static String historyStickerDir = "/.history_sticker";
    public static String smallDiyStickerDir = "/.diysticker_small";

    public static String adjustPicFileName = "fotocollagepic_adjust.jpg";
    private static SessionCache sessionCache;
    public static String appNameFotoCollage = "FotoCollage";
    public static String appNameCollageMaker = "CollageMaker";
    public static String appNameInSquare = "InSquare";
    public static String appNamePhotoEditor = "PhotoEditor";
    public static String appNameSquareQuick = "SquareQuick";
    public static int smallImageSize =1024;
    public static int largeImageSize =2048;

    public static String onePicCacheName ="onpic_cacheone";

    public static String mixMode = "mix";
    public static String maxMode = "max";
    public static String autoMode = "auto";

    public static String saveFolderName = "save";

    public static String assetUrlPrefix = "file:///android_asset/";
    public static String defaultFontName = "default";
    public static String defaultThemeName = "default";
    public static String currentFileName;
    public static String currentAppName;

    public static int defaultPageCount = 10;
    public static int defaultColumnCount = 7;
    public static int defaultRowCount = 11;

    /**
     * The trailing '?' is part of each key. openGallery writes the same literal as isCollageKey,
     * so change both together.
     */
    public static String isCollageKey ="iscollage?";
    public static String isDiyKey ="isdiy?";
    public static String isOnePicKey ="isOnepic?";
    public static String isLongPicKey ="islongpic?";
    public static String isMultiPicKey ="isMultipic?";
    public static String isOnePicNewKey ="isOnepicNew?";

    /**
     * Both bounds are exclusive and default to 0, so with no remote values the window is empty.
     * Any exception thrown here reaches the catch in isBuyProUnlocked.
     */
    private static boolean isInPromoWindow(long time){
        long promoStartTime = (long) BoolPrefStore.get(appContext, "remote_config", RemoteConfigKeys.collagemakerHolidayProStart, 0L);
        long promoEndTime = (long) BoolPrefStore.get(appContext, "remote_config", RemoteConfigKeys.collagemakerHolidayProEnd, 0L);
        LogUtil.log("结果是 "+time);
        if (time>promoStartTime&&time<promoEndTime)
            return true;
        return false;
    }

    private static boolean isInConfigWindow(long time){
        long holidayStartTime = (long) BoolPrefStore.get(appContext, "remote_config", RemoteConfigKeys.holidayProStartKey, 0L);
        long holidayEndTime = (long) BoolPrefStore.get(appContext, "remote_config", RemoteConfigKeys.holidayProEndKey, 0L);
        if (time>holidayStartTime&&time<holidayEndTime)
            return true;
        return false;
    }

    /**
     * 不同应用此处是否返回ture不同
     */
    public static boolean isBuyProUnlocked(){
        // currentAppName must be set before this runs; if it is null, equals() throws a
        // NullPointerException. App names not listed here always get false.
        if(currentAppName.equals(appNameFotoCollage)){
            try {
                // FotoCollage needs the holiday flag and the config window. CollageMaker uses only
                // the promo window. Any failure counts as locked.
                if((boolean) BoolPrefStore.get(appContext, "remote_config", RemoteConfigKeys.holidayPro, false)) {
                    if(isInConfigWindow(System.currentTimeMillis())) return true;
                    return false;
                }else
                    return false;
            }catch (Exception e){
                e.printStackTrace();
                return false;
            }
        }
        if(currentAppName.equals(appNameCollageMaker)){
            try {
                if(isInPromoWindow(System.currentTimeMillis())) return true;
                return false;
            }catch (Exception e){
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }
    public static Context secondaryContext;


    public static boolean addFilterFlag = false;
    public static float scaleUpDown;
    public static float scalePadding;
    public static float scaleRatio;
    public static boolean orientationVertical = false;
    public static boolean orientationFlag =false;
    public static int largeTextSize = 16;
    public static int smallTextSize = 12;
    /**
     * Kept distinct from requestCode so results from the two kinds of request can be told apart.
     */
    public static int otherRequestCode = 5511;
    public static int requestCode = 5510;

    public static String addFilterKey="add_filter";
    public static String addOverlayKey="add_overlay";
    public static String addTextStickerKey="add_textsticker";
    public static String addSnapTextKey="ADD_snap_text";
    public static String addStickerKey="add_sticker";
    public static String addBlurKey="add_blur";
    public static String addMirrorKey="add_mirror";//镜像
    public static String addPaintKey="add_paint";//画笔
    public static float zoomScale;
    public static float zoomScaleAlt;
    public static float zoomScaleAF =1.0F;
    public static float zoomScaleAF_F =1.0F;
    public static boolean isOpenAutoDiy =true ;
    public static boolean temporaryFix = false;
    public static boolean showCollage =false;
    public static int thumbSide = 250;
    public static int maxSide = 2048;
    /**
     * These are computed once, when the class loads: maxHalf = 1024 and maxRatio7 = 1433 (2048 *
     * 0.7 = 1433.6, truncated). Reassigning maxSide later does not update them or the _mulit
     * copies.
     */
    public static int maxHalf = (int) (maxSide*0.5f);
    public static int maxRatio7 = (int) (maxSide*0.7f);
    public static int maxSide_mulit = maxSide;
    public static int maxHalf_mulit = maxHalf ;
    public static boolean threeD = false;
    public static boolean isMixMode = false;
    public static boolean isMaxMode = false;
    public static boolean longPic = false;
    public static boolean isMulti = false;
    public static Bitmap tempBitmap;
    public static int newMobanVerson;
    public static boolean isHomeStart =false;
    public static String homeStartKey="homeStart";

    /**
     * Uses the static density, which is 0 until assigned, and truncates toward zero: 10dp at
     * density 2.75 gives 27.
     */
    public static int dipToPx(Context context,float dip) {
        return (int) (dip * density);
    }

    public static int dipToPx(float dip) {
        return (int) (dip * density);
    }

    public static <T> T fromJson(String json, Type type) {
        return new Gson().fromJson(json, type);
    }

    /**
     * The result returns with requestCode 5510. A missing class is only logged, and nothing
     * starts.
     */
    public static void startActivityByClassName(Activity activity, String name) {
        try {
            Class clz = Class.forName(name);
            activity.startActivityForResult(new Intent(activity, clz),requestCode);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * context must be an Activity, or the cast throws a ClassCastException.
     */
    public static void openGallery(Context context){
        try {
            Intent intent = new Intent(context,Class.forName("com.example.module_gallery.GalleryActivity"));
            intent.putExtra("iscollage?",true);
            ((Activity)context).startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
    public static void openShop(Context context,int status){
        try {
            Intent intent = new Intent(context,Class.forName("com.example.module_shop.shop.activity.ShopActivity"));
            intent.putExtra("isFinish",true);
            intent.putExtra("status",status);
            ((Activity)context).startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param name  ->  具体的Activity
     */
    public static void startActivityByName(Context context, String name) {
        Intent intent = new Intent();
        try {
            intent.setClass(context, Class.forName(name));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Whenever the second callback runs, it replays the same animation while owner is still
     * visible. The loop stops once owner is hidden, and a null owner means it plays only once.
     */
    public static void animateImageIn(View owner,ImageView target, int srcRes) {
        FrameAnimation.playAnimation(srcRes, target, new Runnable() {
            @Override
            public void run() {

            }
        }, new Runnable() {
            @Override
            public void run() {
                if (owner != null && owner.getVisibility() == View.VISIBLE) {
                    animateImageIn(owner,target, srcRes);
                }
            }
        });
    }

    // 防止重复点击，500 毫秒内只允许一次
    public static boolean tryAcquireClick() {
        if (canClick) {
            canClick = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    canClick = true;
                }
            }, 500);
            return true;
        }
        return false;
    }

    public static boolean isActivityFinished(Activity activity) {
        // isDestroyed() exists only from API 17. Because && binds tighter than ||, that check runs
        // only on 17 and above.
        return activity == null || activity.isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }

    public static void openBuyPro(Activity activity){
        // The click lock is taken even when currentAppName matches none of the branches below, so
        // nothing opens but further clicks are blocked for 500 ms.
        if(!tryAcquireClick()){
            return;
        }

        if(currentAppName.equals(appNameFotoCollage)){
            if(isBuyProUnlocked()){
                startActivityByClassName(activity, "com.example.module_sub.BuyProHolidayActivity");
                activity.overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
            }else {
                startActivityByClassName(activity, "mobi.alriro.fotocollage.BuyProActivity");
                activity.overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
            }
        }else if(currentAppName.equals(appNameCollageMaker)){
            if(isBuyProUnlocked()){
                startActivityByClassName(activity, "com.example.module_sub.BuyProHolidayActivity");
                activity.overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
            }else {
                startActivityByClassName(activity, "xyz.youworkshop.collagemaker.SubActivity");
                activity.overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
            }
        }else if(currentAppName.equals(appNameInSquare)){
            startActivityByClassName(activity, "mobi.alriro.quicksquarenew.SubActivity2");
            activity.overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
        }else if(currentAppName.equals(appNamePhotoEditor)){
            startActivityByClassName(activity, "piccollage.collagemaker.photoeditor.activity.SubActivity2");
            activity.overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
        }else if(currentAppName.equals(appNameSquareQuick)){
            startActivityByClassName(activity, "nocrop.photoeditor.squarequick.BuyProLiteActivity");
            activity.overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
        }
    }



    /**
     * Returns null when the class is absent, so callers must check for it.
     */
    public static Class<?> loadClass(String path) {
        try {
            return Class.forName(path);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 按 shift-jis 编码判断文字是否为双字节字符
    public static boolean isDoubleByteText(String text) {
        try {
            if (TextUtils.isEmpty(text))
                return false;
            int length = text.getBytes("shift-jis").length;
            return length >= text.length()*2;
        }
        catch (UnsupportedEncodingException e) { }
        return false;
    }

    public static void initInstance(){
        // Discards any existing cache; getSessionCache creates one lazily only if none exists.
        sessionCache = new SessionCache();
    }

    public static SessionCache getSessionCache(){
        if (sessionCache == null) {
            sessionCache = new SessionCache();
        }
        return sessionCache;
    }

    /**
     * @param source 读取的路径
     */
    public static String readFileAsString(String source) {
        // Appends "\n" after every line, including the last, so "\r\n" endings come back as "\n".
        // The default charset is used. A missing file or a read error yields whatever was read so
        // far, or "".
        String content = "";
        try {
            InputStream instream = new FileInputStream(source);
            InputStreamReader inputreader = new InputStreamReader(instream);
            BufferedReader buffreader = new BufferedReader(inputreader);
            String line = "";
            while ((line = buffreader.readLine()) != null) {
                content += line + "\n";
            }
            instream.close();
        } catch (FileNotFoundException e) {
            LogUtil.logWithTag("TestFile", "The File doesn't not exist.");
        } catch (IOException e) {
            LogUtil.logWithTag("TestFile", e.getMessage());
        }
        return content;
    }

    public static File getFilesDirectory() {
        return appContext.getFilesDir();
    }


    public static boolean isSmallScreen() {
        // The 720 px width limit is inclusive.
        return DensityUtils.getScreenWidth(appContext) <= 720;
    }

    public static int getMaxSideLength(){
        return maxSide;
    }

    public static void showFloatingStickers(Activity activity) {

        int[] images = new int[] {
                R.mipmap.c1,
                R.mipmap.c2,
                R.mipmap.c3,
                R.mipmap.c4,
                R.mipmap.c5,
                R.mipmap.c6,
                R.mipmap.c7,
                R.mipmap.c8,
                R.mipmap.c9,
                R.mipmap.c10
        };
        int totalStickerCount = 100;
        // Integer division based on the array size: with ten images, type = 10 and each
        // constructor gets 100 / 10 / 2 = 5. With 30 images these would be 3 and 1.
        int type = totalStickerCount / images.length;

        int screenWidth = DensityUtils.getScreenWidth(activity);
        int screenHeight = DensityUtils.getScreenHeight(activity);

        // For example, a screen 1920 px tall gives 640.
        int topRowHeight = screenHeight / 3;

        int suchAmountOfTimeInMillisec = 4000;
        // Each image creates three instances that differ only in their angle ranges and first two
        // coordinates: screenWidth + 100, -100, and screenWidth / 2 with -500.
        for (int image : images) {
            new ParticleSystem(activity, totalStickerCount / images.length / 2, image, suchAmountOfTimeInMillisec)
                    .setSpeedModuleAndAngleRange(0.12F, 0.4F, 190, 260)
                    .setRotationSpeed(new Random().nextInt(360))
                    .setAcceleration(0.0003f, 90)
                    .emit(screenWidth + 100, topRowHeight, type, suchAmountOfTimeInMillisec);
            new ParticleSystem(activity, totalStickerCount / images.length / 2, image, suchAmountOfTimeInMillisec)
                    .setSpeedModuleAndAngleRange(0.12F, 0.4F, 280, 350)
                    .setRotationSpeed(new Random().nextInt(360))
                    .setAcceleration(0.0003f, 90)
                    .emit(-100, topRowHeight, type, suchAmountOfTimeInMillisec);
            new ParticleSystem(activity, totalStickerCount / images.length / 2, image, suchAmountOfTimeInMillisec)
                    .setSpeedModuleAndAngleRange(0.12F, 0.4F, 45, 135)
                    .setRotationSpeed(new Random().nextInt(360))
                    .setAcceleration(0.0003f, 90)
                    .emit(screenWidth / 2, -500, type, suchAmountOfTimeInMillisec);
        }
    }

}
