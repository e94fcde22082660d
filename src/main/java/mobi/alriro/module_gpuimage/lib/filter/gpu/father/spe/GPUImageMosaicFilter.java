package mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Pixel mosaic (square cells), drawn by BaseRender; intensity (0..200) sets the cell size.
 */
public class GPUImageMosaicFilter extends GPUImageFilter {
    public static int intensity = 100;
}
