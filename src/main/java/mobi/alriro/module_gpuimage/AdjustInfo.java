package mobi.alriro.module_gpuimage;

import java.math.BigDecimal;
import java.util.ArrayList;

import midatix.github.com.base_libs.AdjustItem;
import midatix.github.com.base_libs.Utils.GPUFilterType;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * The filter screen's settings: the adjust values as one chain of GPU filters (brightness,
 * contrast, warmth, saturation, colour, sharpen, highlights, vignette), the adjust list they came
 * from, and the chosen filter with its strength. A setting's setValue goes straight to its
 * filter, so a view showing getGpuFilter() only needs a new render.
 */
public class AdjustInfo {

    /** One adjust value, passed on to its filter when set. */
    public abstract static class Setting {
        private float value;

        public void setValue(float value) {
            this.value = value;
            apply(value);
        }

        /** The value rounded half-up to the given number of decimals: (0.12345f, 3) sets 0.123. */
        public void setValue(float value, int decimals) {
            setValue(new BigDecimal(Float.toString(value)).setScale(decimals, BigDecimal.ROUND_HALF_UP).floatValue());
        }

        public float getValue() {
            return value;
        }

        protected abstract void apply(float value);
    }

    private final GPUImageBrightnessFilter brightnessFilter = new GPUImageBrightnessFilter(0f);
    private final GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter(1f);
    private final GPUImageWhiteBalanceFilter warmthFilter = new GPUImageWhiteBalanceFilter(5000f, 0f);
    private final GPUImageSaturationFilter saturationFilter = new GPUImageSaturationFilter(1f);
    private final GPUImageHueFilter colorFilter = new GPUImageHueFilter(0f);
    private final GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter(0f);
    private final GPUImageHighlightShadowFilter highlightsFilter = new GPUImageHighlightShadowFilter(0f, 1f);
    private final GPUImageVignetteFilter vignetteFilter = new GPUImageVignetteFilter();
    private final GPUImageFilterGroup group = new GPUImageFilterGroup();

    private final Setting brightness = new Setting() {
        protected void apply(float value) {
            brightnessFilter.setBrightness(value);
        }
    };
    private final Setting contrast = new Setting() {
        protected void apply(float value) {
            contrastFilter.setContrast(value);
        }
    };
    private final Setting warmth = new Setting() {
        protected void apply(float value) {
            warmthFilter.setTemperature(value);
        }
    };
    private final Setting saturation = new Setting() {
        protected void apply(float value) {
            saturationFilter.setSaturation(value);
        }
    };
    private final Setting color = new Setting() {
        protected void apply(float value) {
            colorFilter.setHue(value);
        }
    };
    private final Setting sharpen = new Setting() {
        protected void apply(float value) {
            sharpenFilter.setSharpness(value);
        }
    };

    private ArrayList<AdjustItem> adjustItems;
    private GPUFilterType filterKind = GPUFilterType.NOFILTER;
    private int currentValue = 100;

    public AdjustInfo() {
        group.addFilter(brightnessFilter);
        group.addFilter(contrastFilter);
        group.addFilter(warmthFilter);
        group.addFilter(saturationFilter);
        group.addFilter(colorFilter);
        group.addFilter(sharpenFilter);
        group.addFilter(highlightsFilter);
        group.addFilter(vignetteFilter);
        reset();
    }

    /** Every adjust value back to "as is" (the filter objects stay the same). */
    public void reset() {
        brightness.setValue(ValueConverter.toBrightness(0));
        contrast.setValue(ValueConverter.toContrast(0));
        warmth.setValue(ValueConverter.toWarmth(0));
        saturation.setValue(ValueConverter.toSaturation(0));
        color.setValue(0f);
        sharpen.setValue(ValueConverter.toSharpen(0));
        ValueConverter.applyHighlights(highlightsFilter, 100);
        ValueConverter.applyVignette(vignetteFilter, 0);
    }

    /** The adjust filters as one group, in list order. */
    public GPUImageFilter getGpuFilter() {
        return group;
    }

    public Setting getBrightness() {
        return brightness;
    }

    public Setting getContrast() {
        return contrast;
    }

    public Setting getWarmth() {
        return warmth;
    }

    public Setting getSaturation() {
        return saturation;
    }

    /** Hue rotation in degrees. */
    public Setting getColor() {
        return color;
    }

    public Setting getSharpen() {
        return sharpen;
    }

    public GPUImageHighlightShadowFilter getHighlights() {
        return highlightsFilter;
    }

    public GPUImageVignetteFilter getVignette() {
        return vignetteFilter;
    }

    /** The adjust list these values came from (kept by saveAdjustItems), or null. */
    public ArrayList<AdjustItem> getAdjustItems() {
        return adjustItems;
    }

    public void saveAdjustItems(ArrayList<AdjustItem> adjustItems) {
        this.adjustItems = adjustItems;
    }

    public GPUFilterType getFilterKind() {
        return filterKind;
    }

    public void setFilterKind(GPUFilterType filterKind) {
        this.filterKind = filterKind;
    }

    public int getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(int currentValue) {
        this.currentValue = currentValue;
    }
}
