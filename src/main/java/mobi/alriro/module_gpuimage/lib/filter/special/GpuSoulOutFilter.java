/*
 * Draws each frame blended with an enlarged copy of itself centred on the image middle: the
 * fragment shader takes 70% of the pixel at its own coordinate and 30% of the pixel at a
 * coordinate pulled toward the centre by the scale uniform. The Java side keeps a strength value
 * and turns it into that scale in setStrength. onInitialized sets an identity vertex transform and
 * calls setStrength again, so a strength given to the constructor reaches the shader.
 */
package mobi.alriro.module_gpuimage.lib.filter.special;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.common.log.LogUtil;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * 灵魂出窍
 */

public class GpuSoulOutFilter extends GPUImageFilter {
    private float strength = 0.0f;
    private float[] matrix = new float[16];
    private int alphaLocation;
    private int scaleLocation;

    public GpuSoulOutFilter() {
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
                "\n" +
                "uniform float u_alpha;\n" +
                "uniform float scale;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "vec2 poin2=vec2((textureCoordinate.x-0.5)/scale+0.5,(textureCoordinate.y-0.5)/scale+0.5);\n" +
                "vec4 c1=vec4(texture2D(u_TextureUnit, textureCoordinate).rgb, 1.0);\n" +
                "vec4 c2=vec4(texture2D(u_TextureUnit,poin2).rgb, 1.0);\n" +
                "gl_FragColor=c1*0.7+c2*0.3;}");
    }

    public GpuSoulOutFilter(float strength) {
        this();
        this.strength = strength;
    }

    @Override
    public void onInit() {
        super.onInit();
        // Uniform locations are looked up only after super.onInit, because the program they belong
        // to comes from the base filter's initialisation.
        alphaLocation = GLES20.glGetUniformLocation(getProgram(), "u_alpha");
        scaleLocation = GLES20.glGetUniformLocation(getProgram(), "scale");
        LogUtil.log(String.valueOf(alphaLocation));

    }

    /**
     * 设置强度
     */
    public void setStrength(float strength) {
        this.strength = strength;
        // Maps strength linearly to scale, so strength 0 gives 1.0 and the copy matches the
        // original. Strength 100 gives 1.32, and a coordinate of 0.9 then samples
        // (0.9-0.5)/1.32+0.5 ≈ 0.803, which makes the copy look magnified.
        float s = 1.0f + 0.0032f * strength;
        setFloat(scaleLocation, s);

        LogUtil.log(String.valueOf(s));
    }


    @Override
    public void onInitialized() {
        super.onInitialized();
        Matrix.setIdentityM(matrix, 0);
        setUniformMatrix4f(GLES20.glGetUniformLocation(getProgram(), "transformMatrix"), matrix);
        // Pushes the stored strength through setStrength so the scale uniform is derived from it.
        setStrength(strength);
    }
}
