package midatix.github.com.base_libs.touch;

/**
 * A sticker listener told while the move handle resizes a sticker and when the finger lifts.
 */
public interface StickerSizeProvider extends StickerListener {
    void updateSize();

    void onTouchUp();
}
