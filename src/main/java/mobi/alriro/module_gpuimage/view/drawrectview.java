/*
 * A view that strokes in white whatever Path it is given, as an outline with no fill. setRects
 * swaps in a new path and invalidates the view, so the next onDraw draws it.
 */
package mobi.alriro.module_gpuimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import midatix.github.com.base_libs.Utils.AppHelper;

public class drawrectview extends View {
    Path path;
    Paint paint;
    float strokeWidth = 2;
    float angle = 90;

    public drawrectview(Context context) {
        super(context);
        init();
    }

    public drawrectview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public drawrectview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(AppHelper.density);//单位dp
        paint.setStyle(Paint.Style.STROKE);
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing is skipped when the canvas has no area.
        if (canvas.getWidth() == 0 || canvas.getHeight() == 0) {
            return;
        }
        canvas.drawPath(path, paint);
    }

    /**
     * Keeps a reference to the caller's Path rather than a copy, so later changes to that Path
     * show up at the next redraw.
     */
    public void setRects(Path path) {
        this.path = path;
        invalidate();
    }
}
