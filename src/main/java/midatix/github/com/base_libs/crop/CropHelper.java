package midatix.github.com.base_libs.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class CropHelper {

    /**
     * Each call gets its own manager; the wrapper shuts it down before forwarding, so the callback
     * runs after the executor is shut down, on the thread that created the manager.
     */
    public static void crop(Context context, Uri uri, int size, final BitmapCropCallback callback) {
        final CropManager manager = new CropManager();
        manager.start();
        manager.setUriSource(context, uri, size);
        manager.setListener(new BitmapCropCallback() {
            @Override
            public void onBitmapCropFinish(Bitmap bmp) {
                manager.shutdown();
                callback.onBitmapCropFinish(bmp);
            }
        });
        manager.execute();
    }

}
