/*
 * Renders the bitmap through BaseRender with the shared easy vertex shader and its own
 * colour-change fragment shader.
 */
package mobi.alriro.module_gpuimage.lib.filter.changecolor;

import android.content.Context;
import android.graphics.Bitmap;

import mobi.alriro.module_gpuimage.R;
import mobi.alriro.module_gpuimage.lib.filter.mosaic.BaseRender;

/**
 * Change colour: the picture with red and blue swapped.
 */
public class ChangeColorRender extends BaseRender {

    public ChangeColorRender(Context context, Bitmap bitmap) {
        super(context, R.raw.easy, R.raw.changecolor_fragment_shader, bitmap, false);
    }

    /**
     * No uniforms are set here beyond whatever BaseRender sets itself.
     */
    @Override
    protected void setUniforms(int programId) {
    }
}
