/*
 * Base for path brushes: it records touch points and builds a smoothed Path that subclasses draw
 * with their own Paint.
 */
package app.brush;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public abstract class Brush {

    protected float widthRatio = 0.02f;
    protected PointF lastPoint;
    public List<PointF> points;
    protected Path path;
    private boolean closed;

    public Brush(BrushNode node) {
        this.points = new ArrayList();
        this.path = new Path();
    }

    public void beginStroke(float x, float y) {
        PointF point = new PointF(x, y);
        this.points.add(point);
        this.path.moveTo(point.x, point.y);
        this.lastPoint = point;
    }

    public void addPoint(float x, float y) {
        PointF point = new PointF(x, y);
        points.add(point);
        // Curves to the midpoint of the previous and new points, with the previous point as
        // control: last (0,0) and new (10,20) give quadTo(0,0,5,10). beginStroke must come first,
        // or lastPoint is null.
        float dx = lastPoint.x + point.x;
        float dy = lastPoint.y + point.y;
        path.quadTo(lastPoint.x, lastPoint.y, dx / 2f, dy / 2f);
        lastPoint = point;
    }

    public abstract void draw(Canvas canvas);


    /**
     * The default accepts every point; subclasses override this to filter points.
     */
    public boolean accepts(float x, float y, float pressure) {
        return true;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
    }
}
