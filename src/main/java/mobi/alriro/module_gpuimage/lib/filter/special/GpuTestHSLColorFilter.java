/*
 * Keeps hue, lightness, contrast and range values as floats and writes them to uniform locations
 * of the base filter's program. onInit resolves the locations, then applyParams uploads the
 * current field values, so applyParams depends on onInit having run first.
 */
package mobi.alriro.module_gpuimage.lib.filter.special;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class GpuTestHSLColorFilter extends GPUImageFilter {

    /**
     * Public, unlike the other locations, so code outside the class can read the hue location.
     */
    public int hueAdjustLocation;
    private int saturationLocation;
    private int lightnessLocation;
    private int contrastLocation;
    private int maxLocation;
    private int minLocation;
    private float contrastValue;
    private float maxValue, minValue;
    private float hue;
    private float lightnessValue;

    public GpuTestHSLColorFilter() {
        super();
    }

    @Override
    public void onInit() {
        super.onInit();

        saturationLocation = GLES20.glGetUniformLocation(getProgram(), "");
        lightnessLocation = GLES20.glGetUniformLocation(getProgram(), "");
        contrastLocation = GLES20.glGetUniformLocation(getProgram(), "");
        maxLocation = GLES20.glGetUniformLocation(getProgram(), "Max");
        minLocation = GLES20.glGetUniformLocation(getProgram(), "Min");
        hueAdjustLocation = GLES20.glGetUniformLocation(getProgram(), "hueAdjust");
        // Uploads the fields right after the lookups, so the program receives them from the first
        // draw.
        applyParams();
    }

    /**
     * Writes every stored value to its looked-up location and can be called again after the fields
     * change.
     */
    public void applyParams() {
        setFloat(saturationLocation, hue);
        setFloat(lightnessLocation, lightnessValue);
        setFloat(hueAdjustLocation, hue);
        setFloat(contrastLocation, contrastValue);
        setFloat(maxLocation, maxValue);
        setFloat(minLocation, minValue);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }
}
