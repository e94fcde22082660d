package midatix.github.com.base_libs.touch;

/**
 * A sticker listener that is also given the canvas point where the copy button was pressed.
 */
public interface PositionListener extends StickerSelectListener {
    void onPosition(float x, float y);
}
