package midatix.github.com.base_libs.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class CropHelper {

    /**
     * The wrapper releases the shared manager before forwarding, so the callback runs after the
     * executor is shut down, on the thread that created the manager.
     */
    public static void crop(Context context, Uri uri, int size, final BitmapCropCallback callback) {
        CropManager.init(context);
        CropManager manager = CropManager.getInstance();
        manager.setUriSource(context, uri, size);
        manager.setListener(new BitmapCropCallback() {
            @Override
            public void onBitmapCropFinish(Bitmap bmp) {
                CropManager.release();
                callback.onBitmapCropFinish(bmp);
            }
        });
        manager.execute();
    }

}
