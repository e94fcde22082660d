package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

/** Stand-in (see GPUImage): twists the image around the centre by angle within radius. */
public class GPUImageSwirlFilter extends GPUImageFilter {
    private float radius;
    private float angle;
    private PointF center;

    public GPUImageSwirlFilter() {
        this(0.5f, 1.0f, new PointF(0.5f, 0.5f));
    }

    public GPUImageSwirlFilter(float radius, float angle, PointF center) {
        this.radius = radius;
        this.angle = angle;
        this.center = center;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setCenter(PointF center) {
        this.center = center;
    }
}
