/*
 * Expands a set of asset names into sticker resources, one per name.
 */
package midatix.github.com.base_libs.res;

import android.content.Context;

import midatix.github.com.base_libs.sticker2.StickerRes;

import java.util.ArrayList;
import java.util.List;

public class BannerStickerList extends StickerRes {

    private String[] assetNames = null;

    private StickerRes createSticker(Context context, String text, String assetName, ResType type) {
        StickerRes sticker = new StickerRes();
        sticker.setContext(context);
        sticker.setName(text);
        sticker.setImageFileName(assetName);
        sticker.setImageType(type);
        return sticker;
    }

    /**
     * Builds a new list on each call; with no asset names it is empty, otherwise each entry is a
     * fresh StickerRes that shares this context, with a null name and ASSERT as its image type.
     */
    public List<StickerRes> getStickers() {
        List<StickerRes> stickers = new ArrayList();
        if (this.assetNames != null) {
            for (String name : this.assetNames) {
                stickers.add(createSticker(this.context, null, name, ResType.ASSERT));
            }
        }
        return stickers;
    }
}
