package mobi.alriro.module_gpuimage.lib.filter.gpu.xin;

import android.graphics.PointF;

/**
 * Galaxy (intensity) and Vortex (reverseIntensity): a swirl around the centre, one turning each way. Both (0..200)
 * are the strength slider's values for each.
 */
public class GPUImageSwirlFilter extends jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter {
    public static int intensity = 100;
    public static int reverseIntensity = 100;

    /** reverse: turn the other way, with strength reverseIntensity instead of intensity. */
    public GPUImageSwirlFilter(boolean reverse) {
        super(0.5f, reverse ? -reverseIntensity / 100f : intensity / 100f, new PointF(0.5f, 0.5f));
    }
}
