package mobi.alriro.brushcanvas.data;

import android.content.Context;

import mobi.alriro.brushcanvas.stroke.DotConfig;

/** Palette of the first tool: particle ("sticker") brushes; two are pro, one is downloaded. */
public class BrushStickerLibrary extends BrushSet {
    private static BrushStickerLibrary instance;

    public static BrushStickerLibrary getInstance(Context context) {
        if (instance == null) {
            instance = new BrushStickerLibrary(context);
        }
        return instance;
    }

    private BrushStickerLibrary(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        String[] names = {"b1", "b2", "b3", "b4", "b5"};
        boolean[] pro = {false, false, true, true, false};
        for (int i = 0; i < names.length; i++) {
            // b5 comes from the brush download ("/brush/b5.zip" into "/.brush/b5").
            DotConfig dot = new DotConfig(names[i], 2, 2, pro[i], i == 4);
            dot.setParticleSize(12 * density);
            dot.compact = i == 2;
            dot.setContext(context);
            brushes.add(dot);
        }
    }
}
