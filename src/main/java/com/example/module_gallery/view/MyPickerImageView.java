/*
 * When selected, the view darkens its whole area with translucent black and draws its number
 * centred in white; otherwise the overlay draws nothing. The number and Uri are plain fields that
 * callers set and read back, and the drawing reads the current number on each call.
 */
package com.example.module_gallery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;

import midatix.github.com.base_libs.view.image.OverlayImageView;

public class MyPickerImageView extends OverlayImageView {
    private int number;
    private Uri uri;
    private Paint paint = new Paint();
    private Rect textBounds;

    public MyPickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        textBounds = new Rect();
    }

    @Override
    protected void drawOverlay(Canvas canvas) {
        if (isSelected()) {
            // The text size is half the view width, so a 200 px wide view draws its number at 100
            // px.
            paint.setTextSize(getWidth() / 2);
            String numberText = number + "";
            paint.getTextBounds(numberText, 0, numberText.length(), textBounds);
            // Centring uses the measured glyph box, not the font line height, so digits sit
            // visually centred.
            int startX = (getWidth() - textBounds.width()) / 2;
            int startY = (getHeight() - textBounds.height()) / 2;
            canvas.drawColor(Color.parseColor("#66000000"));
            // The bounds' left and top are offsets from the text origin, with top negative above
            // the baseline, so subtracting them moves the glyph box onto startX and startY.
            canvas.drawText(number + "", startX - textBounds.left, startY - textBounds.top, paint);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
