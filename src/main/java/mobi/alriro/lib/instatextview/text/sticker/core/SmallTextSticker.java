package mobi.alriro.lib.instatextview.text.sticker.core;

import midatix.github.com.base_libs.Utils.TextContent;
import midatix.github.com.base_libs.sticker2.TextSticker;

/** The old library's text sticker: sticker2's TextSticker under the names its callers use. */
public class SmallTextSticker extends TextSticker {

    public SmallTextSticker(TextContent text, int size) {
        super(text, size);
    }

    /** Draws the text again after it was edited. */
    public void updateBitmap() {
        renderBitmap();
    }

    public void releaseImage() {
        release();
    }

    /** The text and paint the sticker shows (the old TextDrawer). */
    public TextContent getTextDrawer() {
        return getTextContent();
    }
}
