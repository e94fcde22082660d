/*
 * Fixed integer resource ids; BrushStickerActivity passes exitAnim as its closing transition
 * animation.
 */
package mobi.alriro.newsticker;

public final class AttrIds {
    public static final int enterAnim = 2130772035;
    public static final int exitAnim = 2130772018;
}
