package mobi.alriro.module_gpuimage;

import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * Turns adjust slider positions into filter values. The centred sliders (brightness, contrast,
 * warmth, saturation, highlights) run -200..200 with 0 in the middle; sharpen and vignette run
 * 0..100. At a slider's default the filter leaves the picture as it is.
 */
public class ValueConverter {

    /** -200..200 to -0.25..0.25. */
    public static float toBrightness(int progress) {
        return progress / 800f;
    }

    /** -200..200 to 0.5..1.5 (1 = as is). */
    public static float toContrast(int progress) {
        return 1f + progress / 400f;
    }

    /** -200..200 to 3000..7000 kelvin (5000 = as is; higher is warmer). */
    public static float toWarmth(int progress) {
        return 5000f + progress * 10f;
    }

    /** -200..200 to 0..2 (1 = as is). */
    public static float toSaturation(int progress) {
        return 1f + progress / 200f;
    }

    /** 0..100 to 0..2. */
    public static float toSharpen(int progress) {
        return progress / 50f;
    }

    /**
     * Highlights slider (default 100): below 100 the highlights are darkened (highlights =
     * progress / 100, down to 0); above it the shadows are lifted (shadows = (progress - 100) /
     * 100, up to 1).
     */
    public static void applyHighlights(GPUImageHighlightShadowFilter filter, int progress) {
        if (progress <= 100) {
            filter.setHighlights(Math.max(progress, 0) / 100f);
            filter.setShadows(0f);
        } else {
            filter.setHighlights(1f);
            filter.setShadows(Math.min(progress - 100, 100) / 100f);
        }
    }

    /**
     * Vignette slider 0..100: 0 leaves the picture as is (the dark ring starts beyond the
     * corners); 100 darkens from 0.25 of the way out to 0.8.
     */
    public static void applyVignette(GPUImageVignetteFilter filter, int progress) {
        filter.setVignetteCenter(new PointF(0.5f, 0.5f));
        filter.setVignetteColor(new float[] {0f, 0f, 0f});
        if (progress <= 0) {
            filter.setVignetteStart(0.75f);
            filter.setVignetteEnd(1.0f);
        } else {
            filter.setVignetteStart(0.75f - Math.min(progress, 100) * 0.005f);
            filter.setVignetteEnd(1.0f - Math.min(progress, 100) * 0.002f);
        }
    }
}
