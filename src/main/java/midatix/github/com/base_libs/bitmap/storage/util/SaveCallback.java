package midatix.github.com.base_libs.bitmap.storage.util;

import android.net.Uri;

/**
 * Result of BitmapSaver.save; called on the saving thread, not the UI thread.
 */
public interface SaveCallback {
    void onSuccess(String path, Uri uri);

    void onFailure(Exception e);
}
