/*
 * Base for brush strokes. moveTo and lineTo record raw points and build a smoothed Path, which
 * subclasses draw. strokeScale sets the line width, which subclasses multiply by the canvas width.
 */
package mobi.alriro.brushcanvas.stroke;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public abstract class BrushStroke {
    public List<PointF> points = new ArrayList<>();

    protected float strokeScale = 0.02f;

    protected Path path = new Path();

    protected PointF lastPoint;

    protected BrushConfig owner;


    public BrushStroke(BrushConfig owner) {
        this.owner = owner;
    }

    public void setStrokeScale(float strokeScale) {
        this.strokeScale = strokeScale;
    }

    public void moveTo(float x, float y) {
        PointF point = new PointF(x, y);
        points.add(point);
        path.moveTo(point.x, point.y);
        lastPoint = point;
    }

    /**
     * Requires a prior moveTo, since lastPoint is null until then. The raw point becomes the
     * control point and the midpoint the end point: from (0,0) to (10,20) the curve ends at
     * (5,10). Corners are rounded and the curve trails the input by half a segment.
     */
    public void lineTo(float x, float y) {
        PointF point = new PointF(x, y);
        points.add(point);
        float controlX = (point.x + lastPoint.x) / 2;
        float controlY = (point.y + lastPoint.y) / 2;
        path.quadTo(lastPoint.x, lastPoint.y, controlX, controlY);
        lastPoint = point;
    }

    public abstract void draw(Canvas canvas);

    public void setPro(boolean active) {
        this.active = active;
    }
    public boolean isPro() {
        return active;
    }

    private boolean active;

    public boolean canAdd(float x, float y,float mindist){
        return true;
    }
}
