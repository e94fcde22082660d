package midatix.github.com.base_libs.crop;

import android.graphics.Bitmap;

/**
 * Receives the decoded (cropped to size) bitmap, or null when decoding failed.
 */
public interface BitmapCropCallback {
    void onBitmapCropFinish(Bitmap bitmap);
}
