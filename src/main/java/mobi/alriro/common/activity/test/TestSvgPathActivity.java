/*
 * Parses the path string once in the view's constructor with PathParser. On every draw, the view
 * computes the parsed path's bounds and maps them onto its own rectangle, keeping the aspect
 * ratio. It then fills a transformed copy, leaving the parsed path untouched.
 */
package mobi.alriro.common.activity.test;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;

import androidx.core.graphics.PathParser;

/**
 * Test page for SVG path data: a heart given as an SVG path string is parsed into a Path and drawn
 * filled, scaled to fit the screen.
 */
public class TestSvgPathActivity extends Activity {
    /**
     * The coordinates lie in a 24 x 24 box, with bounds running about x 2-22 and y 3-21.35.
     */
    public static final String heartPathData =
            "M12,21.35l-1.45,-1.32C5.4,15.36 2,12.28 2,8.5 2,5.42 4.42,3 7.5,3c1.74,0 3.41,0.81 4.5,2.09"
                    + "C13.09,3.81 14.76,3 16.5,3 19.58,3 22,5.42 22,8.5c0,3.78 -3.4,6.86 -8.55,11.54L12,21.35z";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new SvgPathView(this, heartPathData));
    }

    public static class SvgPathView extends View {
        private final Path path;
        /**
         * Reused each frame as the transform target, so the parsed path keeps its unscaled
         * coordinates.
         */
        private final Path drawPath = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Matrix matrix = new Matrix();

        public SvgPathView(Context context, String pathData) {
            super(context);
            path = PathParser.createPathFromPathData(pathData);
            paint.setColor(Color.parseColor("#FF4F7A"));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            RectF bounds = new RectF();
            // Passing true asks for exact bounds that include the curve extents.
            path.computeBounds(bounds, true);
            // CENTER scales uniformly to fit and centres along the leftover axis. For example, 20
            // x 18.35 bounds on a 1080 x 1920 view scale by 54, making the heart 1080 wide, about
            // 991 tall, and centred vertically.
            matrix.setRectToRect(bounds, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            path.transform(matrix, drawPath);
            canvas.drawPath(drawPath, paint);
        }
    }
}
