package mobi.alriro.lib.sticker.util;

import midatix.github.com.base_libs.sticker2.Sticker;

/**
 * The old sticker canvas callbacks, as SizeView implements them. StickerCanvasView turns the
 * canvas's StickerListener events into these.
 */
public interface StickerCopyCallBack {
    /** The delete handle of the selected sticker was hit. */
    void editButtonClicked();

    void stickerSelected(Sticker sticker);

    /** A touch on empty canvas hid the selection. */
    void noStickerSelected();

    void onDoubleClicked();

    /** A finger went down on the sticker. */
    void onImageDown(Sticker sticker);

    /** A finger was lifted over the sticker. */
    void onStickerUpTouch(Sticker sticker);

    /** The copy handle of the selected sticker was hit. */
    void copySticker();
}
