/*
 * Subclasses fill brushes in their constructors, and the ResProvider methods read that list by
 * position.
 */
package mobi.alriro.brushcanvas.data;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.base_libs.res.ResProvider;
import mobi.alriro.brushcanvas.stroke.BrushConfig;

/** One palette of the brush screen: a fixed list of brush configs. */
abstract class BrushSet implements ResProvider {
    protected final List<BrushConfig> brushes = new ArrayList<>();

    @Override
    public int getCount() {
        return brushes.size();
    }

    @Override
    public BaseRes getResAt(int pos) {
        return brushes.get(pos);
    }

    /**
     * Returns the same entry as getResAt, typed as BrushConfig.
     */
    public BrushConfig getBrush(int pos) {
        return brushes.get(pos);
    }
}
