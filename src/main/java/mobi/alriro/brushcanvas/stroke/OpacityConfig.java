/*
 * Holds one int that DashedStroke uses as its paint color, -1 until set.
 */
package mobi.alriro.brushcanvas.stroke;

public class OpacityConfig extends BrushConfig {
    int value = -1;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
