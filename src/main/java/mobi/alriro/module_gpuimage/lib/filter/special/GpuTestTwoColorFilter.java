/*
 * Maps each pixel's luminance onto a two-colour gradient, with a movable centre that sets where
 * mid-grey lands between the colours. The constructor converts packed colours and percentage ints.
 * onInit looks up and uploads the uniforms, and onInitialized sets an identity vertex transform.
 * The centre is sent inverted as 1 - centerValue, so a larger constructor centre moves mid-grey
 * toward the start colour.
 */
package mobi.alriro.module_gpuimage.lib.filter.special;

import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.common.log.LogUtil;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * 靶面渐变
 */
public class GpuTestTwoColorFilter extends GPUImageFilter {

    float[] startColor;
    float[] endColor;
    float maxValue;
    float minValue;
    float centerValue;
    int startLocation, endLocation, maxvLocation, minvLocation, centerLocation;

    public GpuTestTwoColorFilter(int startColor, int endColor, int min, int max, int center) {
        // The fragment shader takes luma h = 0.3R+0.59G+0.11B and bends it piecewise so that 0.5
        // lands on the center uniform: [0,0.5] maps to [0,center] and [0.5,1] maps to [center,1].
        // It then mixes start to end by h. Example with uniform center 0.7: a luma of 0.25 gives
        // 0.35 and a luma of 0.75 gives 0.85.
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
                "}", "precision highp float;\n" +
                "uniform sampler2D u_TextureUnit;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform highp vec3 startcolor;\n" +
                "uniform highp vec3 endcolor;\n" +
                "uniform highp float center;\n" +
                "uniform highp float minv;\n" +
                "uniform highp float maxv;\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 origin = texture2D(u_TextureUnit, textureCoordinate);\n" +
                "    float h=(origin.x*0.3+origin.y*0.59+origin.z*0.11);" +
                "  " +
                " if(h>0.5){" +
                "  " +
                " h=(h-0.5)*(1.0-center)*2.0+center;" +
                "}else{" +
                "  " +
                " h=h*center*2.0;" +
                "}" +
                "   " +
                " gl_FragColor=vec4(mix(startcolor,endcolor,h),1.0);" +
                "}");
        // Colour channels are divided by 256, so 255 becomes about 0.996 and 128 becomes 0.5.
        this.startColor = new float[]{Color.red(startColor) / 256f, Color.green(startColor) / 256f, Color.blue(startColor) / 256f};
        this.endColor = new float[]{Color.red(endColor) / 256f, Color.green(endColor) / 256f, Color.blue(endColor) / 256f};
        this.maxValue = max / 100f;
        this.minValue = min / 100f;
        // Example: a center argument of 30 is stored as 0.3 and reaches the shader as 0.7.
        this.centerValue = center / (float) 100;
    }

    @Override
    public void onInit() {
        super.onInit();
        startLocation = GLES20.glGetUniformLocation(getProgram(), "startcolor");
        endLocation = GLES20.glGetUniformLocation(getProgram(), "endcolor");
        centerLocation = GLES20.glGetUniformLocation(getProgram(), "center");
        maxvLocation = GLES20.glGetUniformLocation(getProgram(), "maxv");
        minvLocation = GLES20.glGetUniformLocation(getProgram(), "minv");
        LogUtil.log(startLocation + "" + endLocation + "" + getProgram());
        // Uploads as soon as the locations are resolved.
        uploadValues();
    }

    public void uploadValues() {
        setFloatVec3(startLocation, startColor);
        setFloatVec3(endLocation, endColor);
        // The inversion means a stored 0.3 becomes 0.7 in the shader, which is what the luma
        // bending uses.
        setFloat(centerLocation, (float) 1 - centerValue);
        setFloat(maxvLocation, maxValue);
        setFloat(minvLocation, minValue);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        float[] identity = new float[16];
        Matrix.setIdentityM(identity, 0);
        setUniformMatrix4f(GLES20.glGetUniformLocation(getProgram(), "transformMatrix"), identity);
    }
}
