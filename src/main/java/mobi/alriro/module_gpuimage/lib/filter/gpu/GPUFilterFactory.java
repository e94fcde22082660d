/*
 * Maps each GPUFilterType to a newly built GPUImageFilter: createFilter switches on the type. It
 * builds the effect filters directly and the style filters through GPUImageFilterCreator, from
 * asset files named after the type. The static strength is read only when a filter is created, so
 * a later change has no effect on filters already made and must be set before calling
 * createFilter. Types without a case of their own, other than the TONE_ curves, fall back to a
 * plain GPUImageFilter, which draws the picture unchanged.
 */
package mobi.alriro.module_gpuimage.lib.filter.gpu;

import android.content.Context;
import android.graphics.PointF;

import midatix.github.com.base_libs.Utils.GPUFilterType;

import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;

import mobi.alriro.module_gpuimage.R;
import mobi.alriro.module_gpuimage.lib.filter.gpu.advance.GPUImageSmoothToonFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.advance.GPUImageToonFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.GPUImageEdgeFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.GPUImageGlitchFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.GPUImageMosaicFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.GPUImageMosaiccircleFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.GPUImageSouloutFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.GPUImageWaveFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.GPUImageZoomBlurFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.GPUImagegegeFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.ShakeGB;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.ShakeRB;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.ShakeRG;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.ShakeRGB;
import mobi.alriro.module_gpuimage.lib.filter.gpu.normal.GPUImageSobelEdgeDetection;
import mobi.alriro.module_gpuimage.lib.filter.gpu.vignette.GPUImageVignetteMapSelfBlendFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.vignette.GPUImageVignetteToneCurveMapFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.xin.GPUImageBulgeDistortionFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.xin.GPUImageGlassSphereFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.xin.GPUImageSphereRefractionFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.xin.GPUImageSwirlFilter;
import mobi.alriro.module_gpuimage.lib.filter.special.GpuTestTwoColorBitFilter;

/**
 * The GPU filter for each filter type. The glitch and distortion types take their strength from
 * their filter classes' static fields; the style types with a mix (lookup tables, two-colour
 * maps) take it from strength. Style types read their tables from assets/filter/ (lookup_NN.png,
 * tone_NAME.acv, pixel_pN.dat, bNN.png) and the two-colour gradient maps from
 * drawable twocolorbitN; a table that cannot be read gives the plain (unchanged) filter.
 */
public class GPUFilterFactory {
    /** Mix of the style filters, 0..1 (the strength slider's percent / 100). */
    public static float strength = 1.0f;

    /**
     * Gradient maps for TwoColorbit1..8 in order; createFilter indexes this array by the type's
     * distance from TwoColorbit1, so this order must match the enum's order.
     */
    private static final int[] TWO_COLOR_MAPS = {
            R.drawable.twocolorbit1, R.drawable.twocolorbit2, R.drawable.twocolorbit3, R.drawable.twocolorbit4,
            R.drawable.twocolorbit5, R.drawable.twocolorbit6, R.drawable.twocolorbit7, R.drawable.twocolorbit8
    };

    /** The old filter library's name for createFilter. */
    public static GPUImageFilter createFilterForType(Context context, GPUFilterType type) {
        // Kept so callers using the older name get exactly the same filter.
        return createFilter(context, type);
    }

    public static GPUImageFilter createFilter(Context context, GPUFilterType type) {
        // Each call builds a fresh filter, so the caller owns it and may destroy it after use; a
        // null type throws NullPointerException from the switch itself.
        switch (type) {
            // Shake and ShakeRGB are two names for the same filter.
            case ShakeRGB:
            case Shake:
                return new ShakeRGB();
            case ShakeGB:
                return new ShakeGB();
            case ShakeRB:
                return new ShakeRB();
            case ShakeRG:
                return new ShakeRG();
            case Glitch:
                return new GPUImageGlitchFilter();
            case Soulout:
                return new GPUImageSouloutFilter();
            case Wave:
                return new GPUImageWaveFilter();
            case Mosaic:
                return new GPUImageMosaicFilter();
            case Mosaiccircle:
                return new GPUImageMosaiccircleFilter();
            case Cartoon:
                return new GPUImageToonFilter();
            case Cartoon2:
                return new GPUImageSmoothToonFilter();
            // The swirl and bulge types each share one class; the "un" variants differ only by
            // passing true to the constructor.
            case Vortex:
                return new GPUImageSwirlFilter(false);
            case unVortex:
                return new GPUImageSwirlFilter(true);
            case Bulge:
                return new GPUImageBulgeDistortionFilter(false);
            case unBulge:
                return new GPUImageBulgeDistortionFilter(true);
            case Sobel:
                return new GPUImageSobelEdgeDetection();
            case INVERT:
                return new GPUImageColorInvertFilter();
            case ZoomBlur:
                return new GPUImageZoomBlurFilter();
            case GlassSphere:
                return new GPUImageGlassSphereFilter();
            case Sphere:
                return new GPUImageSphereRefractionFilter();
            case gege:
                return new GPUImagegegeFilter();
            case test:
                return new GPUImageEdgeFilter();
            case SHARPEN:
                // Sharpness is twice strength: strength 1 gives 2 and 0.5 gives 1, the same 0..2
                // range that ValueConverter.toSharpen produces.
                return new GPUImageSharpenFilter(strength * 2f);
            case BLEND_SCREEN:
                // The caller gives the screen image (setBitmap).
                return new GPUImageScreenBlendFilter();
            case LOOKUP_01:
            case LOOKUP_03:
            case LOOKUP_05:
            case LOOKUP_12:
            case LOOKUP_14: {
                // The asset name comes from the lowercased type name, so LOOKUP_05 reads
                // filter/lookup_05.png.
                GPUImageFilter filter = GPUImageFilterCreator.createFilterFromMap(context,
                        "filter/" + type.name().toLowerCase() + ".png", GPUImageLookupFilter.class);
                // The creator can return a filter of another class when the map can't be read, so
                // intensity is set only on a real lookup filter.
                if (filter instanceof GPUImageLookupFilter) {
                    ((GPUImageLookupFilter) filter).setIntensity(strength);
                }
                return filter;
            }
            case TwoColorbit1:
            case TwoColorbit2:
            case TwoColorbit3:
            case TwoColorbit4:
            case TwoColorbit5:
            case TwoColorbit6:
            case TwoColorbit7:
            case TwoColorbit8:
                // The ordinal difference picks the map: TwoColorbit3 is two places after
                // TwoColorbit1, so it gets index 2, which is twocolorbit3.
                return new GpuTestTwoColorBitFilter(TWO_COLOR_MAPS[type.ordinal() - GPUFilterType.TwoColorbit1.ordinal()]);
            case ALONE:
                // ALONE and Y1978 use the same tone-curve vignette class and the same numbers,
                // differing only in the map image; DREAM uses the self-blend class with its own
                // numbers.
                return GPUImageFilterCreator.createVignetteFilter(context, "filter/b01.png", new PointF(0.5f, 0.5f),
                        0.3f, 0.75f, GPUImageVignetteToneCurveMapFilter.class);
            case Y1978:
                return GPUImageFilterCreator.createVignetteFilter(context, "filter/b02.png", new PointF(0.5f, 0.5f),
                        0.3f, 0.75f, GPUImageVignetteToneCurveMapFilter.class);
            case DREAM:
                return GPUImageFilterCreator.createVignetteFilter(context, "filter/b03.png", new PointF(0.5f, 0.5f),
                        0.2f, 0.85f, GPUImageVignetteMapSelfBlendFilter.class);
            case PIXEL_P1:
            case PIXEL_P2:
            case PIXEL_P3:
            case PIXEL_P4:
            case PIXEL_P5:
            case PIXEL_P6:
            case PIXEL_P13:
            case PIXEL_P14:
            case PIXEL_P15:
            case PIXEL_P16:
            case PIXEL_P17:
            case PIXEL_P18:
                // Same naming rule as the lookups, so PIXEL_P13 reads filter/pixel_p13.dat.
                return GPUImageFilterCreator.createToneCurveFilterDat(context,
                        "filter/" + type.name().toLowerCase() + ".dat");
            case NOFILTER:
                // A bare GPUImageFilter draws the picture unchanged.
                return new GPUImageFilter();
            default:
                // TONE_*: Photoshop curves.
                if (type.name().startsWith("TONE_")) {
                    // Any TONE_ type maps to its curve file by name, so a type TONE_X would read
                    // filter/tone_x.acv. An enum constant with a matching asset therefore needs no
                    // new case here.
                    return GPUImageFilterCreator.createToneCurveFilter(context,
                            "filter/" + type.name().toLowerCase() + ".acv");
                }
                // Any other type without a case above gets the unchanged filter rather than an
                // error.
                return new GPUImageFilter();
        }
    }
}
