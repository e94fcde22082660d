/*
 * Clips this layout to a rounded rectangle in both draw, which covers the background, and
 * dispatchDraw, which covers the children. The eight radii are x/y pairs in the order
 * Path.addRoundRect expects: top-left, top-right, bottom-right, bottom-left. Each setter writes
 * both values of its pair and invalidates. The path is rebuilt from the current size before each
 * clip, so it follows resizes.
 */
package midatix.github.com.base_libs.view.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose background and children are clipped to a rounded rectangle; each corner
 * has its own radius in px (0 = square corner).
 */
public class RCRelativeLayout extends RelativeLayout {

    private final float[] radii = new float[8];
    private final Path clipPath = new Path();
    private final RectF area = new RectF();

    public RCRelativeLayout(Context context) {
        this(context, null);
    }

    public RCRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RCRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups normally skip their own drawing pass. Turning that off makes draw run, so the
        // background is clipped too.
        setWillNotDraw(false);
    }

    public void setRadius(int radius) {
        for (int i = 0; i < radii.length; i++) {
            radii[i] = radius;
        }
        invalidate();
    }

    public void setTopLeftRadius(int radius) {
        // Indices 0 and 1 are the x and y radius of the top-left corner; the other setters use
        // 2–3, 4–5 and 6–7.
        radii[0] = radius;
        radii[1] = radius;
        invalidate();
    }

    public void setTopRightRadius(int radius) {
        radii[2] = radius;
        radii[3] = radius;
        invalidate();
    }

    public void setBottomRightRadius(int radius) {
        radii[4] = radius;
        radii[5] = radius;
        invalidate();
    }

    public void setBottomLeftRadius(int radius) {
        radii[6] = radius;
        radii[7] = radius;
        invalidate();
    }

    private void updatePath() {
        clipPath.reset();
        area.set(0, 0, getWidth(), getHeight());
        // Rebuilding here each time keeps the path matched to the current size without a resize
        // hook.
        clipPath.addRoundRect(area, radii, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        updatePath();
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        // Restoring to the saved count keeps the clip from reaching views drawn later on the same
        // canvas.
        canvas.restoreToCount(save);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        updatePath();
        int save = canvas.save();
        canvas.clipPath(clipPath);
        // The children are clipped here as well, which also covers the case where the draw pass is
        // skipped and only dispatchDraw runs.
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
