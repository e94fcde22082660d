/*
 * Composites an overlay texture onto the photo in the fragment shader. Each pixel's second-texture
 * coordinate is made centre-relative, offset, rotated, scaled per axis and by zoom, and passed
 * through transformMatrix before the overlay is sampled. Every setter stores its value in a field
 * and sends it as a uniform at once. onInitialized resends every stored field with the locations
 * onInit found, so values set earlier reach the real uniforms.
 */
package mobi.alriro.module_gpuimage.lib.filter.special;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * Lays a second picture (setBitmap: a light leak) over the photo. The overlay is placed by an
 * offset, a per-axis scale, an overall zoom, a rotation (degrees) and a 4x4 matrix, all about the
 * picture's centre; outside its own area it adds nothing. Its colour is turned by hue (0..1 = one
 * full turn), saturation (1 = as is) and brightness (a factor), weighted by alpha, blended with the
 * photo (blend mode 11 = screen, any other = normal), and the blend is mixed into the photo by mix.
 */
public class GPUBGImageFilter extends GPUImageTwoInputFilter {
    /**
     * Only this value selects screen, 1 - (1 - base)(1 - c); any other value gives normal
     * blending, where the photo is dimmed by the overlay's alpha and c is added.
     */
    public static final int BLEND_SCREEN = 11;

    /**
     * The steps map screen to overlay. With zoom 2, a pixel 0.25 from the centre samples the
     * overlay 0.5 from its centre, so the overlay shows at half size. Points mapped outside 0..1
     * keep the photo. Hue 0.5 turns pure red into (0, 0.67, 0.67) after the clamp.
     */
    public static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform highp mat4 transformMatrix;\n"
            + "uniform highp vec2 offset;\n"
            + "uniform highp vec2 axisScale;\n"
            + "uniform highp float zoom;\n"
            + "uniform highp float rotation;\n"
            + "uniform lowp float mixturePercent;\n"
            + "uniform lowp float alpha;\n"
            + "uniform highp float hue;\n"
            + "uniform lowp float saturation;\n"
            + "uniform lowp float brightness;\n"
            + "uniform int blendMode;\n"
            + "const highp vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n"
            + "highp vec3 rotateHue(highp vec3 c, highp float turn) {\n"
            + "  highp float angle = turn * 6.28318530718;\n"
            + "  highp vec3 k = vec3(0.57735);\n"
            + "  highp float cosA = cos(angle);\n"
            + "  return c * cosA + cross(k, c) * sin(angle) + k * dot(k, c) * (1.0 - cosA);\n"
            + "}\n"
            + "void main() {\n"
            + "  lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  highp vec2 p = textureCoordinate2 - vec2(0.5) + offset;\n"
            + "  highp float r = radians(rotation);\n"
            + "  p = mat2(cos(r), -sin(r), sin(r), cos(r)) * p;\n"
            + "  p = p * axisScale * zoom;\n"
            + "  p = (transformMatrix * vec4(p, 0.0, 1.0)).xy + vec2(0.5);\n"
            + "  if (p.x < 0.0 || p.x > 1.0 || p.y < 0.0 || p.y > 1.0) { gl_FragColor = base; return; }\n"
            + "  lowp vec4 over = texture2D(inputImageTexture2, p);\n"
            + "  highp vec3 c = rotateHue(over.rgb, hue);\n"
            + "  c = mix(vec3(dot(c, luminanceWeighting)), c, saturation) * brightness;\n"
            + "  c = clamp(c, 0.0, 1.0) * over.a * alpha;\n"
            + "  lowp vec3 blended = blendMode == 11 ? vec3(1.0) - (vec3(1.0) - base.rgb) * (vec3(1.0) - c)\n"
            + "                                     : base.rgb * (1.0 - over.a * alpha) + c;\n"
            + "  gl_FragColor = vec4(mix(base.rgb, blended, mixturePercent), base.a);\n"
            + "}";

    /**
     * Identity by default, leaving the mapped point as the other steps made it.
     */
    private float[] matrix = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    private float offsetX, offsetY;
    private float scaleX = 1f, scaleY = 1f;
    private float zoom = 1f;
    /**
     * Screen by default.
     */
    private int blendMode = BLEND_SCREEN;
    private float rotation;
    private float mix = 1f;
    private float alpha = 1f;
    private float hue;
    private float saturation = 1f;
    private float brightness = 1f;

    private int matrixLocation, offsetLocation, axisScaleLocation, zoomLocation, rotationLocation,
            mixLocation, alphaLocation, hueLocation, saturationLocation, brightnessLocation, blendModeLocation;

    public GPUBGImageFilter() {
        super(FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        matrixLocation = GLES20.glGetUniformLocation(getProgram(), "transformMatrix");
        offsetLocation = GLES20.glGetUniformLocation(getProgram(), "offset");
        axisScaleLocation = GLES20.glGetUniformLocation(getProgram(), "axisScale");
        zoomLocation = GLES20.glGetUniformLocation(getProgram(), "zoom");
        rotationLocation = GLES20.glGetUniformLocation(getProgram(), "rotation");
        mixLocation = GLES20.glGetUniformLocation(getProgram(), "mixturePercent");
        alphaLocation = GLES20.glGetUniformLocation(getProgram(), "alpha");
        hueLocation = GLES20.glGetUniformLocation(getProgram(), "hue");
        saturationLocation = GLES20.glGetUniformLocation(getProgram(), "saturation");
        brightnessLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");
        blendModeLocation = GLES20.glGetUniformLocation(getProgram(), "blendMode");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setMatrix(matrix);
        setOffsetScale(offsetX, offsetY, scaleX, scaleY);
        setScale(zoom, blendMode);
        setRotation(rotation);
        setMix(mix);
        setAlpha(alpha);
        setHue(hue);
        setSaturation(saturation);
        setBrightness(brightness);
    }

    /**
     * Keeps the caller's array itself, so changing that array later changes what onInitialized
     * resends.
     */
    public void setMatrix(float[] matrix) {
        this.matrix = matrix;
        setUniformMatrix4f(matrixLocation, matrix);
    }

    /** Moves the overlay by (x, y) picture widths/heights and stretches it by (sx, sy). */
    public void setOffsetScale(float x, float y, float sx, float sy) {
        offsetX = x;
        offsetY = y;
        scaleX = sx;
        scaleY = sy;
        setFloatVec2(offsetLocation, new float[]{x, y});
        setFloatVec2(axisScaleLocation, new float[]{sx, sy});
    }

    /** The overall zoom of the overlay and how it is blended (BLEND_SCREEN, else normal). */
    public void setScale(float zoom, int blendMode) {
        this.zoom = zoom;
        this.blendMode = blendMode;
        setFloat(zoomLocation, zoom);
        setInteger(blendModeLocation, blendMode);
    }

    /**
     * Degrees; the shader converts them to radians.
     */
    public void setRotation(float degrees) {
        rotation = degrees;
        setFloat(rotationLocation, degrees);
    }

    /**
     * 0 leaves the photo as it is, 1 shows the full blend and 0.5 goes halfway.
     */
    public void setMix(float mix) {
        this.mix = mix;
        setFloat(mixLocation, mix);
    }

    /**
     * Scales the overlay's colour and, in normal mode, how much of the photo it covers.
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        setFloat(alphaLocation, alpha);
    }

    /**
     * A fraction of a full turn about the grey axis, so 1 looks the same as 0.
     */
    public void setHue(float hue) {
        this.hue = hue;
        setFloat(hueLocation, hue);
    }

    /**
     * 0 turns the overlay grey by luminance and 1 keeps it; values above 1 strengthen the colours
     * before the clamp.
     */
    public void setSaturation(float saturation) {
        this.saturation = saturation;
        setFloat(saturationLocation, saturation);
    }

    /**
     * Multiplies the overlay's colour before the clamp, so values above 1 push bright parts to
     * white.
     */
    public void setBrightness(float brightness) {
        this.brightness = brightness;
        setFloat(brightnessLocation, brightness);
    }

    /**
     * These return the last stored values, not values read back from the shader.
     */
    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }
}
