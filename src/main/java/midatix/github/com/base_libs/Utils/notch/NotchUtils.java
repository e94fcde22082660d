/*
 * Detects whether the screen has a notch. It combines several vendor-specific probes with the
 * platform DisplayCutout query, and hasNotch checks them in order, stopping at the first one that
 * reports true. The vendor probes use reflection or package features and turn any failure into
 * false or 0, so none of them throws to the caller.
 */
package midatix.github.com.base_libs.Utils.notch;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotchUtils {


    /**
     * Reads an integer system property through the hidden SystemProperties.getInt by reflection,
     * with 0 as the default. It is only attempted when the manufacturer check passes, and every
     * reflection failure is printed and leaves 0.
     */
    public static int getSystemPropertyInt(String key, Activity activity) {
        int ret = 0;
        if (isXiaomi()) {
            try {
                Class<?> SystemProperties = activity.getClassLoader()
                        .loadClass("android.os.SystemProperties");
                Method method = SystemProperties.getMethod("getInt", String.class,
                        int.class);
                // getInt is static, so invoke ignores the class object passed as its receiver.
                ret = (Integer) method.invoke(SystemProperties, new String(key),
                        new Integer(0));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static boolean isXiaomi() {
        return "Xiaomi".equals(Build.MANUFACTURER);
    }


    /**
     * The conditions short-circuit, so probes after the first true result never run. A device
     * matching none of the vendor checks falls through to the cutout query.
     */
    public static boolean hasNotch(Activity activity) {
        if (getSystemPropertyInt("ro.miui.notch", activity) == 1 || hasHuaweiNotch(activity) || hasOppoNotch(activity) || hasFtFeature(activity) || getDisplayCutout(activity) != null)
            return true;
        else return false;
    }

    /**
     * 判断是否安卓P以上刘海屏
     */
    public static DisplayCutout getDisplayCutout(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // getRootWindowInsets returns null until the decor view is attached to a window, so before
        // that this reports no cutout even on a device that has one.
        if (decorView != null && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets != null)
                return windowInsets.getDisplayCutout();
        }
        return null;
    }

    /**
     * 判断华为刘海屏
     */
    public static boolean hasHuaweiNotch(Context context) {
        boolean hasNotch = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            hasNotch = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
            hasNotch = false;
        }
        return hasNotch;
    }


    public static boolean hasOppoNotch(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean hasFtNotch(Activity activity){
        return hasFtFeature(activity);
    }

    public static boolean hasFtFeature(Context context){
        boolean hasNotch = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport",int.class);
            hasNotch = (boolean) get.invoke(FtFeature,0x00000020);
        } catch (Throwable e) {
            hasNotch = false;
        }
        return hasNotch;
    }

}
