package jp.co.cyberagent.android.gpuimage;

/** Stand-in (see GPUImage). */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
