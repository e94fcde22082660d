/*
 * Holds one stroke's paint type, stroke width and Path exactly as passed to the constructor. There
 * are no setters, and the getter returns the stored Path reference itself.
 */
package mobi.alriro.suqarequicklite.paint;

import android.graphics.Path;

public class PaintStroke {
    private int paintType;
    private float strokeWidth;
    private Path path;

    public PaintStroke(int paintType, float strokeWidth, Path path) {
        this.paintType = paintType;
        this.strokeWidth = strokeWidth;
        this.path = path;
    }

    public int getPaintType() {
        return paintType;
    }

    public Path getPath() {
        return path;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
