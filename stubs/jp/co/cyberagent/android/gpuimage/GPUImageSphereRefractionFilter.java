package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

/** Stand-in (see GPUImage): the image seen through a glass ball of the given radius. */
public class GPUImageSphereRefractionFilter extends GPUImageFilter {
    private PointF center;
    private float radius;
    private float refractiveIndex;

    public GPUImageSphereRefractionFilter() {
        this(new PointF(0.5f, 0.5f), 0.25f, 0.71f);
    }

    public GPUImageSphereRefractionFilter(PointF center, float radius, float refractiveIndex) {
        this.center = center;
        this.radius = radius;
        this.refractiveIndex = refractiveIndex;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setCenter(PointF center) {
        this.center = center;
    }

    public void setRefractiveIndex(float refractiveIndex) {
        this.refractiveIndex = refractiveIndex;
    }
}
