/*
 * Sticker whose bitmap is rendered from a text content. The text width, capped at the app's
 * maximum, drives zooming, and renderBitmap draws the text centred in a bitmap padded on every
 * side. applyZoom asks the content to take a new width and re-renders only when it reports a
 * change or is forced.
 */
package midatix.github.com.base_libs.sticker2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PaintFlagsDrawFilter;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.TextContent;

public class TextSticker extends PathSticker {
    /**
     * Static, so the 10 dp value set by any constructor given content applies to all text
     * stickers.
     */
    public static int padding = 50;
    public float textWidth;
    float baseTextWidth;

    private TextContent textContent;

    public TextSticker(TextContent render, int size) {
        super(size);
        if (render != null) {
            textContent = render;
            padding = AppHelper.dipToPx(10.0F);

            // Measured text plus padding on both sides, capped: 200 px of text with 30 px padding
            // gives 260 unless the cap is lower.
            textWidth = Math.min(
                    this.textContent.getPaint().measureText(
                            this.textContent.getText())
                            + padding * 2, AppHelper.maxTextWidth);

            baseTextWidth = textWidth;
        }
    }

    /**
     * Needs a rendered bitmap, since the bitmap size is read first.
     */
    public void applyZoom(float zoom, boolean force) {
        // very large bitmaps are only re-rendered when the width grows
        if (this.bitmap.getHeight() > 12000 || this.bitmap.getWidth() > 12000) {
            if ((textWidth * zoom) <= baseTextWidth) {
                return;
            }
        }
        if (textContent.updateWidth(textWidth * zoom)
                || force) {
            baseTextWidth = textWidth * zoom;
            renderBitmap();
        }
    }

    /**
     * A positive scale may re-render at the zoomed width before the size is read. The result is
     * the content's bitmap bounds plus padding, so 100 by 40 with padding 30 gives 160 by 100.
     */
    @Override
    public int[] getPaddedSize(float scale)
    {
        if (scale > 0.0F)
        {
            applyZoom(scale, false);
        }
        int iw = this.textContent.getBitmapBounds().width();
        int ih = this.textContent.getBitmapBounds().height();
        return new int[] { iw + this.padding * 2, ih + this.padding * 2 };
    }

    public void renderBitmap()
    {

        int iw = this.textContent.getBitmapBounds().width();
        int ih = this.textContent.getBitmapBounds().height();
        int ww = textContent.getTextBounds().width();
        int hh = this.textContent.getTextBounds().height();
        iw += this.padding * 2;
        ih += this.padding * 2;
        // Centres the text: a 160 px bitmap with 120 px of text starts it at x 20.
        int x = (iw - ww) / 2;
        int y = (ih - hh) / 2;

        if ((iw <= 0) || (ih <= 0)) {
            return;
        }
        Bitmap temp = Bitmap.createBitmap(iw, ih, Bitmap.Config.ARGB_8888);
        if (temp == null) {
            return;
        }
        Canvas canvas = new Canvas(temp);
        // Flag value 3 adds antialiasing and bitmap filtering to every draw on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));


        this.textContent.draw(canvas, x, y, x + ww, y + hh);

        setBitmap(temp);
    }

    @Override
    public void restoreWidth()
    {
        textWidth = baseTextWidth;
    }

    @Override
    public boolean isValid() {
        if (textContent != null) {
            return this.textContent.hasContent();
        }
        return false;
    }

    /**
     * Always the bitmap size; display size is not used here.
     */
    @Override
    public int getWidth() {
        if (this.bitmap != null) {
            return this.bitmap.getWidth();
        }
        return 0;
    }

    @Override
    public int getHeight() {
        if (this.bitmap != null) {
            return this.bitmap.getHeight();
        }
        return 0;
    }

    /**
     * Acts only when content is set; the bitmap is recycled and the reference dropped.
     */
    public void release() {
        if (textContent != null) {
            this.textContent.release();
            if ((this.bitmap != null) && (!this.bitmap.isRecycled())) {
                this.bitmap.recycle();
            }
            this.bitmap = null;
        }
    }

    public TextContent getTextContent() {
        return textContent;
    }

    /** The sticker takes edited text; renderBitmap draws it anew. */
    public void setTextContent(TextContent content) {
        textContent = content;
        textWidth = Math.min(content.getPaint().measureText(content.getText()) + padding * 2, AppHelper.maxTextWidth);
        baseTextWidth = textWidth;
    }
}
