/*
 * Brightens each pixel by how much it differs from its four direct neighbours, so edges wash out
 * towards white while flat areas keep their colour. onInit looks up the two uniform locations,
 * onInitialized sends strength from the static intensity, and onOutputSizeChanged sends the
 * one-pixel step that the neighbour samples use.
 */
package mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Blowout: the picture with its edges burnt out to white; intensity (0..200, the strength slider)
 * sets how bright the edges get.
 */
public class GPUImageEdgeFilter extends GPUImageFilter {
    /**
     * Read only in onInitialized, so a new value applies when a filter is next initialised; 100
     * gives strength 2 and 200 gives 4.
     */
    public static int intensity = 100;

    /**
     * edge is zero where a pixel equals the mean of its four neighbours; min keeps each channel at
     * or below white.
     */
    private static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp vec2 texel;\n"
            + "uniform highp float strength;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec3 around = texture2D(inputImageTexture, textureCoordinate + vec2(texel.x, 0.0)).rgb\n"
            + "        + texture2D(inputImageTexture, textureCoordinate - vec2(texel.x, 0.0)).rgb\n"
            + "        + texture2D(inputImageTexture, textureCoordinate + vec2(0.0, texel.y)).rgb\n"
            + "        + texture2D(inputImageTexture, textureCoordinate - vec2(0.0, texel.y)).rgb;\n"
            + "    lowp float edge = length(color.rgb * 4.0 - around);\n"
            + "    gl_FragColor = vec4(min(color.rgb + vec3(edge * strength), vec3(1.0)), color.a);\n"
            + "}";

    private int texelLocation;
    private int strengthLocation;

    public GPUImageEdgeFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        texelLocation = GLES20.glGetUniformLocation(getProgram(), "texel");
        strengthLocation = GLES20.glGetUniformLocation(getProgram(), "strength");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(strengthLocation, intensity / 50f);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // One pixel in texture coordinates, e.g. 1/1000 for a width of 1000, so the neighbours are
        // exactly one pixel away at any output size.
        setFloatVec2(texelLocation, new float[] {1f / width, 1f / height});
    }
}
