package jp.co.cyberagent.android.gpuimage;

/** Stand-in (see GPUImage): inverts the colours. */
public class GPUImageColorInvertFilter extends GPUImageFilter {

    public GPUImageColorInvertFilter() {
        super();
    }
}
