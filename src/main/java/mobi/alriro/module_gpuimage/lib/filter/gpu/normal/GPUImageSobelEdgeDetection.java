package mobi.alriro.module_gpuimage.lib.filter.gpu.normal;

/**
 * Sobel: the picture's edges, white on black. a (0..200, the strength slider) sets the line
 * width.
 */
public class GPUImageSobelEdgeDetection extends jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection {
    public static int a = 100;

    public GPUImageSobelEdgeDetection() {
        super();
        setLineSize(0.5f + a / 100f);
    }
}
