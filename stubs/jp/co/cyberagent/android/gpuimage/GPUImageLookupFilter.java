package jp.co.cyberagent.android.gpuimage;

/** Stand-in (see GPUImage): colours mapped through a 512x512 lookup image (the second input). */
public class GPUImageLookupFilter extends GPUImageTwoInputFilter {
    private float intensity;

    public GPUImageLookupFilter() {
        this(1.0f);
    }

    public GPUImageLookupFilter(float intensity) {
        super(NO_FILTER_FRAGMENT_SHADER);
        this.intensity = intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
