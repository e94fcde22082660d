/*
 * Builds Intents that open an app's Play Store page and starts one. openStore checks whether the
 * store app is installed, then starts either a market intent pinned to that app or an unpinned one
 * with FLAG_ACTIVITY_NEW_TASK. If starting it throws, openStore retries with the https store page,
 * and errors from that retry are swallowed.
 */
package midatix.github.com.base_libs.Vector2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import midatix.github.com.base_libs.store.PlayStore;

public class StoreIntents {
    public static String APP_INTENT_TAG = "AppIntent";

    public static Intent buildMarketIntent(String packgeName) {
        // setPackage restricts resolution to the store app, so starting this intent throws
        // ActivityNotFoundException when that app is absent.
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + packgeName));
        intent.setPackage(PlayStore.PACKAGE_NAME);
        return intent;
    }

    public static Boolean isPackageInstalled(Context context, String packageName) {
        Boolean value;
        if (packageName == null) {
            return Boolean.valueOf(false);
        }
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed; the
            // empty catch leaves packageInfo null, so the method returns false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo != null) {
            value = true;
        } else {
            value = false;
        }
        return value;
    }

    public static Intent buildMarketIntentNewTask(String packgeName) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + packgeName));
        // No package is set, so any app that handles market: URIs may answer; NEW_TASK lets a
        // non-Activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void openStore(Context context, String packgeName) {
        try {
            if (isPackageInstalled(context, PlayStore.PACKAGE_NAME)) {
                context.startActivity(buildMarketIntent(packgeName));
            } else {
                context.startActivity(buildMarketIntentNewTask(packgeName));
            }
        } catch (Exception e) {
            // Fall back to the web store page
            try {
                context.startActivity(buildWebStoreIntent(packgeName));
            } catch (Throwable th2) {
            }
        } catch (Throwable th) {
            // Errors that are not Exceptions take the same web fallback, so nothing escapes
            // openStore.
            try {
                context.startActivity(buildWebStoreIntent(packgeName));
            } catch (Throwable th2) {
            }
        }
    }

    public static Intent buildWebStoreIntent(String packgeName) {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packgeName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
