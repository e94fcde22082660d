package midatix.github.com.base_libs.Utils;

import android.widget.Toast;

/**
 * Short toasts shown through the application context (AppHelper.appContext), so any screen or
 * helper can show one without holding an activity.
 */
public class ToastUtils {

    public static void show(String text) {
        Toast.makeText(AppHelper.appContext, text, Toast.LENGTH_SHORT).show();
    }
}
