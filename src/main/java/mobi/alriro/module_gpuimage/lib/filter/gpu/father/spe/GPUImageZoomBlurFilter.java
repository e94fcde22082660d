/*
 * Averages nine samples taken along the line from each pixel towards the centre, so the picture
 * smears radially. The first sample is the pixel itself and each next one is a further 1% of the
 * distance times blurSize closer. blurSize is fixed from intensity when the filter is built;
 * onInit finds the uniforms and onInitialized sends the centre and the size.
 */
package mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe;

import android.graphics.PointF;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Speed: a zoom blur towards the centre. intensity (0..200, the strength slider) sets how far each pixel
 * is smeared.
 */
public class GPUImageZoomBlurFilter extends GPUImageFilter {
    public static int intensity = 100;

    private static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp vec2 blurCenter;\n"
            + "uniform highp float blurSize;\n"
            + "void main()\n"
            + "{\n"
            + "    highp vec2 offset = (blurCenter - textureCoordinate) * 0.01 * blurSize;\n"
            + "    lowp vec4 color = vec4(0.0);\n"
            + "    for (int i = 0; i < 9; i++) {\n"
            + "        color += texture2D(inputImageTexture, textureCoordinate + offset * float(i));\n"
            + "    }\n"
            + "    gl_FragColor = color / 9.0;\n"
            + "}";

    private final float blurSize;
    private int blurCenterLocation;
    private int blurSizeLocation;

    public GPUImageZoomBlurFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        // Captured here, so a later intensity change needs a new filter; 100 gives 1.0, which puts
        // the ninth sample 8% of the way to the centre.
        blurSize = intensity / 100f;
    }

    @Override
    public void onInit() {
        super.onInit();
        blurCenterLocation = GLES20.glGetUniformLocation(getProgram(), "blurCenter");
        blurSizeLocation = GLES20.glGetUniformLocation(getProgram(), "blurSize");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setPoint(blurCenterLocation, new PointF(0.5f, 0.5f));
        setFloat(blurSizeLocation, blurSize);
    }
}
