/*
 * Holds the settings of one text style as public fields. Each of the three constructors fills only
 * its own subset and leaves the rest at Java defaults (null, false or 0), so code reading an
 * instance has to know which constructor built it.
 */
package mobi.alriro.textsticker.newText.model;

import android.graphics.Bitmap;
import android.graphics.LinearGradient;

public class TextStyle {
    public LinearGradient gradient;
    public Bitmap bitmap;
    public boolean shadow;
    public String lines[];
    public int index;
    public boolean bold;
    public boolean enabled;
    public int spacing;
    public Bitmap preview;//预览用的图
    public boolean previewReady;

    public TextStyle(boolean enabled, boolean shadow, boolean bold, String lines[], int spacing) {
        this.enabled = enabled;
        this.shadow = shadow;
        this.lines = lines;
        this.bold = bold;
        this.spacing = spacing;
    }

    public TextStyle(boolean enabled, Bitmap preview, boolean previewReady) {
        this.enabled = enabled;
        this.preview = preview;
        this.previewReady = previewReady;
    }


    public TextStyle(int index, boolean shadow) {
        this.index = index;
        this.shadow = shadow;
    }
}
