package midatix.github.com.base_libs.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import midatix.github.com.base_libs.crop.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked uri into a local file.
 */
public class UriUtils {

    /**
     * The file behind the uri: its path for file uris and for content uris whose provider gives a
     * readable _data path; otherwise the uri's bytes copied into the cache folder.
     */
    public static File toFile(Context context, Uri uri) throws IOException {
        String path = BitmapUtils.getPathFromUri(context, uri);
        if (path != null && new File(path).canRead()) {
            return new File(path);
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            throw new IOException("no file for " + uri);
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("no stream for " + uri);
        }
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        OutputStream out;
        try {
            out = new FileOutputStream(file);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }
}
