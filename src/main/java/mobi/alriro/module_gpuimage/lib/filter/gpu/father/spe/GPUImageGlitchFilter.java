package mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Glitch: bands of the picture shifted sideways. It is drawn by GlitchRender, whose bands come
 * from a Random seeded with randomSeed, so the same seed gives the same glitch. intensity
 * (0..200) is the strength slider's value.
 */
public class GPUImageGlitchFilter extends GPUImageFilter {
    public static int intensity = 100;
    public static long randomSeed = 20180808L;
}
