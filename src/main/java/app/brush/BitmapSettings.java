/*
 * Caches a bitmap from the inherited loadBitmap only when updateBitmap runs; getBitmap returns
 * null before that.
 */
package app.brush;

import android.graphics.Bitmap;

public class BitmapSettings extends BrushNode {

    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void updateBitmap() {
        bitmap = loadBitmap();
    }

}
