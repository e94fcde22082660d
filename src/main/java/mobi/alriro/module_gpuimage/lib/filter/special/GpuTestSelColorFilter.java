/*
 * Resolves start and end colour uniforms in onInit and uploads two three-component arrays to them
 * through uploadColors. The upload happens right after the lookups, so the arrays' contents at
 * that moment are what the program receives.
 */
package mobi.alriro.module_gpuimage.lib.filter.special;

import android.opengl.GLES20;

import com.common.log.LogUtil;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class GpuTestSelColorFilter extends GPUImageFilter {
    /**
     * Three components per array, matching the vec3 form that setFloatVec3 sends.
     */
    float[] startColor = new float[3];
    float[] endColor = new float[3];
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
        // Runs after the lookups so both locations are known before upload.
        uploadColors();
    }

    public void setCenter(float center, int index) {
        LogUtil.log(String.valueOf(center));
        setFloat(13, center);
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
