/*
 * Interface for a photo slot that holds a bitmap and reports its index, emptiness, flip and
 * rotation state, bounds and padding.
 */
package mobi.alriro.module_collage.layoutitem;

import android.graphics.Bitmap;
import android.graphics.Rect;

public interface PhotoItem {


    int getIndex();

    void setBitmap(Bitmap bitmap);

    boolean isEmpty();

    void flipHorizontal();

    boolean isFlipped();

    void flipVertical();

    int getRotation();

    Rect getBounds();

    int getPadding();



}
