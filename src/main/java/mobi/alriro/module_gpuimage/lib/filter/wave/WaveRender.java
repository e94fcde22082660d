/*
 * A GLSurfaceView renderer that draws one bitmap through WaveProgram as a full-view quad.
 * onSurfaceCreated builds the program and uploads the bitmap as a texture, and onSurfaceChanged
 * fits the viewport to the surface. onDrawFrame reads the static GPUImageWaveFilter.progress each
 * time, so a change to that field shows on the next frame drawn.
 */
package mobi.alriro.module_gpuimage.lib.filter.wave;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.common.log.LogUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import mobi.alriro.module_gpuimage.lib.filter.Render.TextureHelper;
import mobi.alriro.module_gpuimage.lib.filter.Render.VertexArray;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.GPUImageWaveFilter;

public class WaveRender implements GLSurfaceView.Renderer {
    Context context;
    private int textureId;

    public WaveRender(Context context, Bitmap bitmap) {
        this.context = context;
        vertexArray = new VertexArray(QUAD_VERTICES);
        this.bitmap = bitmap;
    }

    private Bitmap bitmap;

    WaveProgram program;

    /**
     * Each row holds x, y, s, t for one vertex. Positions span clip space from -1 to 1 and texture
     * coordinates span 0 to 1, ordered as a triangle strip so its two triangles cover the whole
     * view.
     */
    public static final float[] QUAD_VERTICES = new float[]{
            -1f, -1f, 0, 0,
            1f, -1f, 1f, 0,
            -1f, 1f, 0, 1f,
            1f, 1f, 1f, 1f,
    };
    VertexArray vertexArray;

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        program.useProgram();
        LogUtil.log();
        // Progress is divided by 100; for example, progress 50 gives pos 0.5.
        program.setUniforms(textureId, GPUImageWaveFilter.progress / 100f);
        // Each vertex is four 4-byte floats, hence the stride of 16. Position uses the first two
        // columns, and texture coordinates start two floats in.
        vertexArray.setVertexAttribPointer(0, program.getPositionLocation(), 2, 4 * 4);
        vertexArray.setVertexAttribPointer(2, program.getTexCoordLocation(), 2, 4 * 4);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        // The program and texture are built here because GL calls need the surface's context. The
        // bitmap stays in a field so that a recreated surface can upload it again.
        program = new WaveProgram(context);
        textureId = TextureHelper.loadTexture(context,bitmap);

    }
}
