package mobi.alriro.module_gpuimage.lib.filter.shaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import mobi.alriro.module_gpuimage.R;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.ShakeGB;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.ShakeRB;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.ShakeRG;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.ShakeRGB;
import mobi.alriro.module_gpuimage.lib.filter.mosaic.BaseRender;

/**
 * Colour shake: colour channels sampled from sideways-shifted places. mode 0 ShakeRGB (red right,
 * green left, blue down), 1 ShakeGB, 2 ShakeRB, 3 ShakeRG (first channel right, second left). The
 * shift is up to 3% of the width, from that filter's intensity (0..200).
 */
public class ShakerRender extends BaseRender {
    private final int mode;

    public ShakerRender(Context context, Bitmap bitmap, int mode) {
        super(context, R.raw.easy, R.raw.shaker_fragment_shader, bitmap, false);
        this.mode = mode;
    }

    @Override
    protected void setUniforms(int programId) {
        int intensity;
        if (mode == 0) {
            intensity = ShakeRGB.intensity;
        } else if (mode == 1) {
            intensity = ShakeGB.intensity;
        } else if (mode == 2) {
            intensity = ShakeRB.intensity;
        } else {
            intensity = ShakeRG.intensity;
        }
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "offset"), intensity / 200f * 0.03f);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "mode"), mode);
    }
}
