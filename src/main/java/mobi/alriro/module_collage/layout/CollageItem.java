/*
 * Leaf collage node that stores only its own rectangle. Location is copied in and out by value,
 * and each move call shifts one edge, so a move changes the width or height rather than
 * translating the rect. Child and decoration calls are ignored, and getName returns null.
 */
package mobi.alriro.module_collage.layout;

import android.graphics.RectF;

import mobi.alriro.module_collage.layoutitem.CollageNode;

public class CollageItem implements CollageNode {
    private RectF rect = new RectF();

    @Override
    public void copyLocationTo(RectF rectF) {
        rectF.set(rect);
    }

    @Override
    public void setLocationRect(RectF rectF) {
        rect.set(rectF);
    }

    @Override
    public void removeChild(CollageNode childNode) {

    }

    /**
     * Adds level to the left edge only; for a rect spanning 0 to 100, moveLeft(10) leaves 10 to
     * 100, a width of 90.
     */
    @Override
    public void moveLeft(float level) {
        rect.left += level;
    }

    @Override
    public void moveRight(float level) {
        rect.right += level;
    }

    @Override
    public void moveTop(float vertical) {
        rect.top += vertical;
    }

    @Override
    public void moveBottom(float vertical) {
        rect.bottom += vertical;
    }

    public float getRectWidth() {
        return rect.width();
    }

    public float getRectHeight() {
        return rect.height();
    }

    @Override
    public void addDecoration(CollageNode childNode) {

    }

    @Override
    public void removeDecoration(CollageNode parentNode) {

    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void addChild(CollageNode childNode) {

    }
}
