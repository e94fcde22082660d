/*
 * Holds, as a static singleton, the sizes a collage uses. Layout values on a fixed 1000-unit scale
 * become screen pixels through screenScale. InitMaxShowSize must run before CreateSingleton, which
 * otherwise throws, and getSingleton throws until an instance exists. The main constructor fits a
 * box of the requested width/height ratio into the display area, less an allowance for a
 * navigation bar.
 */
package mobi.alriro.newsticker.collagelib;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;

import midatix.github.com.base_libs.Utils.screen.DensityUtils;

public class CollageConfig {

    // 布局的默认尺寸
    public static float LayoutSize = 1000;
    // 点击控制点的触敏范围
    public static final int TouchOffset = 36;
    // 当前唯一实例
    private static CollageConfig collageConfig = null;
    // 当前的关联内容上下文
    private Context context;
    // 当前屏幕大小
    private float screenWidth;
    private float screenHeight;
    // 自适应缩放系数
    private float screenScale = 1.0f;
    // 当前是否是小的分辨率
    private static boolean isMinScreen = false;
    // 布局最小像素
    private float layoutMinSize = 50f;
    // 图片之间的最小距离
    private float otherMinDistance = 72f;

    //最大展示的宽度
    private static float MaxShowWidth = -1;
    //最大展示的高度
    private static float MaxShowHeight = -1;

    private CollageConfig(Context context, float imageWidthHeightFactor) {

        this.context = context;

        if (MaxShowHeight == -1 || MaxShowWidth == -1) {
            throw new IllegalStateException("没有初始化显示的范围。在onCreate() 里面调用 InitMaxShowSize()");
        }

        isMinScreen = MaxShowWidth <= 480;

        layoutMinSize = layout2screen(layoutMinSize);
        otherMinDistance = layout2screen(otherMinDistance);

        int navHeight = 0;
        // 50 dp is reserved when the device has soft keys.
        if (DensityUtils.hasSoftKeys(context)) {
            navHeight = DensityUtils.dipToPx(context, 50);
        }
        Log.i("MyData", "soft " + navHeight);

        float showHeight = MaxShowHeight ;
        showHeight -= navHeight;
        float showWidth = MaxShowWidth;
        // A ratio of 1 gives a square of the shorter side. Example: 1080 wide by 1700 high gives
        // 1080x1080.
        if (imageWidthHeightFactor == 1) {
            float w;
            if (showHeight > showWidth) {
                w = showWidth;
            } else {
                w = showHeight;
            }
            screenWidth = w;
            screenHeight = w;
        } else {
            // Example: 1080 by 1600 has a ratio of 0.675. A factor of 0.5 is smaller, so the box
            // fits the height at 800x1600; a factor of 1.5 fits the width at 1080x720.
            if (imageWidthHeightFactor < showWidth / showHeight) {
                // 按高度适合
                screenHeight = showHeight;
                screenWidth = showHeight * imageWidthHeightFactor;
            } else {
                //按宽度适合
                screenWidth = showWidth;
                screenHeight = showWidth / imageWidthHeightFactor;
            }
        }
        // Scale is taken from the height only. Example: a height of 720 gives 0.72, so a layout
        // value of 500 maps to 360 px.
        screenScale = screenHeight / LayoutSize;


    }

    //设置默认初始化配置
    @Deprecated
    private CollageConfig(Context context) {
        // Sizes a square from the screen height minus fixed dp allowances for controls, an ad
        // strip (90 dp on screens wider than 500 dp, else 50 dp) and soft keys.
        this.context = context;
        isMinScreen = DensityUtils.getScreenWidth(context) <= 480;

        layoutMinSize = layout2screen(layoutMinSize);
        otherMinDistance = layout2screen(otherMinDistance);

        //广告高度
        int adHeight;
        if (DensityUtils.getScreenWidthDp(context) > 500) {
            adHeight = DensityUtils.dipToPx(context, 90);
        } else {
            adHeight = DensityUtils.dipToPx(context, 50);
        }


        int showHeight = 0;
        int navHeight = 0;
        if (DensityUtils.hasSoftKeys(context)) {
            navHeight = DensityUtils.dipToPx(context, 50);
        }


        // Only these three package names set showHeight; for any other package it stays 0 before
        // the soft-key allowance is subtracted.
        if ("mobi.alriro.fotocollage".equals(context.getPackageName())) {
            if (isMinScreen()) {
                showHeight = DensityUtils.getScreenHeight(context) - DensityUtils.dipToPx(context, 153) - adHeight;
            } else {
                showHeight = DensityUtils.getScreenHeight(context) - DensityUtils.dipToPx(context, 190) - adHeight;
            }

        } else if ("club.magicphoto.squarequicknew".equals(context.getPackageName())) {
            if (isMinScreen()) {
                showHeight = DensityUtils.getScreenHeight(context) - DensityUtils.dipToPx(context, 153) - adHeight;
            } else {
                showHeight = DensityUtils.getScreenHeight(context) - DensityUtils.dipToPx(context, 190) - adHeight;
            }

        } else if ("club.magicphoto.quicksquare".equals(context.getPackageName()))  {
            if (isMinScreen()) {
                showHeight = DensityUtils.getScreenHeight(context) - DensityUtils.dipToPx(context, 153) - adHeight;
            } else {
                showHeight = DensityUtils.getScreenHeight(context) - DensityUtils.dipToPx(context, 190) - adHeight;
            }


        }

        showHeight = showHeight - navHeight;

        // The square side ends up as the smaller of the screen width and showHeight.
        int w = DensityUtils.getScreenWidth(context);
        float maxSize;
        if (showHeight > w) {
            screenHeight = screenWidth;
            maxSize = DensityUtils.getScreenWidth(context);
        } else {
            screenHeight = showHeight;
            screenWidth = showHeight;
            maxSize = showHeight;
        }
        screenWidth = maxSize;
        screenHeight = maxSize;
        screenScale = screenHeight / LayoutSize;
    }


    public static CollageConfig CreateSingleton(Context context, float imageWidthHeightFactor) {
        // With a null context, the previous instance is kept and returned, which may be null.
        if (context != null) {
            collageConfig = new CollageConfig(context, imageWidthHeightFactor);
        }
        return collageConfig;
    }

    public static CollageConfig getSingleton() {
        if (collageConfig == null) {
            throw new NullPointerException("没有调用 CreateSingleton()");
        }
        return collageConfig;
    }

    public static void InitMaxShowSize(int width, int height) {
        MaxShowWidth = width;
        MaxShowHeight = height;
    }


    public float layout2screen(float layout) {
        return layout * screenScale;
    }

    public float layout2screen(float layout, float screenMax) {
        float scal = screenMax / LayoutSize;
        return layout * scal;
    }

    /**
     * Multiplies by outMaxValue/screenMaxValue. Example: (100, 2000, 1000) returns 200.
     */
    public static float screen2out(float screenValue, float outMaxValue, float screenMaxValue) {
        float scalOut = outMaxValue / screenMaxValue;
        return screenValue * scalOut;
    }

    public float scalingValue(float value, float scaling) {
        return value * scaling;
    }

    /**
     * scaleX applies to left and right, scaleY to top and bottom.
     */
    public void scalingRectF(RectF rectF, float scaleX, float scaleY) {
        rectF.left = scalingValue(rectF.left, scaleX);
        rectF.right = scalingValue(rectF.right, scaleX);
        rectF.top = scalingValue(rectF.top, scaleY);
        rectF.bottom = scalingValue(rectF.bottom, scaleY);
    }


    public static boolean isMinScreen() {
        return isMinScreen;
    }

    public float getOtherMinDistance() {
        return otherMinDistance;
    }

    public float getLayoutMinSize() {
        return layoutMinSize;
    }

    public float getScreenWidth() {
        return screenWidth;
    }

    public float getScreenHeight() {
        return screenHeight;
    }
}
