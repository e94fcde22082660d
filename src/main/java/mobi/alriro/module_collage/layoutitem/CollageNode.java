package mobi.alriro.module_collage.layoutitem;

import android.graphics.RectF;

/**
 * One node of a collage layout: a cell or a group of cells with a location rectangle.
 */
public interface CollageNode {
    void copyLocationTo(RectF rect);

    void setLocationRect(RectF rectF);

    String getName();

    void addChild(CollageNode child);

    void removeChild(CollageNode child);

    void addDecoration(CollageNode child);

    void removeDecoration(CollageNode child);

    void moveLeft(float x);

    void moveRight(float x);

    void moveTop(float y);

    void moveBottom(float y);
}
