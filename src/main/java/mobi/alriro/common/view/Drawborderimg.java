/*
 * Image view that, once setIsuse(true) is called and setBordertype gives a nonzero type, strokes a
 * rectangle along the canvas edges after the image is drawn. Type 1 uses a four-colour diagonal
 * gradient that is cached in gradientShader and rebuilt after each size change. Types 2 and 3
 * stroke white or black, and other nonzero values keep whatever colour the paint already had.
 * Errors while drawing are logged instead of thrown.
 */
package mobi.alriro.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import midatix.github.com.base_libs.Utils.AppHelper;

public class Drawborderimg extends AppCompatImageView {
    public Drawborderimg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 0 means no border: onDraw skips drawBorder for it even while isUse is set.
     */
    private int borderType = 0;
    /**
     * Both this switch and a nonzero borderType are needed before any border is drawn.
     */
    private boolean isUse = false;

    private Paint borderPaint;
    /**
     * Null means the next border draw builds the gradient again from the current canvas size.
     */
    private Shader gradientShader;

    /**
     * 绘制边框
     *
     * @param canvas 画布
     */
    private void drawBorder(Canvas canvas) {
        final float borderThickness = 3.0f;
        if (borderPaint == null) {
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The width is 3 times AppHelper.scale and is set only when the paint is created, so
            // later changes to that scale do not reach an existing paint.
            borderPaint.setStrokeWidth(AppHelper.scale * borderThickness);
            borderPaint.setStyle(Paint.Style.STROKE);
        }

        // The gradient is built on the first border draw after each size change, so it spans the
        // current canvas size.
        if (gradientShader == null) {
            int[] colors =
                    new int[] {
                            Color.parseColor("#f93522"),
                            Color.parseColor("#f7f03e"),
                            Color.parseColor("#43ef78"),
                            Color.parseColor("#3288f9"),
                    };
            // Runs from the top-left to the bottom-right corner with evenly spaced colours,
            // because the positions are null.
            gradientShader =
                    new LinearGradient(
                            0,
                            0,
                            canvas.getWidth(),
                            canvas.getHeight(),
                            colors,
                            null,
                            Shader.TileMode.MIRROR);
        }

        if (borderType == 1) {
            borderPaint.setShader(gradientShader);
        } else {
            // The shader must be cleared here, or a paint switched away from type 1 would keep
            // painting the gradient over the chosen colour.
            borderPaint.setShader(null);
            if (borderType == 2) {
                borderPaint.setColor(Color.WHITE);
            } else if (borderType == 3) {
                borderPaint.setColor(Color.BLACK);
            }
        }

        // The stroke is centred on the canvas edges, so half of its width lies outside the canvas.
        Path framePath = new Path();
        framePath.moveTo(0, 0);
        framePath.lineTo(canvas.getWidth(), 0);
        framePath.lineTo(canvas.getWidth(), canvas.getHeight());
        framePath.lineTo(0, canvas.getHeight());

        framePath.close();

        canvas.drawPath(framePath, borderPaint);
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Dropping the shader makes drawBorder rebuild the gradient to span the new size.
        gradientShader = null;
    }

    @Override protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
            if(isUse && borderType != 0) {
                drawBorder(canvas);
            }
        } catch (Exception e) {
            // An exception from super.onDraw or from the border is logged and swallowed, so one
            // bad draw does not crash the view.
            Log.e("Drawborderimg", "onDraw failed", e);
        }
    }

    /**
     * Redraws only while the border is enabled; otherwise the new type waits for setIsuse(true).
     */
    public void setBordertype(int btype) {
        borderType = btype;
        if (isUse) {
            invalidate();
        }
    }

    /**
     * 设置是否绘制边框
     *
     * @param use 是否绘制
     */
    public void setIsuse(boolean use) {
        // Returning early on an unchanged value avoids a needless redraw.
        if(isUse == use){
            return;
        }
        isUse = use;
        invalidate();
    }
}
