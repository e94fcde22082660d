package midatix.github.com.base_libs.sticker2;

import midatix.github.com.base_libs.res.CachedBitmapRes;

/**
 * A sticker picture resource (asset, drawable or file) with its icon.
 */
public class StickerRes extends CachedBitmapRes {
}
