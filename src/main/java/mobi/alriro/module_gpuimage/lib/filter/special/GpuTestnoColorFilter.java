/*
 * Turns each pixel grey by replacing red, green and blue with one weighted luminance and forcing
 * alpha to 1. onInitialized sets the vertex transform to identity so the geometry is not moved.
 */
package mobi.alriro.module_gpuimage.lib.filter.special;

import android.opengl.GLES20;
import android.opengl.Matrix;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class GpuTestnoColorFilter extends GPUImageFilter {

    public GpuTestnoColorFilter() {
        // The weights 0.3, 0.59 and 0.11 sum to 1, so white stays white. Pure red (1,0,0) becomes
        // grey 0.3.
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "uniform mat4 transformMatrix;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", "precision mediump float;\n" +
                "uniform sampler2D u_TextureUnit;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 origin = texture2D(u_TextureUnit, textureCoordinate);\n" +
                "    float h=(origin.x*0.3+origin.y*0.59+origin.z*0.11);" +
                "    gl_FragColor=vec4(h,h,h,1.0);" +
                "}");
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        float[] identity = new float[16];
        Matrix.setIdentityM(identity, 0);
        // The vertex shader multiplies positions by this matrix, so identity passes them through.
        setUniformMatrix4f(GLES20.glGetUniformLocation(getProgram(), "transformMatrix"), identity);
    }
}
