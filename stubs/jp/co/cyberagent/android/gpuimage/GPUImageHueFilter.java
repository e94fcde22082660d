package jp.co.cyberagent.android.gpuimage;

/** Stand-in (see GPUImage): hue rotation in degrees. */
public class GPUImageHueFilter extends GPUImageFilter {
    private float hue;

    public GPUImageHueFilter() {
        this(90.0f);
    }

    public GPUImageHueFilter(float hue) {
        this.hue = hue;
    }

    public void setHue(float hue) {
        this.hue = hue;
    }
}
