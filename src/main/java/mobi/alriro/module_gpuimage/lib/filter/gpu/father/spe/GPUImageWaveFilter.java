package mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Wave: a ripple across the picture, drawn by WaveRender. intensity (0..200) is the strength
 * slider's value; progress (0..100) is the ripple's height in the picture, half the intensity;
 * ratio is the picture's width / height, which keeps the ripple round.
 */
public class GPUImageWaveFilter extends GPUImageFilter {
    public static int intensity = 100;
    public static float progress = 50;
    public static float ratio = 1;

    public GPUImageWaveFilter() {
        progress = intensity / 2f;
    }
}
