/*
 * Plain mutable holder for an index, a scale, a count and a selection value, with no checks, so
 * any value, including a negative one, is stored as given.
 */
package mobi.alriro.pattern.bean;

/**
 * Pattern
 */
public class PatternInfo {

    private int index;
    private float scale;

    /**
     * Starts at -1 rather than 0 and keeps that value until setSelected is called.
     */
    private int selected = -1;
    private int count;

    public int getIndex() {
        return index;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getScale() {
        return scale;
    }
}
