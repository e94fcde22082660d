package mobi.alriro.module_gpuimage.lib.filter.gpu.vignette;

import android.graphics.PointF;

/**
 * Each channel mapped through the map image's middle row (its x is the input level), then the
 * edges darkened from vignetteStart to vignetteEnd around the centre.
 * The map is the second input (setBitmap).
 */
public class GPUImageVignetteToneCurveMapFilter extends GPUImageVignetteMapSelfBlendFilter {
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
            + "    lowp vec3 mapped = vec3(texture2D(inputImageTexture2, vec2(color.r, 0.5)).r,\n"
            + "        texture2D(inputImageTexture2, vec2(color.g, 0.5)).g,\n"
            + "        texture2D(inputImageTexture2, vec2(color.b, 0.5)).b);\n"
            + "    gl_FragColor = vec4(mix(mapped, mapped * 0.5, vignette), color.a);\n"
            + "}";

    public GPUImageVignetteToneCurveMapFilter(PointF center, float vignetteStart, float vignetteEnd) {
        super(FRAGMENT_SHADER, center, vignetteStart, vignetteEnd);
    }
}
