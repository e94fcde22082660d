package mobi.alriro.module_gpuimage.lib.filter.gpu.xin;

import android.graphics.PointF;

/**
 * Glass sphere: a lit glass ball over the picture; intensity (0..200, the strength slider) sets its size.
 */
public class GPUImageGlassSphereFilter extends jp.co.cyberagent.android.gpuimage.GPUImageGlassSphereFilter {
    public static int intensity = 100;

    public GPUImageGlassSphereFilter() {
        super(new PointF(0.5f, 0.5f), 0.1f + intensity / 500f, 0.71f);
    }
}
