package mobi.alriro.module_gpuimage.lib.filter.gpu.advance;

/**
 * Cartoon 2 (smoothed first). intensity (0..200) is the strength slider's value: it sets the blur
 * before the outlines.
 */
public class GPUImageSmoothToonFilter extends jp.co.cyberagent.android.gpuimage.GPUImageSmoothToonFilter {
    public static int intensity = 100;

    public GPUImageSmoothToonFilter() {
        super();
        setBlurSize(intensity / 100f);
    }
}
