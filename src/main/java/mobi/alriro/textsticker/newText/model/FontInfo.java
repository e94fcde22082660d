package mobi.alriro.textsticker.newText.model;

import android.graphics.Typeface;

/**
 * Pairs a loaded Typeface with its display name and a selected flag.
 */
public class FontInfo {
    public Typeface typeface;
    public String fontName;
    public boolean selected;

    public FontInfo(Typeface typeface, String name, boolean selected) {
        this.typeface = typeface;
        fontName = name;
        this.selected = selected;
    }
}
