package mobi.alriro.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.crop.BitmapCropCallback;
import midatix.github.com.base_libs.crop.CropTask;

/**
 * Decodes several pictures one after another at one size (for thumbnails).
 */
public class ImageCropUtils {

    public interface MultiBitmapCropCallback {
        void onMultiBitmapCropStart();

        void onMultiBitmapCropSuccess(List<Bitmap> bitmapList);

        void onMultiBitmapCropFail();
    }

    /**
     * Decodes the uris in order, each at most size pixels on its longer side, and reports the
     * list. A picture that cannot be decoded fails the whole run.
     */
    public static void cropBitmaps(Context context, List<Uri> uris, int size, MultiBitmapCropCallback callback) {
        callback.onMultiBitmapCropStart();
        next(context.getApplicationContext(), uris, 0, size, new ArrayList<Bitmap>(), callback);
    }

    private static void next(final Context context, final List<Uri> uris, final int index, final int size,
                             final List<Bitmap> done, final MultiBitmapCropCallback callback) {
        if (index >= uris.size()) {
            callback.onMultiBitmapCropSuccess(done);
            return;
        }
        CropTask task = new CropTask();
        task.setUriSource(context, uris.get(index), size);
        task.setListener(new BitmapCropCallback() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                if (bitmap == null) {
                    callback.onMultiBitmapCropFail();
                    return;
                }
                done.add(bitmap);
                next(context, uris, index + 1, size, done, callback);
            }
        });
        task.start();
    }
}
