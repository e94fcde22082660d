package midatix.github.com.base_libs.touch;

import midatix.github.com.base_libs.sticker2.Sticker;

/**
 * A sticker listener that is also told which sticker is under the finger when it lifts.
 */
public interface StickerSelectListener extends StickerListener {
    void onStickerReleased(Sticker sticker);
}
