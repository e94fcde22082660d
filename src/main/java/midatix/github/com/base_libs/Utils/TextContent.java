package midatix.github.com.base_libs.Utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * The text of a text sticker with its paint, laid out (centred, wrapped) in a width that the
 * sticker sets as it is zoomed.
 */
public class TextContent {
    private final String text;
    private final TextPaint paint;
    private int width;
    private StaticLayout layout;
    private final Rect textBounds = new Rect();

    public TextContent(String text, Paint paint) {
        this.text = text == null ? "" : text;
        this.paint = new TextPaint(paint);
        this.width = Math.max(1, (int) Math.ceil(this.paint.measureText(this.text)));
        buildLayout();
    }

    private void buildLayout() {
        layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
        textBounds.set(0, 0, layout.getWidth(), layout.getHeight());
    }

    public String getText() {
        return text;
    }

    public Paint getPaint() {
        return paint;
    }

    public boolean hasContent() {
        return !TextUtils.isEmpty(text);
    }

    /**
     * Lays the text out again in newWidth pixels; false when the width is unchanged.
     */
    public boolean updateWidth(float newWidth) {
        int w = Math.max(1, (int) newWidth);
        if (w == width && layout != null) {
            return false;
        }
        width = w;
        buildLayout();
        return true;
    }

    public Rect getTextBounds() {
        return textBounds;
    }

    /**
     * The area a bitmap needs to hold the laid-out text.
     */
    public Rect getBitmapBounds() {
        return new Rect(textBounds);
    }

    /**
     * Draws the laid-out text with its top-left corner at (left, top).
     */
    public void draw(Canvas canvas, int left, int top, int right, int bottom) {
        if (layout == null) {
            buildLayout();
        }
        canvas.save();
        canvas.translate(left, top);
        layout.draw(canvas);
        canvas.restore();
    }

    public void release() {
        layout = null;
    }
}
