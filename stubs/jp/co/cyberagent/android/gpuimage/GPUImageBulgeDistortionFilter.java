package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

/** Stand-in (see GPUImage): bulges (scale &gt; 0) or pinches (scale &lt; 0) within radius. */
public class GPUImageBulgeDistortionFilter extends GPUImageFilter {
    private float radius;
    private float scale;
    private PointF center;

    public GPUImageBulgeDistortionFilter() {
        this(0.25f, 0.5f, new PointF(0.5f, 0.5f));
    }

    public GPUImageBulgeDistortionFilter(float radius, float scale, PointF center) {
        this.radius = radius;
        this.scale = scale;
        this.center = center;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setCenter(PointF center) {
        this.center = center;
    }
}
