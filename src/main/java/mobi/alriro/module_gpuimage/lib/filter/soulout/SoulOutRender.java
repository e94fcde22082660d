package mobi.alriro.module_gpuimage.lib.filter.soulout;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import mobi.alriro.module_gpuimage.R;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.GPUImageSouloutFilter;
import mobi.alriro.module_gpuimage.lib.filter.mosaic.BaseRender;

/**
 * Soul out: 30% of a copy enlarged around the centre over 70% of the picture. The copy's scale is
 * 1 + 0.0032 * GPUImageSouloutFilter.intensity (intensity 100 gives 1.32).
 */
public class SoulOutRender extends BaseRender {

    public SoulOutRender(Context context, Bitmap bitmap) {
        super(context, R.raw.easy, R.raw.soulout_fragment_shader, bitmap, false);
    }

    @Override
    protected void setUniforms(int programId) {
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "scale"), 1.0f + 0.0032f * GPUImageSouloutFilter.intensity);
    }
}
