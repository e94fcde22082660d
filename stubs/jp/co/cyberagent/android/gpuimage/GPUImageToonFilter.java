package jp.co.cyberagent.android.gpuimage;

/** Stand-in (see GPUImage): cartoon edges (threshold) and colour levels. */
public class GPUImageToonFilter extends GPUImageFilter {
    private float threshold;
    private float quantizationLevels;

    public GPUImageToonFilter() {
        this(0.2f, 10.0f);
    }

    public GPUImageToonFilter(float threshold, float quantizationLevels) {
        this.threshold = threshold;
        this.quantizationLevels = quantizationLevels;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public void setQuantizationLevels(float quantizationLevels) {
        this.quantizationLevels = quantizationLevels;
    }
}
