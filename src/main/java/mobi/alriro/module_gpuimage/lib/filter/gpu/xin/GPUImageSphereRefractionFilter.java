package mobi.alriro.module_gpuimage.lib.filter.gpu.xin;

import android.graphics.PointF;

/**
 * Sphere: the picture seen through a glass ball; intensity (0..200, the strength slider) sets its size.
 */
public class GPUImageSphereRefractionFilter extends jp.co.cyberagent.android.gpuimage.GPUImageSphereRefractionFilter {
    public static int intensity = 100;

    public GPUImageSphereRefractionFilter() {
        super(new PointF(0.5f, 0.5f), 0.1f + intensity / 500f, 0.71f);
    }
}
