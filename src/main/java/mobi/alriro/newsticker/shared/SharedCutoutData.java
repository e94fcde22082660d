package mobi.alriro.newsticker.shared;

import java.util.List;
import java.util.Map;

import midatix.github.com.base_libs.sticker2.StickerRes;

/**
 * Hand-over of picked stickers between the picker screens and the editors: the picked names in
 * pick order, and each name's sticker resource. The reader adds the stickers and sets both to
 * null.
 */
public class SharedCutoutData {
    public static List<String> stickerKeys;
    public static Map<String, StickerRes> stickerItems;
}
