/*
 * An endlessly spinning indicator: a filled rounded background, a full-circle track, and a
 * half-circle arc. Colors, inset and stroke width come from XML attributes. Each onDraw advances
 * the arc's start angle by 5 degrees and invalidates again, so the view keeps redrawing while it
 * is drawn.
 */
package midatix.github.com.base_libs.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.R;


public class ProgressBarView extends View {
    private Paint trackPaint;
    private Paint progressPaint;
    private Paint backgroundPaint;
    private int trackColor;
    private int progressColor;
    private int backgroundColor;
    /**
     * Start angle of the progress arc in degrees. It only ever increases, by 5 each frame.
     */
    private int rotation;
    /**
     * Gap between each view edge and the arc's bounds, defaulting to 3 density units.
     */
    private float inset;
    private float strokeWidth = 3;

    public ProgressBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context, attrs);
    }


    private void initPaints(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressBarView);


        trackColor = typedArray.getColor(R.styleable.ProgressBarView_progress_track_color, Color.parseColor("#616161"));
        progressColor = typedArray.getColor(R.styleable.ProgressBarView_progress_color, Color.parseColor("#2DE1B5"));
        backgroundColor = typedArray.getColor(R.styleable.ProgressBarView_background_color, Color.TRANSPARENT);
        inset = typedArray.getDimension(R.styleable.ProgressBarView_inset_radius, AppHelper.density * 3);
        // Read as an integer in dp and converted to pixels with rounding. For example, 3 at
        // density 2.0 gives (int) 6.5, which is 6 px.
        strokeWidth = typedArray.getInteger(R.styleable.ProgressBarView_stroke_width, 3);
        typedArray.recycle();
        final float scale = this.getResources().getDisplayMetrics().density;
        int stroke = (int) (strokeWidth * scale + 0.5f);
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);
        // Round caps give the half arc rounded ends. The track is a closed circle, so it needs no
        // caps.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(progressColor);

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(trackColor);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setStrokeWidth(stroke);
        backgroundPaint.setColor(backgroundColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF area = new RectF(0, 0, getWidth(), getHeight());
        // Corner radius of 30 dp for the background fill.
        canvas.drawRoundRect(area, 30 * AppHelper.density, 30 * AppHelper.density, backgroundPaint);
        RectF arcRect = new RectF();
        // A stroke is centred on its path, so an inset smaller than half the stroke width lets the
        // ring be cut off at the view edges.
        arcRect.set(0 + inset, 0 + inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(arcRect, 0, 360, false, trackPaint);
        // The arc spans 180 degrees, measured clockwise from the 3 o'clock position, starting at
        // the current rotation.
        canvas.drawArc(arcRect, 0 + rotation, 180, false, progressPaint);
        // Spin the half arc a little further each frame and keep redrawing.
        rotation += 5;
        invalidate();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }
}
