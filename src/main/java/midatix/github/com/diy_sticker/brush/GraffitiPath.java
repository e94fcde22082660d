/*
 * Holds one doodle stroke's pen, shape, width and Android Path, each set and read through plain
 * accessors with no checks on the values.
 */
package midatix.github.com.diy_sticker.brush;

import android.graphics.Path;

//描述涂鸦的每一条线
public class GraffitiPath {

    Pen pen;
    Shape shape;
    float width;
    Path path;

    public Pen getPen() {
        return pen;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * Keeps a reference to the caller's Path, so later edits to that object also change this
     * stroke.
     */
    public void setPath(Path path) {

        this.path = path;
    }

    public void setPen(Pen pen) {
        this.pen = pen;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    public float getWidth() {
        return width;
    }

    public Path getPath() {
        return path;
    }

    //笔的种类
    public static enum Pen {
        HAND, COPY, ERASER
    }

    //形状的种类
    public static enum Shape {
        HAND_WRITE, ARROW, LINE, FILL_CIRCLE, HOLLOW_CIRCLE, FILL_RECT, HOLLOW_RECT
    }
}
