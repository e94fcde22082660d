/*
 * Brush config holding a bitmap that stays null until load() is called.
 */
package mobi.alriro.brushcanvas.stroke;

import android.graphics.Bitmap;

public class BitmapSource extends BrushConfig {

    private Bitmap bitmap;

    public void load(){
        bitmap = loadAssetOrResBitmap();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
