/*
 * A singleton palette of twelve entries built from one six-colour list: six DensityConfig entries,
 * then six OpacityConfig entries. Positions p and p + 6 therefore share a colour.
 */
package mobi.alriro.brushcanvas.data;

import android.content.Context;
import android.graphics.Color;

import mobi.alriro.brushcanvas.stroke.DensityConfig;
import mobi.alriro.brushcanvas.stroke.OpacityConfig;

/** Palette of the fourth tool: glowing (blurred edge) strokes, then dashed strokes. */
public class BrushDataSource extends BrushSet {
    private static BrushDataSource instance;

    public static BrushDataSource getInstance(Context context) {
        if (instance == null) {
            instance = new BrushDataSource();
        }
        return instance;
    }

    private BrushDataSource() {
        String[] colors = {"#FF2D55", "#FF9500", "#FFCC00", "#4CD964", "#5AC8FA", "#AF52DE"};
        for (String c : colors) {
            DensityConfig glow = new DensityConfig();
            glow.setName("glow_" + c);
            glow.setValue(Color.parseColor(c));
            brushes.add(glow);
        }
        // A second pass over the same array keeps the glow entries at positions 0-5 and the dash
        // entries at 6-11.
        for (String c : colors) {
            OpacityConfig dash = new OpacityConfig();
            // For example, "dash_#AF52DE" ends up at position 11.
            dash.setName("dash_" + c);
            dash.setValue(Color.parseColor(c));
            brushes.add(dash);
        }
    }
}
