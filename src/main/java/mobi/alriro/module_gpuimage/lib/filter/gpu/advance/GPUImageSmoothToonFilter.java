package mobi.alriro.module_gpuimage.lib.filter.gpu.advance;

/**
 * Cartoon 2 (smoothed first). c (0..200) is the strength slider's value: it sets the blur
 * before the outlines.
 */
public class GPUImageSmoothToonFilter extends jp.co.cyberagent.android.gpuimage.GPUImageSmoothToonFilter {
    public static int c = 100;

    public GPUImageSmoothToonFilter() {
        super();
        setBlurSize(c / 100f);
    }
}
