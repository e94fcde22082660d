/*
 * Holds one int brush setting, which reads -1 until setValue is called.
 */
package mobi.alriro.brushcanvas.stroke;

public class DensityConfig extends BrushConfig {
    int value = -1;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
