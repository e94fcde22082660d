package mobi.alriro.instafilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import midatix.github.com.base_libs.Utils.GPUFilterType;
import mobi.alriro.lib.filter.gpu.normal.GPUImagePixelationFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.AsyncGPUFilter23;
import mobi.alriro.module_gpuimage.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.module_gpuimage.lib.filter.listener.OnPostFilteredListener;

/** The old filter entry points, run on module_gpuimage's background filter. */
public class GPUFilter {

    /**
     * Filters the bitmap off the UI thread and hands the result to the listener on the calling
     * thread. A pixelation filter whose transform mirrors x gets the picture mirrored first.
     */
    public static void asyncFilterForFilter(Bitmap src, GPUImageFilter filter, OnPostFilteredListener listener) {
        if (filter instanceof GPUImagePixelationFilter && ((GPUImagePixelationFilter) filter).isMirrored()
                && src != null && !src.isRecycled()) {
            Matrix m = new Matrix();
            m.postScale(-1, 1);
            src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
        }
        AsyncGPUFilter23.startFilter(src, filter, listener);
    }

    public static void asyncFilterForType(Context context, Bitmap src, GPUFilterType type, OnPostFilteredListener listener) {
        AsyncGPUFilter23.startFilter(src, GPUFilterFactory.createFilterForType(context, type), listener);
    }
}
