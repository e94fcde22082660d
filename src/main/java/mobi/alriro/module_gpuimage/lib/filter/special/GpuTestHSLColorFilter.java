package mobi.alriro.module_gpuimage.lib.filter.special;

import android.opengl.GLES20;

import mobi.alriro.module_gpuimage.lib.filter.gpu.father.GPUImageFilter;

public class GpuTestHSLColorFilter extends GPUImageFilter {

    public int hueAdjustLocation;
    private int saturationLocation;
    private int lightnessLocation;
    private int contrastLocation;
    private int maxLocation;
    private int minLocation;
    private float contrastValue;
    private float maxValue, minValue;
    private float hue;
    private float lightnessValue;

    public GpuTestHSLColorFilter() {
        super();
    }

    @Override
    public void a() {
        super.a();

        saturationLocation = GLES20.glGetUniformLocation(m(), "");
        lightnessLocation = GLES20.glGetUniformLocation(m(), "");
        contrastLocation = GLES20.glGetUniformLocation(m(), "");
        maxLocation = GLES20.glGetUniformLocation(m(), "Max");
        minLocation = GLES20.glGetUniformLocation(m(), "Min");
        hueAdjustLocation = GLES20.glGetUniformLocation(m(), "hueAdjust");
        applyParams();
    }

    public void applyParams() {
        a(saturationLocation, hue);
        a(lightnessLocation, lightnessValue);
        a(hueAdjustLocation, hue);
        a(contrastLocation, contrastValue);
        a(maxLocation, maxValue);
        a(minLocation, minValue);
    }

    @Override
    public void w_() {
        super.w_();
    }
}
