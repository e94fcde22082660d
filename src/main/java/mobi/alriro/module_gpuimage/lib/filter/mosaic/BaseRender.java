package mobi.alriro.module_gpuimage.lib.filter.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import mobi.alriro.module_gpuimage.lib.filter.Render.ShaderProgram;
import mobi.alriro.module_gpuimage.lib.filter.Render.TextureHelper;
import mobi.alriro.module_gpuimage.lib.filter.Render.VertexArray;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.GPUImageMosaicFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.GPUImageMosaiccircleFilter;

/**
 * Draws the bitmap once over the whole viewport through a shader pair from res/raw. The vertex
 * shader gets a_Position and a_TextureCoordinates, the fragment shader u_TextureUnit plus what
 * setUniforms sends. By itself it is the mosaic: imageSize (px) and cellSize (px, 4..40 from the
 * mosaic filters' intensity), square cells or, with circle, round dots.
 */
public class BaseRender implements GLSurfaceView.Renderer {
    /** x, y, s, t per corner: a full-viewport quad drawn as a triangle strip. */
    public static final float[] QUAD_VERTICES = new float[]{
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f
    };

    protected final Context context;
    protected final Bitmap bitmap;
    private final int vertexShaderId;
    private final int fragmentShaderId;
    private final boolean circle;
    private final VertexArray vertexArray = new VertexArray(QUAD_VERTICES);
    protected ShaderProgram program;
    private int textureId;
    private int positionLocation;
    private int textureCoordLocation;
    private int textureUnitLocation;

    public BaseRender(Context context, int vertexShaderId, int fragmentShaderId, Bitmap bitmap, boolean circle) {
        this.context = context;
        this.vertexShaderId = vertexShaderId;
        this.fragmentShaderId = fragmentShaderId;
        this.bitmap = bitmap;
        this.circle = circle;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        program = new ShaderProgram(context, vertexShaderId, fragmentShaderId);
        textureId = TextureHelper.loadTexture(context, bitmap);
        positionLocation = GLES20.glGetAttribLocation(program.getProgram(), "a_Position");
        textureCoordLocation = GLES20.glGetAttribLocation(program.getProgram(), "a_TextureCoordinates");
        textureUnitLocation = GLES20.glGetUniformLocation(program.getProgram(), "u_TextureUnit");
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        program.useProgram();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureUnitLocation, 0);
        setUniforms(program.getProgram());
        vertexArray.setVertexAttribPointer(0, positionLocation, 2, 4 * 4);
        vertexArray.setVertexAttribPointer(2, textureCoordLocation, 2, 4 * 4);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /** Sends the effect's own uniforms; the program is in use. */
    protected void setUniforms(int programId) {
        int intensity = circle ? GPUImageMosaiccircleFilter.intensity : GPUImageMosaicFilter.intensity;
        GLES20.glUniform2f(GLES20.glGetUniformLocation(programId, "imageSize"), bitmap.getWidth(), bitmap.getHeight());
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "cellSize"), 4f + intensity * 36f / 200f);
    }
}
