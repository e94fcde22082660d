package mobi.alriro.module_gpuimage.lib.filter.special;

import android.opengl.GLES20;

import com.c.a.a_2;

import mobi.alriro.module_gpuimage.lib.filter.gpu.father.GPUImageFilter;

public class GpuTestSelColorFilter extends GPUImageFilter {
    float[] startColor;
    float[] endColor;
    int startLocation, endLocation;

    public GpuTestSelColorFilter() {
        super();
    }

    @Override
    public void a() {
        super.a();
        startLocation = GLES20.glGetUniformLocation(m(), "startcolor");
        endLocation = GLES20.glGetUniformLocation(m(), "endcolor");
        a_2.a(startLocation + "" + endLocation + "" + q);
        uploadColors();
    }

    @Override
    public void a(float centerno, int index) {
        a_2.a(Float.valueOf(centerno));
        super.a(centerno, 13);
    }

    public void uploadColors() {
        b(startLocation, startColor);
        b(endLocation, endColor);
    }

    @Override
    public void w_() {
        super.w_();
    }
}
