package mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Mosaic of round dots, drawn by BaseRender; intensity (0..200) sets the dot size.
 */
public class GPUImageMosaiccircleFilter extends GPUImageFilter {
    public static int intensity = 100;
}
