package mobi.alriro.squarequick.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.LruCache;

import midatix.github.com.base_libs.crop.BitmapCropCallback;
import midatix.github.com.base_libs.crop.CropTask;

/**
 * Thumbnails of picked pictures, decoded off the UI thread (CropTask) and kept by uri and size in
 * a memory cache, so a list can show them again without decoding. Cached bitmaps are shared: a
 * view showing one must only drop it, not recycle it.
 */
public class IconBitmapPool {

    private static IconBitmapPool singleton;

    /** About 4 MB of thumbnails (sizes in KB). */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return Math.max(1, value.getByteCount() / 1024);
        }
    };

    public static IconBitmapPool getSingleton() {
        if (singleton == null) {
            singleton = new IconBitmapPool();
        }
        return singleton;
    }

    /** True: the pool keeps what it hands out. */
    public boolean isCache() {
        return true;
    }

    /**
     * Gives the uri's picture scaled to size (px) to the listener, on the calling thread: at once
     * when cached, else after decoding it. A null result (unreadable picture) is not cached.
     */
    public void getBitmap(Context context, final Uri uri, final BitmapCropCallback listener, final int size) {
        final String key = uri + "#" + size;
        Bitmap cached = cache.get(key);
        if (cached != null && !cached.isRecycled()) {
            listener.onBitmapCropFinish(cached);
            return;
        }
        CropTask task = new CropTask();
        task.setUriSource(context, uri, size);
        task.setListener(new BitmapCropCallback() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    cache.put(key, bitmap);
                }
                listener.onBitmapCropFinish(bitmap);
            }
        });
        task.start();
    }
}
