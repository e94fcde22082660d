package mobi.alriro.module_collage.layout.image;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

import mobi.alriro.module_collage.layoutitem.PuzzleImageView;

/**
 * A cell shown as an oval inside its rectangle: the picture is clipped to the oval and only
 * touches inside it reach the cell.
 */
public class ShapeImageLayout extends PuzzleImageView {

    public ShapeImageLayout(Context context) {
        super(context);
    }

    /** The oval filling the given area. */
    public Path getShape(RectF area) {
        Path path = new Path();
        path.addOval(area, Path.Direction.CW);
        return path;
    }

    @Override
    public boolean containsPoint(float x, float y) {
        RectF r = new RectF();
        copyLocationTo(r);
        if (r.width() <= 0 || r.height() <= 0) {
            return false;
        }
        float nx = (x - r.centerX()) / (r.width() / 2f);
        float ny = (y - r.centerY()) / (r.height() / 2f);
        return nx * nx + ny * ny <= 1f;
    }
}
