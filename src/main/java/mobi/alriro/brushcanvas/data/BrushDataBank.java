/*
 * A singleton palette of twelve ThicknessConfig entries, one per hex colour in the list, kept in
 * list order.
 */
package mobi.alriro.brushcanvas.data;

import android.content.Context;
import android.graphics.Color;

import mobi.alriro.brushcanvas.stroke.ThicknessConfig;

/** Palette of the third tool: solid colour strokes. */
public class BrushDataBank extends BrushSet {
    private static BrushDataBank instance;

    /**
     * The instance is built on the first call and returned unchanged on later calls.
     */
    public static BrushDataBank getInstance(Context context) {
        if (instance == null) {
            instance = new BrushDataBank();
        }
        return instance;
    }

    private BrushDataBank() {
        String[] colors = {"#FFFFFF", "#000000", "#FF3B30", "#FF9500", "#FFCC00", "#4CD964", "#5AC8FA",
                "#007AFF", "#5856D6", "#FF2D55", "#8E8E93", "#A0522D"};
        for (String c : colors) {
            ThicknessConfig solid = new ThicknessConfig();
            // The name is "solid_" plus the hex string, for example "solid_#FF3B30", so every
            // entry's name differs.
            solid.setName("solid_" + c);
            // Color.parseColor turns "#RRGGBB" into an opaque ARGB int; for example, "#000000"
            // becomes 0xFF000000.
            solid.setValue(Color.parseColor(c));
            brushes.add(solid);
        }
    }
}
