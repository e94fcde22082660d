/*
 * Recolours each pixel by its luminance using a three-stop gradient (start, centre, end colour).
 * The constructor converts packed colours to 0–1 RGB and percentage ints to fractions. onInit
 * looks up the uniform locations and uploads the values, and onInitialized sets an identity vertex
 * transform. The shader remaps the luminance through minv, centerv and maxv. Values in its lower
 * half are bent around center1 and blend start to centre. The upper half is bent around center2
 * and blends centre to end.
 */
package mobi.alriro.module_gpuimage.lib.filter.special;

import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.Matrix;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class GpuTestThreeColorFilter extends GPUImageFilter {

    int startColorLocation;
    int centerColorLocation;
    int endColorLocation;
    int minvLocation;
    int centervLocation;
    int maxvLocation;
    int center1Location;
    int center2Location;

    float[] startColor;
    float[] centerColor;
    float[] endColor;
    float minValue;
    float centerValue;
    float maxValue;
    float center1Value;
    float center2Value;

    public GpuTestThreeColorFilter(int startColor, int centerColor, int endColor, int min, int center, int max, int center1, int center2) {
        // The fragment shader computes luma h = 0.3R+0.59G+0.11B, then
        // h*(centerv-minv)/centerv+minv. Values below 0.5 are doubled, bent so that 0.5 maps to
        // center1, and rescaled the same way again before mixing start to centre. Otherwise h is
        // stretched to 0–1, bent around center2, and scaled by (maxv-centerv)/(1-centerv) before
        // mixing centre to end. A centerv of 0 or 1 makes one of these divisors zero. Example with
        // minv 0.2, centerv 0.5, center1 0.5 and luma 0.3: 0.38, then 0.76, then 0.76, then 0.656
        // as the start-to-centre mix.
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
                "uniform mediump vec3 startcolor;\n" +
                "uniform mediump vec3 centercolor;\n" +
                "uniform mediump vec3 endcolor;\n" +
                "uniform mediump float minv;\n" +
                "uniform mediump float centerv;\n" +
                "uniform mediump float maxv;\n" +
                "uniform mediump float center1;\n" +
                "uniform mediump float center2;\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 origin = texture2D(u_TextureUnit, textureCoordinate);\n" +
                "    float h=(origin.x*0.3+origin.y*0.59+origin.z*0.11);" +
                "  " +
                " h=h*(centerv-minv)/centerv+minv;" +
                "  " +
                " if(h<0.5){" +
                "  " +
                " h*=2.0;" +
                "  " +
                " if(h>0.5){" +
                "  " +
                " h=(h-0.5)*(1.0-center1)*2.0+center1;" +
                "}else{" +
                "  " +
                " h=h*center1*2.0;" +
                "}" +
                "  " +
                " h=h*(centerv-minv)/centerv+minv;" +
                "  " +
                " gl_FragColor=vec4(mix(startcolor,centercolor,h),1.0);" +
                "}else{" +
                "  " +
                " h=(h-0.5)*2.0;" +
                "  " +
                " if(h>0.5){" +
                "  " +
                " h=(h-0.5)*(1.0-center2)*2.0+center2;" +
                "}else{" +
                "  " +
                " h=h*center2*2.0;" +
                "}" +
                "  " +
                " h=h*(maxv-centerv)/(1.0-centerv);" +
                "  " +
                " gl_FragColor=vec4(mix(centercolor,endcolor,h),1.0);" +
                "}" +
                "}");
        // Splits each packed colour into red, green and blue over 255, so 255 becomes 1.0. The
        // alpha channel is dropped because the shader takes vec3 colours.
        this.startColor = new float[]{Color.red(startColor) / 255f, Color.green(startColor) / 255f, Color.blue(startColor) / 255f};
        this.centerColor = new float[]{Color.red(centerColor) / 255f, Color.green(centerColor) / 255f, Color.blue(centerColor) / 255f};
        this.endColor = new float[]{Color.red(endColor) / 255f, Color.green(endColor) / 255f, Color.blue(endColor) / 255f};

        // Percentages become fractions for the shader, so 50 becomes 0.5.
        this.minValue = min / 100f;
        this.centerValue = center / 100f;
        this.maxValue = max / 100f;
        this.center1Value = center1 / 100f;
        this.center2Value = center2 / 100f;
    }

    @Override
    public void onInit() {
        super.onInit();
        // The names must match the uniform declarations in the fragment shader above. A name that
        // does not match yields a location the uploads cannot use.
        startColorLocation = GLES20.glGetUniformLocation(getProgram(), "startcolor");
        centerColorLocation = GLES20.glGetUniformLocation(getProgram(), "centercolor");
        endColorLocation = GLES20.glGetUniformLocation(getProgram(), "endcolor");
        minvLocation = GLES20.glGetUniformLocation(getProgram(), "minv");
        centervLocation = GLES20.glGetUniformLocation(getProgram(), "centerv");
        maxvLocation = GLES20.glGetUniformLocation(getProgram(), "maxv");
        center1Location = GLES20.glGetUniformLocation(getProgram(), "center1");
        center2Location = GLES20.glGetUniformLocation(getProgram(), "center2");
        // Uploads immediately once every location is known.
        uploadValues();
    }

    /**
     * Sends all three colours and five thresholds to their locations. It can be called again to
     * re-send the current fields.
     */
    public void uploadValues() {
        setFloatVec3(startColorLocation, startColor);
        setFloatVec3(centerColorLocation, centerColor);
        setFloatVec3(endColorLocation, endColor);
        setFloat(minvLocation, minValue);
        setFloat(centervLocation, centerValue);
        setFloat(maxvLocation, maxValue);
        setFloat(center1Location, center1Value);
        setFloat(center2Location, center2Value);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        float[] identity = new float[16];
        Matrix.setIdentityM(identity, 0);
        // An identity transformMatrix leaves the vertex positions unchanged.
        setUniformMatrix4f(GLES20.glGetUniformLocation(getProgram(), "transformMatrix"), identity);
    }
}
