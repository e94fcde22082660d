package mobi.alriro.newsticker.stickerpanel;

import mobi.alriro.newsticker.fragment.SizeListener;

/**
 * What the sticker pages ask of the screen hosting them.
 */
public interface StickerCallback extends SizeListener {
    void showCover();

    void payforad(String sku);

    void finish();
}
