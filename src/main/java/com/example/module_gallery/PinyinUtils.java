package com.example.module_gallery;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * Chinese characters to pinyin, for sorting folder names.
 */
public class PinyinUtils {
    private static Transliterator transliterator;

    /**
     * Han characters become their toneless pinyin syllables (space separated, e.g. "相机" gives
     * "xiang ji"); other text is kept, accents folded to ASCII. The ICU transliterator exists from
     * API 29; below that the text is returned unchanged.
     */
    public static String toPinyin(String text) {
        if (Build.VERSION.SDK_INT < 29) {
            return text;
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(text);
    }
}
