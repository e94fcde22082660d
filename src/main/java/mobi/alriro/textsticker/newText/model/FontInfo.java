package mobi.alriro.textsticker.newText.model;

import android.graphics.Typeface;

/**
 * Pairs a loaded Typeface with its display name and a bold flag.
 */
public class FontInfo {
    public Typeface typeface;
    public String fontName;
    public boolean bold;

    public FontInfo(Typeface typeface, String name, boolean bold) {
        this.typeface = typeface;
        fontName = name;
        this.bold = bold;
    }
}
