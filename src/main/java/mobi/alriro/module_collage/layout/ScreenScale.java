/*
 * Singleton holding scale factors that map a 1000-unit design width onto the screen size.
 * initScreen must store the screen size first; createInstance then builds the instance and throws
 * if the size is unset, and getInstance returns it or throws if none was created. Width-based
 * values use scaleX = screenWidth / designWidth, and height-based values use scaleY = screenHeight
 * / designWidth, so both axes are measured against the same design width.
 */
package mobi.alriro.module_collage.layout;

import android.content.Context;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.screen.DensityUtils;

public class ScreenScale {

    public static float screenWidth = -1; //屏幕宽
    public static float screenHeight = -1; //屏幕高
    /**
     * Field initializers run before this body wherever they appear in the class, so baseSize is
     * still 50 and baseTextSize 72 when they are scaled below; each new instance scales them again
     * from those initial values.
     */
    private ScreenScale(Context context) {
        this.context = context;

        if (screenHeight == -1 || screenWidth == -1) {
            throw new IllegalStateException("没有初始化显示的范围。在onCreate() 里面调用 InitMaxShowSize()");
        }

        // smallScreen is static, so it reflects the most recently created instance; a width of 480
        // or less counts as small.
        smallScreen = ScreenScale.screenWidth <= 480;

        //计算比例
        initScale(context);

        // With a screen 1080 wide, scaleX is 1.08, so baseSize becomes 54 and baseTextSize 77.76.
        baseSize = scaleBaseSize(baseSize);
        baseTextSize = scaleBaseSize(baseTextSize);

        if (context.getResources().getConfiguration().isLayoutSizeAtLeast(android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE)) {
            DensityUtils.dipToPx(context, 50f);
        }
    }

    public static float designWidth = 1000; //设计的版面宽
    private float width, height;
    private float scaleX = 1;
    private float scaleY = 1;

    public float getBaseSize() {
        return baseSize;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }


    public float scaleToDesign(float pi, float scrollOutWidth) {
        return pi * (scrollOutWidth / designWidth);
    }

    /**
     * Static and independent of any instance: 50 scaled with ratioW 2000 and ratioH 1000 gives
     * 100.
     */
    public static float scaleByRatio(float pi, float ratioW, float ratioH) {
        return pi*(ratioW / ratioH);
    }

    /**
     * 计算X轴的缩放比例
     */
    public static float computeWidthScale(Context context) {
        // Returns the inverse of scaleX, the design width over the display's pixel width, so a
        // 1080-pixel display gives about 0.926; it reads the live display metrics rather than the
        // size stored by initScreen.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        float newScale = Float.valueOf("" + outMetrics.widthPixels);
        float scale = designWidth / newScale;

        return scale;
    }

    /**
     * 计算Y轴的放大比例
     */
    public static float computeHeightScale(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // The height is also divided into designWidth, so a 1920-pixel display gives about 0.52.
        float newScale = Float.valueOf("" + outMetrics.heightPixels);
        float scale = designWidth / newScale;

        return scale;
    }

    /**
     * Must run before createInstance; it also publishes the width to AppHelper's maxShowWidth and
     * maxWidthRef.
     */
    public static void initScreen(float screenWidth, float screenHeight) {
        ScreenScale.screenWidth = screenWidth;
        ScreenScale.screenHeight = screenHeight;
        AppHelper.maxShowWidth = screenWidth;
        AppHelper.maxWidthRef = screenWidth;
    }

    public float scaleBaseSize(float baseSize) {
        return baseSize * this.scaleX;
    }

    public float scaleYValue(float pi) {
        return pi * this.scaleY;
    }

    public float scaleXValue(float pi) {
        return pi * this.scaleX;
    }

    /**
     * Scales the rect in place with the factors passed in, not with the instance's own scaleX and
     * scaleY.
     */
    public void scaleRect(RectF rect, float scaleX, float scaleY) {
        rect.left = multiply(rect.left, scaleX);
        rect.right = multiply(rect.right, scaleX);
        rect.top = multiply(rect.top, scaleY);
        rect.bottom = multiply(rect.bottom, scaleY);
    }

    public float multiply(float piClipLeft, float scaleX) {
        return piClipLeft * scaleX;
    }

    //单例实例
    private static ScreenScale instance;

    private Context context;
    private float baseSize = 50;
    private float baseTextSize = 72;
    private static boolean smallScreen;

    /**
     * 创建单例,供全局使用
     */
    public static ScreenScale createInstance(Context context) {
        // Each call with a non-null context replaces the instance and recomputes the scales from
        // the current screen size; a null context just returns the existing instance, which may be
        // null.
        if (context != null) {
            instance = new ScreenScale(context);
        }

        return instance;
    }

    public static ScreenScale getInstance() {
        if (instance == null) {
            throw new NullPointerException("没有调用 CreateSingleton()");
        }
        return instance;
    }

    private void initScale(Context context) {
        width = screenWidth;
        height = screenHeight;

        // Both factors divide by designWidth, so a 1080 by 1920 screen gives scaleX 1.08 and
        // scaleY 1.92.
        scaleX = ScreenScale.screenWidth / ScreenScale.designWidth;
        scaleY = ScreenScale.screenHeight / ScreenScale.designWidth;
        scaleY = ScreenScale.screenHeight / ScreenScale.designWidth;
        Log.i("MyData", width + " | " + height + " | " + scaleX + " | " + scaleY);
    }

}
