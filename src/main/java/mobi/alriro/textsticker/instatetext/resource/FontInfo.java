package mobi.alriro.textsticker.instatetext.resource;

import android.content.Context;
import android.graphics.Typeface;

/**
 * One font the text tools offer: a file shipped in the assets (under "font/") or one copied or
 * downloaded into the app's font folder. The typeface is loaded on first use and then kept.
 */
public class FontInfo {
    private final String path;
    private final boolean asset;
    private Typeface typeface;

    public FontInfo(String path, boolean asset) {
        this.path = path;
        this.asset = asset;
    }

    /** The asset path ("font/DINPro.otf") or the absolute file path. */
    public String getPath() {
        return path;
    }

    /** A file that cannot be read as a font gives the default typeface. */
    public Typeface getTypeface(Context context) {
        if (typeface == null) {
            try {
                typeface = asset ? Typeface.createFromAsset(context.getAssets(), path) : Typeface.createFromFile(path);
            } catch (Exception e) {
                e.printStackTrace();
                typeface = Typeface.DEFAULT;
            }
        }
        return typeface;
    }
}
