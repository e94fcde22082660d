package midatix.github.com.base_libs.activity;

/**
 * What another screen (shop, downloads) left for an editor to act on when it resumes: the
 * background list changed (and must be read again), or a downloaded resource should be opened
 * (a pattern, the sticker screen, or the frames).
 */
public class ResourceState {
    public static boolean bgChanged;
    public static boolean bgReloadPending;
    public static boolean resourceReady;
    public static boolean patternPending;
    public static boolean openStickerPending;
    public static boolean showFramePending;
}
