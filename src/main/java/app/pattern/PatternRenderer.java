package app.pattern;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Draws a pattern background: the pattern picture repeated over a screen-sized bitmap, in one of
 * three arrangements (0 grid, 1 rows shifted by half a tile, 2 rows shifted by offsetY), on a
 * background colour, with the opacity, size, rotation and gap of a PatternBean.
 */
public class PatternRenderer {
    private int screenWidth;
    private int screenHeight;
    private int density;
    private float blurRadius;
    private float offsetY;
    private float scaleFactor = 1f;

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /** The background colour behind the tiles; 0 leaves it transparent. */
    public void setDensity(int density) {
        this.density = density;
    }

    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    /**
     * The pattern background for the renderer's screen size. layout picks the arrangement;
     * source is the pattern picture (tile).
     */
    public static Bitmap render(int layout, Bitmap source, Bitmap tile, PatternRenderer renderer, PatternBean bean) {
        int width = Math.max(1, renderer.screenWidth);
        int height = Math.max(1, renderer.screenHeight > 0 ? renderer.screenHeight : renderer.screenWidth);
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        if (renderer.density != 0) {
            canvas.drawColor(renderer.density);
        }
        if (tile == null || tile.isRecycled()) {
            return out;
        }
        float size = Math.max(8f, width / 6f * (0.5f + bean.getScale() / 50f) * renderer.scaleFactor);
        float tileScale = size / Math.max(tile.getWidth(), tile.getHeight());
        float tileW = tile.getWidth() * tileScale;
        float tileH = tile.getHeight() * tileScale;
        float gap = bean.getSpacing() / 100f * size;
        float stepX = tileW + gap;
        float stepY = tileH + gap;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(Math.max(0, Math.min(255, bean.getOpacity() * 255 / 100)));
        if (renderer.blurRadius > 0 && bean.getOpacity() < 100) {
            paint.setColor(Color.argb(paint.getAlpha(), 255, 255, 255));
        }
        int row = 0;
        for (float y = -stepY; y < height + stepY; y += stepY, row++) {
            float shift = 0;
            if (layout == 1 && row % 2 == 1) {
                shift = stepX / 2f;
            } else if (layout == 2) {
                shift = (row * Math.abs(renderer.offsetY)) % stepX;
            }
            for (float x = -stepX + shift; x < width + stepX; x += stepX) {
                Matrix m = new Matrix();
                m.postScale(tileScale, tileScale);
                m.postRotate(bean.getRotation(), tileW / 2f, tileH / 2f);
                m.postTranslate(x, y);
                canvas.drawBitmap(tile, m, paint);
            }
        }
        return out;
    }
}
