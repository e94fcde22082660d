package midatix.github.com.base_libs.sticker2;

/**
 * Base of the control frame drawn over the current sticker. selected says whether the frame and
 * its handles are shown; the sticker manager sets it when a sticker is picked or dropped.
 */
public class StickerView {
    public boolean selected = false;
}
