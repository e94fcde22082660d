/*
 * Converts dp and sp to pixels and reports the screen size, mostly by passing calls on to
 * DensityUtils.
 */
package mobi.alriro.lib.sysutillib;

import android.content.Context;

import midatix.github.com.base_libs.Utils.screen.DensityUtils;

/** The old library's screen helper: the callers' names over Utils.screen.DensityUtils. */
public class ScreenInfoUtil {

    public static int dip2px(Context context, float dip) {
        return DensityUtils.dipToPx(context, dip);
    }

    public static int sp2px(Context context, float sp) {
        // Scales sp by the user's font scale and adds 0.5 so the cast rounds to nearest. For
        // example, 13 sp at a scaled density of 1.5 gives 19.5 + 0.5 = 20 px.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int screenWidth(Context context) {
        return DensityUtils.getScreenWidth(context);
    }

    public static int screenHeight(Context context) {
        return DensityUtils.getScreenHeight(context);
    }

    public static int screenHeightDp(Context context) {
        // Pixel height divided by density, truncated: 1920 px at density 3 gives 640 dp.
        return (int) (DensityUtils.getScreenHeight(context) / context.getResources().getDisplayMetrics().density);
    }

    public static boolean HasSoftKeys(Context context) {
        return DensityUtils.hasSoftKeys(context);
    }
}
