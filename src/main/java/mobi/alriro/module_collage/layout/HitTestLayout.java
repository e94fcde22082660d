package mobi.alriro.module_collage.layout;

/**
 * A cell whose touch area is not its whole rectangle; x and y are relative to the cell.
 */
public interface HitTestLayout {
    boolean contains(float x, float y);
}
