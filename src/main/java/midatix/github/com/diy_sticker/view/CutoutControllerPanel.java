/*
 * An overlay image view that, in shape mode, outlines a four-corner shape in blue and draws a drag
 * handle on one corner. It tells a listener whether a touch starts on that handle. setPts supplies
 * the corner coordinates, setIshape turns drawing on, and setAccordant decides whether offsetX is
 * added to x; each setter redraws. The handle's bounds are set only while drawing, so hitHandle
 * tests against the position from the last draw.
 */
package midatix.github.com.diy_sticker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

import midatix.github.com.base_libs.Utils.screen.DensityUtils;
import midatix.github.com.diy_sticker.R;

public class CutoutControllerPanel extends ImageView {
    /**
     * Four x,y pairs: p0=(0,1), p1=(2,3), p2=(4,5), p3=(6,7); edges join p0-p3, p0-p2, p2-p1 and
     * p3-p1, so p0 and p1 are opposite corners.
     */
    private float[] pts;
    private Drawable handleDrawable;
    private float handleRadius;
    /**
     * Added to every y coordinate when outlining and placing the handle.
     */
    private float margin;
    private CutoutControllerPanel.OnClickListener clickListener;
    private boolean pressed;
    private float offsetX;
    /**
     * When true, x coordinates are drawn as given; when false, offsetX is added to each one.
     */
    private boolean accordant;
    private boolean isShape;

    public void drawHandles(Canvas canvas) {
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#4285f4"));
        // The stroke width is converted from 2 dp to pixels, so lines look the same thickness at
        // any screen density.
        paint.setStrokeWidth(DensityUtils.dipToPx(getContext(), 2.0f));
        canvas.drawLine((accordant ? pts[0] : pts[0] + offsetX), pts[1] + margin,
                (accordant ? pts[6] : pts[6] + offsetX), pts[7] + margin, paint);
        canvas.drawLine((accordant ? pts[0] : pts[0] + offsetX), pts[1] + margin,
                (accordant ? pts[4] : pts[4] + offsetX), pts[5] + margin, paint);
        canvas.drawLine((accordant ? pts[4] : pts[4] + offsetX), pts[5] + margin,
                (accordant ? pts[2] : pts[2] + offsetX), pts[3] + margin, paint);
        canvas.drawLine((accordant ? pts[6] : pts[6] + offsetX), pts[7] + margin,
                (accordant ? pts[2] : pts[2] + offsetX), pts[3] + margin, paint);

        // The handle is a square of side 2*handleRadius centred on corner p1; with a 30 px radius
        // at (200,400) the bounds are (170,370,230,430).
        handleDrawable.setBounds((int) (((accordant ? pts[2] : pts[2] + offsetX) - handleRadius)), (int) ((pts[3] + margin - handleRadius)),
                (int) (((accordant ? pts[2] : pts[2] + offsetX) + handleRadius)), (int) ((pts[3] + margin + handleRadius)));
        handleDrawable.draw(canvas);

    }

    public boolean hitHandle(MotionEvent ev) {
        Rect handlesBounds = handleDrawable.copyBounds();
        // A negative inset grows the rectangle 4 px on each side; bounds (170,370,230,430) become
        // (166,366,234,434), which gives a little slack around the handle.
        handlesBounds.inset(-4, -4);
        return handlesBounds.contains((int) ev.getX(), (int) ev.getY());
    }

    public float getMargin(){
        return margin;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isShape && pts != null) {
            drawHandles(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first finger's down decides pressed; the listener hears of it before the event
        // goes on to ImageView handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (hitHandle(event)) {
                pressed = true;
            } else {
                pressed = false;
            }
            if (clickListener != null) {
                clickListener.onHandleTouched(pressed);
            } else {
                return super.onTouchEvent(event);
            }
        }

        return super.onTouchEvent(event);
    }

    public void setAccordant(boolean accordant) {
        this.accordant = accordant;
        invalidate();
    }

    public void setIshape(boolean isShape) {
        this.isShape = isShape;
        invalidate();
    }

    public void setOnClickListener(CutoutControllerPanel.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setPts(float[] pts) {
        this.pts = pts;
        invalidate();
    }

    /**
     * The handle radius of 15 dp becomes pixels here, so the handle's size depends on screen
     * density.
     */
    protected CutoutControllerPanel(Context context) {
        super(context);
        // the drag handle is the zoom handle's image, as big as CutoutView draws it
        handleDrawable = getResources().getDrawable(R.mipmap.sticker_zoom_new);
        handleRadius = DensityUtils.dipToPx(context, 15.0f);
    }

    public interface OnClickListener {
        void onHandleTouched(boolean pressed);
    }
}
