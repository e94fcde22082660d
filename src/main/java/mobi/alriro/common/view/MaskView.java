/*
 * View that draws white guide segments on its vertical and horizontal centre lines and a dashed
 * cross at a chosen point. onSizeChanged works out the guide segments from the view size.
 * setLinesVisible turns each set of guides on or off, and setCrossPoint places and shows the
 * cross. Each setter invalidates the view, so onDraw repaints from the fields' current state.
 */
package mobi.alriro.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class MaskView extends View {

    /**
     * Set on the canvas in onDraw, it turns on antialiasing and bitmap filtering for everything
     * drawn afterwards.
     */
    private PaintFlagsDrawFilter drawFilter;

    private Paint linePaint;
    // 中心的虚线十字
    private Paint dashPaint;

    // 是否显示垂直线
    private boolean showVerticalLine = false;

    // 是否显示水平线
    private boolean showHorizontalLine = false;
    /**
     * Each array holds two segments in drawLines form, x0, y0, x1, y1 per segment. Until the first
     * onSizeChanged each holds only a single zero-length segment.
     */
    private float[] verticalLines = new float[] { 0f, 0f, 0f, 0f }; // 垂直线的位置
    private float[] horizontalLines = new float[] { 0f, 0f, 0f, 0f }; // 水平线的位置
    private float centerX ;
    private float centerY ;

    private boolean showCross = false;

    /**
     * The path is reused on every draw and reset after drawing, so the arms do not pile up from
     * frame to frame.
     */
    private Path crossPath = new Path();

    private float pointX;
    private float pointY;
    /**
     * Length of each of the cross's four arms, set to 0.6 times the width passed to setCrossPoint.
     */
    private float dashLength;



    public MaskView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
        initPaints();
    }

    public MaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints(){
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setStrokeWidth(3);
        linePaint.setColor(Color.parseColor("#ffffff"));
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);

        dashPaint = new Paint();
        dashPaint.setColor(Color.parseColor("#ffffff"));
        dashPaint.setStrokeWidth(3);
        dashPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Example: w = 100 gives arms of 60, so the cross spans 120 across and 120 down, centred on
     * (x, y). The dash pattern is 10 on and 5 off, with a phase of 1.
     */
    public void setCrossPoint(float x,float y,float w ,boolean show){
        pointX = x;
        pointY = y;
        showCross = show;
        dashLength = w*0.6f;
        DashPathEffect effect = new DashPathEffect(new float[]{10,5}, 1);
        dashPaint.setPathEffect(effect);
        invalidate();
    }

    public void setLinesVisible(boolean vertical, boolean horizontal) {
        showVerticalLine = vertical;
        showHorizontalLine = horizontal;
        invalidate();
    }




    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        if (showHorizontalLine) {
            canvas.drawLines(horizontalLines, linePaint);
        }
        if (showVerticalLine) {
            canvas.drawLines(verticalLines, linePaint);
        }
        if(showCross){
            // Each arm runs from its outer tip toward the centre, so the dash pattern starts at
            // the tip of every arm.
            crossPath.moveTo(pointX - dashLength,pointY);
            crossPath.lineTo(pointX,pointY);

            crossPath.moveTo(pointX + dashLength,pointY);
            crossPath.lineTo(pointX,pointY);

            crossPath.moveTo(pointX,pointY - dashLength);
            crossPath.lineTo(pointX,pointY);

            crossPath.moveTo(pointX,pointY + dashLength);
            crossPath.lineTo(pointX,pointY);
            canvas.drawPath(crossPath,dashPaint);
            crossPath.reset();
        }


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Example for a 600 x 1200 view: the centre is (300, 600). The vertical guides run from 0
        // to 200 and from 1000 to 1200 at x = 300, and the horizontal guides run from 0 to 100 and
        // from 500 to 600 at y = 600. This leaves the middle two thirds of each centre line empty.
        centerX = w / 2f;
        centerY = h / 2f;
        float hLine6partH = h / 6f;
        float vLine6partW = w / 6f;

        // 垂直线的起点和终点坐标 起点x,y 终点 x,y 。。。。
        verticalLines = new float[]{centerX, 0, centerX, hLine6partH, centerX, h - hLine6partH, centerX, h};

        horizontalLines = new float[] { 0, centerY, vLine6partW, centerY, w - vLine6partW, centerY, w,
                centerY };
    }

}
