/*
 * Renders a two-colour background as a bitmap on demand: the setters store the end colours, and
 * loadAssetOrResBitmap paints them instead of reading a picture. Colours are ARGB ints, and an
 * unset one is 0, which is fully transparent.
 */
package mobi.alriro.squarequick.resource.res;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

/** A background drawn as a diagonal gradient from color1 (top left) to color2 (bottom right). */
public class BgGradImageRes extends BgImageRes {
    private int color1;
    private int color2;

    public void setColor1(int color1) {
        this.color1 = color1;
    }

    public void setColor2(int color2) {
        this.color2 = color2;
    }

    public int getColor1() {
        return color1;
    }

    public int getColor2() {
        return color2;
    }

    @Override
    public Bitmap loadAssetOrResBitmap() {
        // Each call allocates a new 400x400 ARGB_8888 bitmap of 400*400*4 = 640,000 bytes, which
        // the caller then holds.
        int size = 400;
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // CLAMP repeats the end colours past (0,0) and (400,400), but the square drawn lies wholly
        // between them.
        paint.setShader(new LinearGradient(0, 0, size, size, color1, color2, Shader.TileMode.CLAMP));
        new Canvas(b).drawRect(0, 0, size, size, paint);
        return b;
    }
}
