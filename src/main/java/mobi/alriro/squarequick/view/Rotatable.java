/*
 * Declares one callback through which implementers receive an integer orientation value.
 */
package mobi.alriro.squarequick.view;

public interface Rotatable {
    void setOrientation(int orientation);
}
