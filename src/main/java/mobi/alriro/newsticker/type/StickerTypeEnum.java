package mobi.alriro.newsticker.type;

import java.util.Locale;

/**
 * The categories of the older sticker picker. getName() is the category's asset folder (and the
 * key of its unlock flag): "stickers/" and the constant's name in lower case, e.g. EMOJI ->
 * "stickers/emoji".
 */
public enum StickerTypeEnum {
    HISTORY, DIY, EMOJI, FUNNYFACE, STRANGE, LIFE, GIRL, DOODLES, SNAP, YUMMY, CUTE, FRESH, QUEEN, GOLDEN,
    ROUND, MAKEUP, STICKY, GIDDY, AMOJI, TEXT, CARTOON, POPULAR, HALLOWEEN, WEDDING;

    public String getName() {
        return "stickers/" + name().toLowerCase(Locale.US);
    }
}
