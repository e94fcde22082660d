/*
 * Shows one custom view whose onDraw paints four shapes. Each shape is placed by fractions of the
 * view's current width and height, so the picture follows any screen size. A single Paint is
 * reused, and its colour, stroke width and text settings change between draws.
 */
package mobi.alriro.common.activity.test;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;

/**
 * Test page for Canvas drawing: a rounded rectangle, a circle, a line and a text drawn on a
 * plain view.
 */
public class TestCanvasActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new CanvasView(this));
    }

    public static class CanvasView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public CanvasView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float w = getWidth();
            float h = getHeight();
            canvas.drawColor(Color.WHITE);
            // The fill style stays set for the circle, line and text below; drawLine ignores the
            // style and uses the stroke width.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#3288F9"));
            // On a 1000 x 2000 view the rectangle spans x 100-900 and y 200-600, with 40 px corner
            // radii.
            canvas.drawRoundRect(new RectF(w * 0.1f, h * 0.1f, w * 0.9f, h * 0.3f), 40, 40, paint);
            paint.setColor(Color.parseColor("#F93522"));
            // The radius is 15% of the shorter side, for example 150 px on a 1000 x 2000 view.
            canvas.drawCircle(w / 2, h / 2, Math.min(w, h) * 0.15f, paint);
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(6);
            canvas.drawLine(w * 0.1f, h * 0.75f, w * 0.9f, h * 0.75f, paint);
            paint.setTextSize(48);
            paint.setTextAlign(Paint.Align.CENTER);
            // With Align.CENTER, the x coordinate is the text's horizontal centre and y is its
            // baseline.
            canvas.drawText("Canvas test", w / 2, h * 0.85f, paint);
        }
    }
}
