package mobi.alriro.module_gpuimage.lib.filter.special;

import android.opengl.GLES20;

import com.common.log.LogUtil;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class GpuTestSelColorFilter extends GPUImageFilter {
    float[] startColor;
    float[] endColor;
    int startLocation, endLocation;

    public GpuTestSelColorFilter() {
        super();
    }

    @Override
    public void onInit() {
        super.onInit();
        startLocation = GLES20.glGetUniformLocation(getProgram(), "startcolor");
        endLocation = GLES20.glGetUniformLocation(getProgram(), "endcolor");
        LogUtil.log(startLocation + "" + endLocation + "" + getProgram());
        uploadColors();
    }

    public void a(float centerno, int index) {
        LogUtil.log(String.valueOf(centerno));
        setFloat(13, centerno);
    }

    public void uploadColors() {
        setFloatVec3(startLocation, startColor);
        setFloatVec3(endLocation, endColor);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }
}
