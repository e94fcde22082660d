package mobi.alriro.common.view;

/**
 * Told when a text sticker on the collage is opened for editing, with its text.
 */
public interface TextStickerListener {
    void editTextSticker(String text);
}
