package mobi.alriro.module_gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import midatix.github.com.base_libs.Utils.GPUFilterType;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import mobi.alriro.module_gpuimage.lib.filter.gpu.AsyncGPUFilter23;
import mobi.alriro.module_gpuimage.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.GPUImageWaveFilter;
import mobi.alriro.module_gpuimage.lib.filter.listener.OnPostFilteredListener;

/**
 * Filters bitmaps off the calling thread (AsyncGPUFilter23): the listener gets the result on the
 * calling thread's Looper, which must exist. When filtering cannot run, the result is the source
 * bitmap itself.
 */
public class GpuFilterEngine {

    /** Filters the bitmap with the filter GPUFilterFactory makes for the type. */
    public static void apply(Context context, Bitmap bitmap, GPUFilterType type, OnPostFilteredListener listener) {
        if (type == GPUFilterType.Wave && bitmap != null && bitmap.getHeight() > 0) {
            // The ripple is kept round on this picture's aspect ratio.
            GPUImageWaveFilter.ratio = (float) bitmap.getWidth() / bitmap.getHeight();
        }
        filterBitmap(bitmap, GPUFilterFactory.createFilter(context, type), listener);
    }

    /** Filters the bitmap with the given filter; the filter is destroyed afterwards. */
    public static void filterBitmap(Bitmap bitmap, GPUImageFilter filter, OnPostFilteredListener listener) {
        AsyncGPUFilter23.startFilter(bitmap, filter, listener);
    }
}
