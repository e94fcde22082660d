package mobi.alriro.module_collage.layout;

import android.graphics.Canvas;

/**
 * Draws a cell in place of the image view's own drawing (shape clip, round corners, guides).
 */
public interface Drawer {
    void draw(Canvas canvas);
}
