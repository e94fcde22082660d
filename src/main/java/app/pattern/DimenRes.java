/*
 * Holds fixed dimension resource IDs; bannerWidthDimen sets the banner corner radius.
 */
package app.pattern;

/**
 * 尺寸资源 ID。
 */
public final class DimenRes {
    public static final int secondaryDimen = 2131165979;
    public static final int thirdDimen = 2131166004;
    public static final int bannerWidthDimen = 2131165965;
}
