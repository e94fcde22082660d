package midatix.github.com.base_libs.bitmap.storage.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import core.app.base.lib.tools.PathUtils;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.Utils.PrefUtils;

/**
 * Writes a bitmap to a file on a background thread.
 */
public class BitmapSaver {

    /** After the share screen's save: open the saved picture (its "more" target). */
    public static boolean viewAfterSave;
    /** After the share screen's save: send the saved picture to the chosen app. */
    public static boolean shareToTarget;

    /**
     * Saves into the location's folder at the output size chosen in the settings (OUTSIZE_INT, the
     * longer side; a smaller picture keeps its size), named "<app folder>_<date and time>".
     */
    public static void save(Context context, Bitmap bitmap, SaveLocation location,
                            Bitmap.CompressFormat format, SaveCallback callback) {
        String folder = PathUtils.getFolderName(context.getPackageName());
        String dir = (String) BoolPrefStore.get(context, AppHelper.saveFolderName, AppHelper.savePathKey,
                Environment.getExternalStorageDirectory().getPath() + "/" + folder);
        Calendar calendar = Calendar.getInstance();
        String fileName = folder + "_" + calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) + 1)
                + calendar.get(Calendar.DAY_OF_MONTH) + calendar.get(Calendar.HOUR_OF_DAY)
                + calendar.get(Calendar.MINUTE) + calendar.get(Calendar.SECOND) + calendar.get(Calendar.MILLISECOND)
                + (format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg");
        save(context, scaleToOutSize(context, bitmap), dir, fileName, format, callback);
    }

    /** The picture with its longer side brought down to the OUTSIZE_INT setting. */
    public static Bitmap scaleToOutSize(Context context, Bitmap bitmap) {
        int size = PrefUtils.getInt(context, PrefUtils.PrefKey.OUTSIZE_INT, AppHelper.largeImageSize);
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (size <= 0 || longer <= size) {
            return bitmap;
        }
        float scale = (float) size / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * Compresses bitmap into dir/fileName (quality 100) on a new thread and reports the file's
     * path and file uri, or the failure, on that thread.
     */
    public static void save(Context context, final Bitmap bitmap, final String dir, final String fileName,
                            final Bitmap.CompressFormat format, final SaveCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File folder = new File(dir);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                File file = new File(folder, fileName);
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    if (!bitmap.compress(format, 100, out)) {
                        throw new IOException("compress failed: " + file);
                    }
                    out.flush();
                    out.close();
                    out = null;
                    callback.onSuccess(file.getAbsolutePath(), Uri.fromFile(file));
                } catch (Exception e) {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                    callback.onFailure(e);
                }
            }
        }).start();
    }
}
