package midatix.github.com.base_libs.res;

import android.graphics.Bitmap;

/**
 * Callback that receives a bitmap once it has been loaded.
 */
public interface OnBitmapLoadedListener {
    void onBitmapLoaded(Bitmap bitmap);
}
