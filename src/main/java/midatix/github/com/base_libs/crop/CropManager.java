/*
 * Decodes a Uri or a resource on a single-thread executor and posts the bitmap through a Handler
 * back to the thread that created the manager, where the listener receives it. start must run
 * before execute, because execute submits to the executor that start creates. A process-wide
 * instance can be kept through init and release.
 */
package midatix.github.com.base_libs.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CropManager {

    private static CropManager instance;
    BitmapCropCallback listener;
    private ExecutorService executor;
    private int mode = MODE_URI;
    private int resId;
    private Context context;
    private Uri uri;
    private int size;
    /**
     * The Handler binds to the constructing thread's Looper, so the manager must be built on a
     * thread that has one, and results arrive there.
     */
    private final Handler handler = new Handler();
    private static int MODE_URI = 1;
    private static int MODE_RESOURCE = 2;

    public CropManager() {
    }

    public static CropManager getInstance() {
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new CropManager();
        }
        instance.start();
    }

    public static void release() {
        if (instance != null) {
            instance.shutdown();
        }
        instance = null;
    }

    public void setUriSource(Context context, Uri uri, int size) {
        this.context = context;
        this.uri = uri;
        this.size = size;
        this.mode = MODE_URI;
    }

    public void setListener(BitmapCropCallback listener) {
        this.listener = listener;
    }

    /**
     * Shuts down any earlier executor first, so calling start twice does not leave an old pool
     * alive.
     */
    public void start() {
        if (executor != null) {
            shutdown();
        }
        executor = Executors.newFixedThreadPool(1);

    }

    public void shutdown() {
        if (executor != null) {
            executor.shutdown();
        }
        context = null;
    }

    /**
     * The task reads mode, context, uri and size when it runs, not when it is submitted. Changing
     * them, or calling shutdown (which clears context), before it runs changes what is decoded.
     */
    public void execute() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bmp = mode == MODE_RESOURCE ?
                        BitmapUtils.decodeResource(context, resId, size) :
                        BitmapUtils.decodeUri(context, uri, size);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onBitmapCropFinish(bmp);
                        }
                    }
                });
            }
        });
    }

}
