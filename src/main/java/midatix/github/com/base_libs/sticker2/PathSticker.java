package midatix.github.com.base_libs.sticker2;

/**
 * A sticker whose picture is rendered from content (a text line) and can be re-rendered at a new
 * width instead of being stretched. This base keeps the bitmap as it is.
 */
public class PathSticker extends Sticker {

    public PathSticker(int size) {
        super(size);
    }

    /**
     * The size after rendering at the given width scale; the base bitmap does not change.
     */
    public int[] getPaddedSize(float scale) {
        return new int[]{getWidth(), getHeight()};
    }

    /**
     * Called when a stretch gesture ends, to make the current width the new base width.
     */
    public void restoreWidth() {
    }

    public boolean isValid() {
        return bitmap != null && !bitmap.isRecycled();
    }
}
