package mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Colour shake: channels pulled apart sideways (green one way and blue the other). It is drawn by ShakerRender, which reads
 * intensity (0..200, from the strength slider) for the distance.
 */
public class ShakeGB extends GPUImageFilter {
    public static int intensity = 100;
}
