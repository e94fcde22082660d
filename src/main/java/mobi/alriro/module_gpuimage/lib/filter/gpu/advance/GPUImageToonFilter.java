package mobi.alriro.module_gpuimage.lib.filter.gpu.advance;

/**
 * Cartoon. intensity (0..200) is the strength slider's value: it sets the edge threshold, a higher value
 * drawing fewer, stronger outlines.
 */
public class GPUImageToonFilter extends jp.co.cyberagent.android.gpuimage.GPUImageToonFilter {
    public static int intensity = 100;

    public GPUImageToonFilter() {
        super(0.1f + intensity / 500f, 10.0f);
    }
}
