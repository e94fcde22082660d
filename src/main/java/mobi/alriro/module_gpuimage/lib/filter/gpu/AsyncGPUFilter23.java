/*
 * Runs one GPUImage filter on a bitmap on a new thread and delivers the result through a Handler
 * to the thread that created this object. startFilter is the one-call entry; calling setFilterArgs
 * and then runInBackground does the same thing. A BackgroundPutPNGListener also receives the
 * result on the worker thread, before the posted callback runs.
 */
package mobi.alriro.module_gpuimage.lib.filter.gpu;

import android.graphics.Bitmap;
import android.os.Handler;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import mobi.alriro.module_gpuimage.lib.filter.listener.BackgroundPutPNGListener;
import mobi.alriro.module_gpuimage.lib.filter.listener.OnPostFilteredListener;

/**
 *
 * 使用GPUImage 滤镜时的 异步处理
 *
 */

public class AsyncGPUFilter23 {

    /**
     * new Handler() binds to the Looper of the constructing thread, so instances must be created
     * on a thread that has one. postFiltered runs on that thread.
     */
    private final Handler handler=new Handler();

    private Bitmap sourceBitmap;
    private GPUImageFilter filter;
    private OnPostFilteredListener listener;

    public static void startFilter(Bitmap bitmap, GPUImageFilter filter, OnPostFilteredListener listener) {
        AsyncGPUFilter23 filter23 = new AsyncGPUFilter23();
        filter23.setFilterArgs(bitmap, filter, listener);
        filter23.runInBackground();
    }

    public void runInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // filterBitmap destroys the filter, and when it cannot filter it returns the
                // source itself, so result may be the very object that was passed in.
                final Bitmap result = AsyncGpuFliterUtil.filterBitmap(sourceBitmap, filter);
                if(listener instanceof BackgroundPutPNGListener) {
                    ((BackgroundPutPNGListener) listener).putPNG(result);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(listener!=null) {
                            sourceBitmap = null;
                            listener.postFiltered(result);
                        }
                    }
                });
            }
        }).start();
    }

    public void setFilterArgs(Bitmap bitmap, GPUImageFilter filter, OnPostFilteredListener listener) {
        this.sourceBitmap=bitmap;
        this.filter=filter;
        this.listener=listener;
    }
}
