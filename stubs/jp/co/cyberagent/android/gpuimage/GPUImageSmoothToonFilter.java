package jp.co.cyberagent.android.gpuimage;

/** Stand-in (see GPUImage): a blur followed by the cartoon filter. */
public class GPUImageSmoothToonFilter extends GPUImageFilterGroup {
    private final GPUImageToonFilter toonFilter = new GPUImageToonFilter();
    private float blurSize = 0.5f;

    public GPUImageSmoothToonFilter() {
        addFilter(toonFilter);
    }

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    public void setThreshold(float threshold) {
        toonFilter.setThreshold(threshold);
    }

    public void setQuantizationLevels(float quantizationLevels) {
        toonFilter.setQuantizationLevels(quantizationLevels);
    }
}
