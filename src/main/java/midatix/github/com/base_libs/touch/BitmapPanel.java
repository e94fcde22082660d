/*
 * Background layer that paints either a flat colour, a bitmap tiled across the panel, or the
 * top-left width by height region of a bitmap at one-to-one size. Width and height must be set to
 * positive values before draw does anything, and each setter raises the matching maximum when the
 * new size exceeds it.
 */
package midatix.github.com.base_libs.touch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

public class BitmapPanel
{
    public Bitmap bitmap;
    private int height;
    private int width;
    /**
     * Both maxima start at 640 and grow through the setters, but draw resets maxHeight from
     * maxWidth and the panel's aspect.
     */
    private int maxWidth = 640;
    private int maxHeight = 640;
    private boolean tiled = false;

    private Paint paint;
    public int backgroundColor;

    public BitmapPanel(Bitmap bitmap)
    {
        this.bitmap = bitmap;
        this.paint = new Paint();
        this.paint.setDither(true);
        this.paint.setFilterBitmap(true);
    }

    public int getWidth()
    {
        return this.width;
    }

    public void setBackgroundColor(int color)
    {
        backgroundColor = color;
    }

    public void draw(Canvas canvas)
    {
        if ((this.width <= 0) || (this.height <= 0)) {
            return;
        }
        float aspectRatio = (float) this.height / this.width;
        // Aspect is height over width: a 320 by 480 panel with maxWidth 640 gives maxHeight 960.
        this.maxHeight = ((int)(this.maxWidth * aspectRatio));

        if (this.bitmap == null) {
            canvas.drawColor(this.backgroundColor);
            return;
        }

        if (this.tiled) {
            BitmapDrawable tiledDrawable = new BitmapDrawable(this.bitmap);
            tiledDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            tiledDrawable.setDither(true);
            tiledDrawable.setBounds(new Rect(0, 0, this.width, this.height));
            tiledDrawable.draw(canvas);
        } else {
            // Source and destination are the same rectangle, so the bitmap is neither scaled nor
            // moved.
            Rect src = new Rect(0, 0, this.width, this.height);
            Rect des = new Rect(0, 0, this.width, this.height);

            canvas.drawBitmap(this.bitmap, src, des, this.paint);
        }
    }

    public void setTiled(boolean tiled) {
        this.tiled = tiled;
    }

    public int getHeight() {
        return this.height;
    }

    public void setWidth(int width) {
        this.width = width;
        if (this.width > this.maxWidth) this.maxWidth = this.width;
    }

    public int getMaxWidth() {
        return this.maxWidth;
    }

    public void setHeight(int height) {
        this.height = height;
        if (this.height > this.maxHeight) this.maxHeight = this.height;
    }

    public int getMaxHeight() {
        return this.maxHeight;
    }
}
