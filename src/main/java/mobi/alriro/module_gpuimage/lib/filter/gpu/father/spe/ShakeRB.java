package mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Colour shake: channels pulled apart sideways (red one way and blue the other, green kept). It is drawn by ShakerRender, which reads
 * intensity (0..200, from the strength slider) for the distance.
 */
public class ShakeRB extends GPUImageFilter {
    public static int intensity = 100;
}
