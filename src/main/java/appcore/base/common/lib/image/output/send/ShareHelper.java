package appcore.base.common.lib.image.output.send;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;

import midatix.github.com.base_libs.Vector2.StoreIntents;
import nocrop.photoeditor.squarequick.R;

/**
 * Hands a finished picture to other apps: opens a saved picture for viewing (the system chooser)
 * and sends a bitmap with a text to one app. A bitmap is first written into the app's cache folder
 * ("share/") and passed as a content uri of the app's FileProvider (authority = package name) with
 * read permission.
 */
public class ShareHelper {

    /** Opens the saved picture with an app the user picks. */
    public static void viewImage(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_more)));
    }

    /**
     * Sends the bitmap (written as name.jpg) and the text to the app packageName; when that app is
     * not installed the user is told so.
     */
    public static void shareVia(Context context, String packageName, String name, String text, Bitmap bitmap) {
        if (!StoreIntents.isPackageInstalled(context, packageName)) {
            Toast.makeText(context, R.string.share_app_not_installed, Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = cacheUri(context, bitmap, name);
        if (uri == null) {
            Toast.makeText(context, R.string.share_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setPackage(packageName);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.share_app_not_installed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the bitmap (written as name.jpg) to an app the user picks from the system chooser;
     * with mail true only mail apps are offered.
     */
    public static void shareImage(Context context, Bitmap bitmap, String name, boolean mail) {
        Uri uri = cacheUri(context, bitmap, name);
        if (uri == null) {
            Toast.makeText(context, R.string.share_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mail ? "message/rfc822" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_more)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.share_app_not_installed, Toast.LENGTH_SHORT).show();
        }
    }

    /** The bitmap as a JPEG in the cache folder, as a FileProvider uri; null when it cannot be written. */
    public static Uri cacheUri(Context context, Bitmap bitmap, String name) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "share");
        dir.mkdirs();
        File file = new File(dir, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return FileProvider.getUriForFile(context, context.getPackageName(), file);
    }
}
