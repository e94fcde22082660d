package mobi.alriro.brushcanvas.data;

import android.content.Context;

import midatix.github.com.base_libs.res.BaseRes;
import mobi.alriro.brushcanvas.stroke.StrokeConfig;

/**
 * Second part of the second tool's palette: strokes painted with a repeating texture. The last
 * two are pro (StrokeConfig.isSmooth). The texture tile is size x color px.
 */
public class BrushLibrary extends BrushSet {
    private static BrushLibrary instance;

    public static BrushLibrary getInstance(Context context) {
        if (instance == null) {
            instance = new BrushLibrary(context);
        }
        return instance;
    }

    private BrushLibrary(Context context) {
        int tile = Math.round(48 * context.getResources().getDisplayMetrics().density);
        for (int i = 1; i <= 4; i++) {
            StrokeConfig stroke = new StrokeConfig();
            stroke.setName("texture_" + i);
            stroke.setType(BaseRes.ResType.ASSERT);
            stroke.setIconFileName("brush/icon/texture_" + i + ".png");
            stroke.setImageType(BaseRes.ResType.ASSERT);
            stroke.setImageFileName("brush/texture/" + i + ".png");
            stroke.setSize(tile);
            stroke.setColor(tile);
            stroke.setSmooth(i > 2);
            stroke.setContext(context);
            brushes.add(stroke);
        }
    }
}
