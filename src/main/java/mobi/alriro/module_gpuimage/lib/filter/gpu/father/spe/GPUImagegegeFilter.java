package mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Scanline: thin bands of rows pushed alternately left and right; intensity (0..200, the
 * strength slider) sets how far. The filter screen then draws dark scan lines over the result
 * (ImageHelper.process).
 */
public class GPUImagegegeFilter extends GPUImageFilter {
    public static int intensity = 100;

    private static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp float shift;\n"
            + "void main()\n"
            + "{\n"
            + "    highp float band = floor(textureCoordinate.y * 120.0);\n"
            + "    highp float dx = mod(band, 2.0) < 1.0 ? shift : -shift;\n"
            + "    gl_FragColor = texture2D(inputImageTexture, vec2(clamp(textureCoordinate.x + dx, 0.0, 1.0), textureCoordinate.y));\n"
            + "}";

    private int shiftLocation;

    public GPUImagegegeFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        shiftLocation = GLES20.glGetUniformLocation(getProgram(), "shift");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(shiftLocation, intensity / 200f * 0.02f);
    }
}
