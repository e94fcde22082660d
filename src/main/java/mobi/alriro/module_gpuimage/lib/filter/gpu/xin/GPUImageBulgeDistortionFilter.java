package mobi.alriro.module_gpuimage.lib.filter.gpu.xin;

import android.graphics.PointF;

/**
 * Fisheye (a) and Bulge (b): the centre blown out, or pinched in. a and b (0..200) are the
 * strength slider's values for each.
 */
public class GPUImageBulgeDistortionFilter extends jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter {
    public static int a = 100;
    public static int b = 100;

    /** pinch: pull the centre in, with strength b instead of a. */
    public GPUImageBulgeDistortionFilter(boolean pinch) {
        super(0.5f, pinch ? -b / 200f : a / 200f, new PointF(0.5f, 0.5f));
    }
}
