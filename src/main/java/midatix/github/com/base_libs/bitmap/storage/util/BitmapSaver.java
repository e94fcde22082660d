package midatix.github.com.base_libs.bitmap.storage.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap to a file on a background thread.
 */
public class BitmapSaver {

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
