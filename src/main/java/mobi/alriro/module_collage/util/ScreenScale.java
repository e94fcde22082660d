/*
 * Converts sizes from a 1000-unit design width to the display area passed to setMaxShowSize.
 * setMaxShowSize must run before create, because the constructor throws IllegalStateException
 * while either show dimension is still -1. create replaces the shared instance, and getInstance
 * throws NullPointerException until create has succeeded. The instance methods multiply by scaleX
 * and scaleY (show size over designWidth), while the static helpers read the screen width from
 * WindowManager.
 */
package mobi.alriro.module_collage.util;

import android.content.Context;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import midatix.github.com.base_libs.Utils.AppHelper;

import java.util.Objects;

public class ScreenScale {
    private static ScreenScale instance = null;

    public static float designWidth = 1000;                // 设计时宽度，方便等比例换算需要的数值
    public static float maxShowWidth = -1;                // 最大程序显示的宽度
    public static float maxShowHeight = -1;            // 最大程序显示的高度
    /** Longest side a single picture gets on the canvas: the shorter side of the show size. */
    public static float onePicSize = -1;

    /**
     * Assigned again in the constructor through scaleWidth.
     */
    private float defaultSize = 50f;        // 显示的100%大小
    private float defaultDpi = 72;
    private float scaleX = 1;
    private float scaleY = 1;
    private float showWidth;
    private float showHeight;
    private Context context;

    private ScreenScale(Context context) {
        this.context = context;
        if (maxShowHeight != -1 && maxShowWidth != -1) {
            if (maxShowWidth < 480) {
            } else if (maxShowWidth == 480) {
            }
            defaultSize = scaleWidth(50f);        // 显示的100%大小
            defaultDpi = scaleWidth(defaultDpi);
            showWidth = maxShowWidth;
            showHeight = maxShowHeight;

            // The scaleWidth calls above run before these assignments, so they multiply by the
            // initial scaleX of 1; moving these lines up would change defaultSize and defaultDpi.
            // For a 1080 x 1920 show area, scaleX is 1.08 and scaleY is 1.92.
            scaleX = showWidth / designWidth;
            scaleY = showHeight / designWidth;
            scaleY = showHeight / designWidth;

            Log.i("MyData", showWidth + " | " + showHeight + " | " + scaleX + " | " + scaleY);
        } else {
            throw new IllegalStateException("没有初始化显示的范围。在onCreate() 里面调用 InitMaxShowSize()");
        }
    }

    /**
     * Each call with a non-null context builds a new instance and replaces the old one; with null,
     * it returns the current instance, which may be null.
     */
    public static ScreenScale create(Context context) {
        if (null != context) {
            ScreenScale.instance = new ScreenScale(context);
        }
        return ScreenScale.instance;
    }

    /**
     * Also copies the width into AppHelper.maxShowWidth and AppHelper.maxWidthRef.
     */
    public static void setMaxShowSize(float maxShowWidth, float maxShowHeight) {
        // Only instances created after this call see the new values; with a 1080 x 1920 area,
        // onePicSize becomes 1080.
        ScreenScale.maxShowWidth = maxShowWidth;
        ScreenScale.maxShowHeight = maxShowHeight;
        ScreenScale.onePicSize = Math.min(maxShowWidth, maxShowHeight);
        AppHelper.maxShowWidth = maxShowWidth;
        AppHelper.maxWidthRef = maxShowWidth;
    }


    /**
     * 获取尺寸的比例
     */
    public static float getDesignScale(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        // widthPixels becomes a Float by formatting it and parsing it back. Traced with a
        // 1080-pixel screen and a 1080 x 1920 show area: width is 1, height is 1/1920, and the
        // result is 1000 * 1920 = 1,920,000.
        Float width = Float.valueOf(outMetrics.widthPixels + "") / ScreenScale.maxShowWidth;
        Float height = width / ScreenScale.maxShowHeight;
        return ScreenScale.designWidth / height;
    }

    public static ScreenScale getInstance() {
        return Objects.requireNonNull(ScreenScale.instance, "没有调用 CreateSingleton()");
    }

    /**
     * Gives design units per screen pixel: a 1080-pixel-wide screen yields 1000 / 1080, about
     * 0.926. This value does not depend on the show size.
     */
    public static float getScaleFromScreen(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        Float width = Float.valueOf(outMetrics.widthPixels + "");
        return ScreenScale.designWidth / width;
    }


    public float getDefaultSize() {
        return defaultSize;
    }

    public float getShowHeight() {
        return showHeight;
    }

    public float getShowWidth() {
        return showWidth;
    }

    /**
     * Converts design units to show-width pixels: with scaleX 1.08, 50 becomes 54. scaleWidthValue
     * computes the same thing.
     */
    public float scaleWidth(float x) {
        return x * scaleX;
    }

    /**
     * Scales by an explicit reference size instead of scaleX: x = 50 and r = 540 give 27.
     */
    public float scaleByRatio(float x, float r) {
        return x * (r / ScreenScale.designWidth);
    }

    /**
     * scaleY is the show height over designWidth, so both axes are measured against the same 1000
     * units.
     */
    public float scaleHeight(float y) {
        return y * scaleY;
    }

    public float scaleWidthValue(float value) {
        return value * scaleX;
    }

    /**
     * Multiplies by tagentValue / newValue: arguments 10, 200 and 100 give 20. A newValue of 0
     * gives infinity or NaN under float division.
     */
    public static float ratioScale(float orignalValue, float tagentValue, float newValue) {
        return orignalValue * (tagentValue / newValue);
    }

    public float scaleValue(float orignalValue, float scale) {
        return orignalValue * scale;
    }

    /**
     * Scales the rectangle in place about the origin, so it moves as well as resizes: edges at 100
     * and 200 with widthScale 0.5 become 50 and 100.
     */
    public void scaleRect(RectF rectF, float widthScale, float heightScale) {
        rectF.left = scaleValue(rectF.left, widthScale);
        rectF.right = scaleValue(rectF.right, widthScale);

        rectF.top = scaleValue(rectF.top, heightScale);
        rectF.bottom = scaleValue(rectF.bottom, heightScale);
    }

}
