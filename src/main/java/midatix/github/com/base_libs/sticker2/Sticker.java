/*
 * Base drawable sticker: a bitmap drawn through a matrix with one paint, plus position, scale,
 * rotation, flip and size data kept for callers. setBitmap swaps the image and, unless
 * keepBitmapSize is set, derives scale limits from its longer side and switches the paint to
 * unfiltered drawing. applyMatrix bakes a transform into a new bitmap through the same path.
 */
package midatix.github.com.base_libs.sticker2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import midatix.github.com.base_libs.res.BaseRes.ResType;

public class Sticker {
    protected Bitmap bitmap;
    protected Paint paint;
    public Matrix matrix;

    protected int alpha = 255;

    public float posX;
    public float posY;
    public float scale;
    public float rotation;

    public String text;
    public ResType tag;

    /**
     * When set, getWidth and getHeight report displayWidth and displayHeight instead of the bitmap
     * size.
     */
    protected boolean useDisplaySize = false;
    public int displayWidth, displayHeight;
    private int originalWidth, originalHeight;

    /**
     * Size given at construction; currentSize starts equal to it.
     */
    protected int initialSize, currentSize;

    private int layer = 0;

    /**
     * keepBitmapSize makes setBitmap only swap the image, leaving scale limits and paint as they
     * were.
     */
    private boolean keepBitmapSize = false,
            selectable = true;

    public boolean editable = false;

    /**
     * When set, the control frame draws no border or guide lines around this sticker.
     */
    protected boolean borderHidden = false;

    /**
     * Enables centre and edge snapping while a DIY sticker is dragged or rotated.
     */
    public boolean spriteMode = false;

    public boolean visible = true;

    /**
     * setBitmap recomputes these as StickerItem's max and min dimensions over the bitmap's longer
     * side, so doubling that side halves both.
     */
    public float maxScale = 2.0F, minScale = 0.1F;

    public String typeName = "default";

    /** The canvas item that places this sticker; set when the item is made. */
    public StickerItem owner;

    /**
     * The paint starts dithered, filtered and antialiased; setBitmap turns filtering and
     * antialiasing off.
     */
    public Sticker(int size) {
        this.matrix = new Matrix();
        this.paint = new Paint();
        this.paint.setDither(true);
        this.paint.setFilterBitmap(true);
        this.paint.setAntiAlias(true);
        this.initialSize = size;
        this.currentSize = initialSize;
    }

    public boolean isUseDisplaySize() {
        return this.useDisplaySize;
    }

    private boolean flipped = false;

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public int getOriginalHeight() {
        return originalHeight;
    }

    public int getOriginalWidth() {
        return originalWidth;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public String getText() {
        return this.text;
    }

    public ResType getTag() {
        return tag;
    }

    public void setBitmap(Bitmap bitmap) {
        // A null or recycled bitmap is ignored and the current image stays.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        if (keepBitmapSize) {
            this.bitmap = bitmap;
            return;
        }

        if (this.bitmap != null) {
            this.bitmap = null;
        }
        this.bitmap = bitmap;
        if (this.bitmap != null) {
            this.maxScale = StickerItem.maxDimension
                    / Math.max(this.bitmap.getWidth(),
                    this.bitmap.getHeight());
            this.minScale = StickerItem.minDimension
                    / Math.max(this.bitmap.getWidth(),
                    this.bitmap.getHeight());
        }

        this.paint.setAntiAlias(false);
        this.paint.setFilterBitmap(false);
        this.paint.setColor(Color.WHITE);
    }

    public void draw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(this.bitmap, matrix, paint);
    }

    public void setTag(ResType tag) {
        this.tag = tag;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Sizes of 0 by 0 are ignored, and then the flip flag is not changed either; setFlippedOnly
     * changes the flag and clears the sizes.
     */
    public void setFlippedSize(boolean flipped,
                               int originalWidth, int originalHeight) {
        if (originalWidth == 0 && originalHeight == 0) {
            return;
        }
        this.flipped = flipped;
        this.originalWidth = originalWidth;
        this.originalHeight = originalHeight;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    /**
     * Renders the bitmap through the matrix into a new filtered bitmap sized to the transformed
     * bounds, so a 90 degree turn of 400 by 200 gives 200 by 400. It is passed to setBitmap, which
     * may be a subclass override, so the scale limits follow the new size.
     */
    public void applyMatrix(Matrix drawMatrix) {
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Bitmap tempTransformBmp = Bitmap.createBitmap(bitmap, 0, 0, width,
                    height, drawMatrix, true);
            setBitmap(tempTransformBmp);
        }
    }

    public void setEditable(boolean edit) {
        this.editable = edit;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public void setFlippedOnly(boolean flip) {
        this.flipped = flip;
        this.originalWidth = 0;
        this.originalHeight = 0;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * The bitmap size, or 0 with no bitmap, unless display size is in use.
     */
    public int getWidth() {
        int w = bitmap != null ? bitmap.getWidth() : 0;

        if (useDisplaySize) {
            return displayWidth;
        }
        return w;
    }

    public int getHeight() {
        int h = bitmap != null ? bitmap.getHeight() : 0;

        if (useDisplaySize) {
            return displayHeight;
        }
        return h;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isKeepBitmapSize() {
        return keepBitmapSize;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isBorderHidden() {
        return borderHidden;
    }
    public Bitmap getBitmap() {
        return bitmap;
    }
    public int getInitialSize() {
        return initialSize;
    }

    public int getCurrentSize() {
        return currentSize;
    }
}
