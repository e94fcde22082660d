package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

/** Stand-in (see GPUImage): the sphere refraction with a lit glass surface. */
public class GPUImageGlassSphereFilter extends GPUImageSphereRefractionFilter {

    public GPUImageGlassSphereFilter() {
        this(new PointF(0.5f, 0.5f), 0.25f, 0.71f);
    }

    public GPUImageGlassSphereFilter(PointF center, float radius, float refractiveIndex) {
        super(center, radius, refractiveIndex);
    }
}
