package jp.co.cyberagent.android.gpuimage;

/** Stand-in (see GPUImage): greyscale then Sobel edges of the given line size. */
public class GPUImageSobelEdgeDetection extends GPUImageFilterGroup {
    private float lineSize = 1.0f;

    public GPUImageSobelEdgeDetection() {
        super();
    }

    public void setLineSize(float size) {
        lineSize = size;
    }
}
