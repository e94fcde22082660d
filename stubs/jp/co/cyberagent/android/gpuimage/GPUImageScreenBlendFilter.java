package jp.co.cyberagent.android.gpuimage;

/** Stand-in (see GPUImage): screen blend of the image with the second input. */
public class GPUImageScreenBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageScreenBlendFilter() {
        super(NO_FILTER_FRAGMENT_SHADER);
    }
}
