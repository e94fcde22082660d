/*
 * Draws one bitmap as a full-viewport quad through GlitchProgram, driven by twenty random float
 * parameters in five groups. onSurfaceCreated builds the program, uploads the bitmap as a texture,
 * and draws the parameters once from a Random seeded with GPUImageGlitchFilter.randomSeed.
 * onDrawFrame then activates the program, uploads the parameters, binds the texture, sets the
 * vertex attributes and draws a four-vertex triangle strip. Because the parameters are drawn only
 * on surface creation, every frame of a surface shows the same glitch, and the same seed
 * reproduces it.
 */
package mobi.alriro.module_gpuimage.lib.filter.glitch;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import mobi.alriro.module_gpuimage.lib.filter.Render.TextureHelper;
import mobi.alriro.module_gpuimage.lib.filter.Render.VertexArray;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.GPUImageGlitchFilter;

import static android.opengl.GLES20.*;

public class GlitchRender implements GLSurfaceView.Renderer {
    /**
     * Four interleaved vertices of four floats each: clip-space x, y, then texture s, t. As a
     * triangle strip they cover the whole viewport; for example the corner (-1, -1) samples
     * texture (0, 0).
     */
    public static final float[] vertexData = new float[]{
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f
    };

    VertexArray vertexArray;
    Context context;

    GlitchProgram glitchProgram;
    private int textureId;

    private Bitmap bitmap;

    Random random;

    /**
     * Five groups of four values, filled by randomizeParams and uploaded by uploadParams to the
     * GlitchProgram location array of the same letter.
     */
    float[] paramsA;
    float[] paramsB;
    float[] paramsC;
    float[] paramsD;
    float[] paramsE;

    public GlitchRender(Context context, Bitmap bitmap) {
        this.context = context;
        vertexArray = new VertexArray(vertexData);
        this.bitmap = bitmap;
        random = new Random(GPUImageGlitchFilter.randomSeed);

        paramsA = new float[4];
        paramsB = new float[4];
        paramsC = new float[4];
        paramsD = new float[4];
        paramsE = new float[4];
    }

    /**
     * Pass ii picks group A through E and sends element k to the uniform at location index k.
     * glUniform writes to the program in use, which is why onDrawFrame calls this only after
     * useProgram.
     */
    private void uploadParams() {

        for (int ii = 0; ii < 5; ii++) {
            int[] ints;
            float[] fs;
            if (ii == 0) {
                ints = glitchProgram.getLocationsA();
                fs = paramsA;
            } else if (ii == 1) {
                ints = glitchProgram.getLocationsB();
                fs = paramsB;
            } else if (ii == 2) {
                ints = glitchProgram.getLocationsC();
                fs = paramsC;
            } else if (ii == 3) {
                ints = glitchProgram.getLocationsD();
                fs = paramsD;
            } else {
                ints = glitchProgram.getLocationsE();
                fs = paramsE;
            }


            glUniform1f(ints[0], fs[0]);
            glUniform1f(ints[1], fs[1]);
            glUniform1f(ints[2], fs[2]);
            glUniform1f(ints[3], fs[3]);
        }


    }

    /**
     * In each group, element 0 falls in [0, 1), element 1 in [0, 1/6), element 2 in [0, 0.2), and
     * element 3 is 1 or -1. For example, raw draws of 0.6 and 0.5 for elements 1 and 2 give 0.1
     * and 0.1. The draw order is fixed at three floats then a boolean per group, A to E, so a
     * given seed always yields the same twenty values.
     */
    public void randomizeParams() {
        for (int ii = 0; ii < 5; ii++) {
            float[] fs;
            if (ii == 0) {
                fs = paramsA;
            } else if (ii == 1) {
                fs = paramsB;

            } else if (ii == 2) {
                fs = paramsC;

            } else if (ii == 3) {
                fs = paramsD;

            } else {
                fs = paramsE;
            }

            float a1, a2, a3;
            a1 = random.nextFloat();
            a2 = random.nextFloat() / 6.0f;
            a3 = random.nextFloat() / 5.0f;

            boolean left = random.nextBoolean();

            fs[0] = a1;
            fs[1] = a2;
            fs[2] = a3;
            fs[3] = left ? 1 : -1.0f;

        }

    }

    @Override
    public void onDrawFrame(GL10 gl) {
        glClear(GL_COLOR_BUFFER_BIT);

        // useProgram must precede uploadParams and bindInputTexture, because their glUniform calls
        // apply to the current program.
        glitchProgram.useProgram();
        uploadParams();
        glitchProgram.bindInputTexture(textureId);
        // The stride 4 * 4 is the 16 bytes of one vertex. The offsets 0 and 2 select the position
        // pair and the texture-coordinate pair within each vertex.
        vertexArray.setVertexAttribPointer(0, glitchProgram.getPositionLocation(), 2, 4 * 4);
        vertexArray.setVertexAttribPointer(2, glitchProgram.getTextureCoordLocation(), 2, 4 * 4);

        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        glViewport(0, 0, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        glClearColor(1f, 1f, 1f, 0f);
        // Program and texture are GL objects that need the context current in this callback, so
        // they are created here rather than in the constructor. randomizeParams runs once here, so
        // all later frames reuse its values.
        glitchProgram = new GlitchProgram(context);
        this.textureId = TextureHelper.loadTexture(context, bitmap);
        randomizeParams();
    }
}
