package mobi.alriro.module_gpuimage.lib.filter.gpu.xin;

import android.graphics.PointF;

/**
 * Fisheye (intensity) and Bulge (pinchIntensity): the centre blown out, or pinched in. Both (0..200) are the
 * strength slider's values for each.
 */
public class GPUImageBulgeDistortionFilter extends jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter {
    public static int intensity = 100;
    public static int pinchIntensity = 100;

    /** pinch: pull the centre in, with strength pinchIntensity instead of intensity. */
    public GPUImageBulgeDistortionFilter(boolean pinch) {
        super(0.5f, pinch ? -pinchIntensity / 200f : intensity / 200f, new PointF(0.5f, 0.5f));
    }
}
