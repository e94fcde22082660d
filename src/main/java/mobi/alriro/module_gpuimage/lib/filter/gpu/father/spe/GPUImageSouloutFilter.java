package mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Soul out: an enlarged, faint copy of the picture over itself. It is drawn by SoulOutRender,
 * which reads intensity (0..200) for the copy's scale.
 */
public class GPUImageSouloutFilter extends GPUImageFilter {
    public static int intensity = 100;
}
