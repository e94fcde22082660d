/*
 * Multiplies the second input over the picture with a weight that smoothsteps from 0 to 1 as a
 * pixel's distance from the centre goes from vignetteStart to vignetteEnd. The centre and both
 * radii are fixed at construction; onInit looks up their uniform locations and onInitialized sends
 * them. A subclass that passes its own shader through the protected constructor must declare the
 * same three uniforms.
 */
package mobi.alriro.module_gpuimage.lib.filter.gpu.vignette;

import android.graphics.PointF;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * The map image multiplied over the picture, more so towards the edges: none inside
 * vignetteStart, fully from vignetteEnd outwards.
 * The map is the second input (setBitmap).
 */
public class GPUImageVignetteMapSelfBlendFilter extends GPUImageTwoInputFilter {
    /**
     * Distances are in texture coordinates, so on a non-square picture the ring is an ellipse in
     * pixels; with start 0.3 and end 0.75, a pixel at 0.2 is unchanged and one at 0.8 is fully
     * multiplied.
     */
    private static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform lowp vec2 vignetteCenter;\n"
            + "uniform highp float vignetteStart;\n"
            + "uniform highp float vignetteEnd;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp float vignette = smoothstep(vignetteStart, vignetteEnd, distance(textureCoordinate, vignetteCenter));\n"
            + "    lowp vec3 map = texture2D(inputImageTexture2, textureCoordinate2).rgb;\n"
            + "    gl_FragColor = vec4(mix(color.rgb, color.rgb * map, vignette), color.a);\n"
            + "}";

    private final PointF center;
    private final float vignetteStart;
    private final float vignetteEnd;
    private int centerLocation;
    private int startLocation;
    private int endLocation;

    public GPUImageVignetteMapSelfBlendFilter(PointF center, float vignetteStart, float vignetteEnd) {
        this(FRAGMENT_SHADER, center, vignetteStart, vignetteEnd);
    }

    /** Another shader with the same vignette uniforms. */
    protected GPUImageVignetteMapSelfBlendFilter(String fragmentShader, PointF center, float vignetteStart, float vignetteEnd) {
        // The two-input base supplies the second texture's sampler and coordinates that the shader
        // reads.
        super(fragmentShader);
        this.center = center;
        this.vignetteStart = vignetteStart;
        this.vignetteEnd = vignetteEnd;
    }

    @Override
    public void onInit() {
        super.onInit();
        centerLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteCenter");
        startLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteStart");
        endLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteEnd");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setPoint(centerLocation, center);
        setFloat(startLocation, vignetteStart);
        setFloat(endLocation, vignetteEnd);
    }
}
