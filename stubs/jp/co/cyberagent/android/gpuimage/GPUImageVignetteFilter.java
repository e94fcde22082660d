package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

/** Stand-in (see GPUImage): darkens from vignetteStart to vignetteEnd around the centre. */
public class GPUImageVignetteFilter extends GPUImageFilter {
    private PointF vignetteCenter;
    private float[] vignetteColor;
    private float vignetteStart;
    private float vignetteEnd;

    public GPUImageVignetteFilter() {
        this(new PointF(), new float[] {0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
    }

    public GPUImageVignetteFilter(PointF vignetteCenter, float[] vignetteColor, float vignetteStart, float vignetteEnd) {
        this.vignetteCenter = vignetteCenter;
        this.vignetteColor = vignetteColor;
        this.vignetteStart = vignetteStart;
        this.vignetteEnd = vignetteEnd;
    }

    public void setVignetteCenter(PointF vignetteCenter) {
        this.vignetteCenter = vignetteCenter;
    }

    public void setVignetteColor(float[] vignetteColor) {
        this.vignetteColor = vignetteColor;
    }

    public void setVignetteStart(float vignetteStart) {
        this.vignetteStart = vignetteStart;
    }

    public void setVignetteEnd(float vignetteEnd) {
        this.vignetteEnd = vignetteEnd;
    }
}
