package app.pattern;

/**
 * The adjustable look of a pattern background: opacity (0..100), tile size (0..100, 50 is the
 * picture's own size), rotation in degrees and the gap between tiles (0..100).
 */
public class PatternBean {
    private int opacity = 100;
    private int scale = 50;
    private int rotation = 0;
    private float spacing = 0;

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public float getSpacing() {
        return spacing;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    /** The tile size, which sets how soft the pattern's edges are drawn. */
    public int getWidthRatio() {
        return scale;
    }

    /** The tile gap, which sets how far the rows are shifted. */
    public float getHeightRatio() {
        return spacing;
    }
}
