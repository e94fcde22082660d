package mobi.alriro.newsticker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sticker thumbnails kept in a memory cache by file name. A name starting with '/' is a file on
 * disk, any other is an asset path. Misses are decoded off the UI thread; the listener always
 * hears on the UI thread. Cached bitmaps are shared: views drop them, never recycle them.
 */
public class StickerBitmapPool {

    public interface OnBitmapOperationListener {
        void operation(Bitmap bitmap);
    }

    private static StickerBitmapPool instance;

    /** About 8 MB of thumbnails (sizes in KB). */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return Math.max(1, value.getByteCount() / 1024);
        }
    };
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static StickerBitmapPool getInstance() {
        if (instance == null) {
            instance = new StickerBitmapPool();
        }
        return instance;
    }

    /** Gives the thumbnail of fileName to the listener; null when it cannot be read. */
    public void getIconBitmap(Context context, final String fileName, final OnBitmapOperationListener listener) {
        Bitmap cached = fileName == null ? null : cache.get(fileName);
        if (cached != null && !cached.isRecycled()) {
            listener.operation(cached);
            return;
        }
        final Context appContext = context.getApplicationContext();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(appContext, fileName);
                if (bitmap != null) {
                    cache.put(fileName, bitmap);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.operation(bitmap);
                    }
                });
            }
        });
    }

    private static Bitmap decode(Context context, String fileName) {
        if (fileName == null) {
            return null;
        }
        if (fileName.startsWith("/")) {
            return BitmapFactory.decodeFile(fileName);
        }
        try (InputStream in = context.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
