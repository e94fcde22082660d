/*
 * Callbacks a host implements to hear when stickers are flipped, deleted, moved, selected or
 * unselected, when text items gain or lose selection, and when the canvas is cleared.
 */
package midatix.github.com.base_libs.touch;

import midatix.github.com.base_libs.sticker2.Sticker;
import midatix.github.com.base_libs.sticker2.StickerItem;

public interface StickerListener {
    void onStickerFlipped(Sticker sticker);

    void onStickerDeleted(Sticker sticker);

    void onStickerMoved(Sticker sticker);

    void onStickerSelected(Sticker sticker);

    void onStickerUnselected(Sticker sticker);

    void onTextSelected(StickerItem stickerItem);

    void onTextUnselected(StickerItem stickerItem);

    void onCanvasCleared();
}
