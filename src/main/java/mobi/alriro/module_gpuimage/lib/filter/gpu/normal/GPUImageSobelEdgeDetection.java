package mobi.alriro.module_gpuimage.lib.filter.gpu.normal;

/**
 * Sobel: the picture's edges, white on black. intensity (0..200, the strength slider) sets the line
 * width.
 */
public class GPUImageSobelEdgeDetection extends jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection {
    public static int intensity = 100;

    public GPUImageSobelEdgeDetection() {
        super();
        setLineSize(0.5f + intensity / 100f);
    }
}
