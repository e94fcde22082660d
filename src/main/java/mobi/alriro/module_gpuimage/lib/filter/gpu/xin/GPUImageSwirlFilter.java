package mobi.alriro.module_gpuimage.lib.filter.gpu.xin;

import android.graphics.PointF;

/**
 * Galaxy (a) and Vortex (b): a swirl around the centre, one turning each way. a and b (0..200)
 * are the strength slider's values for each.
 */
public class GPUImageSwirlFilter extends jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter {
    public static int a = 100;
    public static int b = 100;

    /** reverse: turn the other way, with strength b instead of a. */
    public GPUImageSwirlFilter(boolean reverse) {
        super(0.5f, reverse ? -b / 100f : a / 100f, new PointF(0.5f, 0.5f));
    }
}
