package mobi.alriro.lib.filter.gpu.normal;

/**
 * The old pixelation filter: GPUImage's, with the old setters. The transform is a 4x4 GL matrix;
 * a turn of 180 degrees about y (x scaled by -1) mirrors the picture, which GPUFilter applies.
 */
public class GPUImagePixelationFilter extends jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter {

    private float[] transform;
    private float mix = 1.0f;

    public void setFractionalWidthOfPixel(float fraction) {
        setPixel(fraction);
    }

    public void setTransform(float[] transform) {
        this.transform = transform;
    }

    public boolean isMirrored() {
        return transform != null && transform[0] < 0;
    }

    /** Strength of the effect; only full strength (1) is drawn. */
    public void setMix(float mix) {
        this.mix = mix;
    }
}
