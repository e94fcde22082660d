package midatix.github.com.base_libs.Utils;

/**
 * Every filter the app can apply (also imported under the name FilterType). GPUFilterFactory
 * turns a type into its GPU filter.
 */
public enum GPUFilterType {
    NOFILTER,
    // style list
    ALONE, Y1978, DREAM,
    LOOKUP_01, LOOKUP_03, LOOKUP_05, LOOKUP_12, LOOKUP_14,
    TwoColorbit1, TwoColorbit2, TwoColorbit3, TwoColorbit4, TwoColorbit5, TwoColorbit6, TwoColorbit7, TwoColorbit8,
    PIXEL_P1, PIXEL_P2, PIXEL_P3, PIXEL_P4, PIXEL_P5, PIXEL_P6,
    PIXEL_P13, PIXEL_P14, PIXEL_P15, PIXEL_P16, PIXEL_P17, PIXEL_P18,
    TONE_YOUNG, TONE_WARM, TONE_NATURAL, TONE_ROMANCE, TONE_PURE, TONE_TIME, TONE_MORNING, TONE_ONCE,
    TONE_CUPCAKE, TONE_FROYO, TONE_ECLAIR, TONE_APPLE, TONE_CHERRY, TONE_COCONUT, TONE_PINK, TONE_YELLOW,
    TONE_HULK, TONE_BLUE,
    // glitch and distortion list
    Shake, ShakeRGB, ShakeGB, ShakeRB, ShakeRG, Glitch, Soulout, Wave, Mosaic, Mosaiccircle,
    Cartoon, Cartoon2, Vortex, unVortex, Bulge, unBulge, Sobel, INVERT, ZoomBlur, GlassSphere, Sphere,
    gege, test,
    // others
    SHARPEN, BLEND_SCREEN
}
