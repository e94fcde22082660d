package midatix.github.com.base_libs.touch;

/**
 * A sticker listener that refreshes its stickers after the copy button was pressed.
 */
public interface StickerRefresher extends StickerListener {
    void refresh();
}
