package mobi.alriro.newsticker.resources.res;

import mobi.alriro.newsticker.type.StickerTypeEnum;

/**
 * The old picker's banner: the newer banner image plus the sticker type whose page it opens.
 */
public class BannerRes extends midatix.github.com.base_libs.res.BannerRes {
    private StickerTypeEnum typeEnum;

    public StickerTypeEnum getTypeEnum() {
        return typeEnum;
    }

    public void setTypeEnum(StickerTypeEnum typeEnum) {
        this.typeEnum = typeEnum;
    }
}
