package mobi.alriro.module_collage.layout;

/**
 * A drawer that applies the cell padding to its own shape.
 */
public interface PaddedLayout {
    void setPadding(float padding);
}
