/*
 * A lazily built singleton palette holding two asset-based StrokeConfig entries, one for each name
 * in the constructor loop.
 */
package mobi.alriro.brushcanvas.data;

import android.content.Context;

import midatix.github.com.base_libs.res.BaseRes;
import mobi.alriro.brushcanvas.stroke.StrokeConfig;

/** First part of the second tool's palette: strokes painted with the photo, mosaic or blurred. */
public class BrushCatalog extends BrushSet {
    /**
     * Created on the first getInstance call and reused afterwards; the context of that first call
     * is the one stored in every stroke.
     */
    private static BrushCatalog instance;

    public static BrushCatalog getInstance(Context context) {
        if (instance == null) {
            instance = new BrushCatalog(context);
        }
        return instance;
    }

    private BrushCatalog(Context context) {
        for (String name : new String[]{"mosaic", "fuzzy"}) {
            StrokeConfig stroke = new StrokeConfig();
            stroke.setName(name);
            stroke.setType(BaseRes.ResType.ASSERT);
            // For example, "mosaic" gives the icon path brush/icon/mosaic.png.
            stroke.setIconFileName("brush/icon/" + name + ".png");
            stroke.setContext(context);
            brushes.add(stroke);
        }
    }
}
