/*
 * Wraps the shader program built from the raw resources easy and wave, and looks up its attribute
 * and uniform locations once at construction. Each frame, a renderer calls useProgram and then
 * setUniforms, which binds the source texture to unit 0 and pushes pos, a1 and a2. The renderer
 * also reads the two attribute locations to point the quad's vertex data at them. The program must
 * be current before setUniforms runs, because glUniform calls write to the program in use.
 */
package mobi.alriro.module_gpuimage.lib.filter.wave;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import javax.microedition.khronos.opengles.GL10;

import mobi.alriro.module_gpuimage.R;
import mobi.alriro.module_gpuimage.lib.filter.Render.ShaderProgram;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.GPUImageWaveFilter;

public class WaveProgram extends ShaderProgram {

    private final int textureUnitLocation;
    private final int positionLocation;
    private final int texCoordLocation;
    private final int posLocation;
    private final int a1Location;
    private final int a2Location;

    public WaveProgram(Context context) {
        super(context, R.raw.easy, R.raw.wave);
        // Each lookup returns -1 when the shader has no active variable of that name, and GL
        // ignores uniform writes to -1, so a renamed shader variable silently stops receiving
        // values.
        textureUnitLocation = GLES20.glGetUniformLocation(program, "u_TextureUnit");
        positionLocation = GLES20.glGetAttribLocation(program, "a_Position");
        texCoordLocation = GLES20.glGetAttribLocation(program, "a_TextureCoordinates");

        posLocation = GLES20.glGetUniformLocation(program, "pos");
        a1Location = GLES20.glGetUniformLocation(program, "a1");
        a2Location = GLES20.glGetUniformLocation(program, "a2");
    }

    public void setUniforms(int textureId, float pos) {
        // Set the active texture unit to texture unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Bind the texture to this unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Tell the texture uniform sampler to use this texture in the shader by
        // telling it to read from texture unit 0.
        GLES20.glUniform1i(textureUnitLocation, 0);
        // Texture parameters apply to whatever is bound to GL_TEXTURE_2D on the active unit, so
        // they must follow the bind above; placed here, they are reapplied to textureId on every
        // call.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_NEAREST);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,GL10.GL_CLAMP_TO_EDGE);
        GLES20.glUniform1f(posLocation, pos);
        // a1 is fixed at 0.05, while a2 is 0.05 divided by the static GPUImageWaveFilter.ratio and
        // follows that field on every call; for example, ratio 2 gives 0.025.
        GLES20.glUniform1f(a1Location, 5f/100);
        GLES20.glUniform1f(a2Location, 0.05f/GPUImageWaveFilter.ratio);
    }

    public int getPositionLocation() {
        return positionLocation;
    }

    public int getTexCoordLocation() {
        return texCoordLocation;
    }
}
