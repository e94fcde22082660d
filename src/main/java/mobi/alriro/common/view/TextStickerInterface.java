package mobi.alriro.common.view;

import midatix.github.com.base_libs.Utils.TextContent;

/**
 * Told when a text sticker of the theme canvas is opened for editing, with its text content.
 */
public interface TextStickerInterface {
    void editTextSticker(TextContent content);
}
