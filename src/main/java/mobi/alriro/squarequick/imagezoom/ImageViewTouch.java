/*
 * Image view that handles its own touches and changes the image matrix inherited from
 * ImageViewTouchBase. One finger drags by translating, and two fingers scale by the change in
 * their spread and rotate by the change in their angle. A mode field steps through drag (1), jump
 * (2) and zoom (3), and it shares mStart, mMid, oldDist and oldDegree with the base class. Every
 * touch-down also posts a message that notifies mClickListener. Public helpers move the bitmap so
 * its rectangle lines up with a view edge or sits in the center.
 */
package mobi.alriro.squarequick.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

/**
 * 自定义控件，范围、点击
 */
public class ImageViewTouch extends ImageViewTouchBase {
    static final float SCROLL_DELTA_THRESHOLD = 1.0f;

    protected ScaleGestureDetector mScaleDetector;
    protected GestureDetector mGestureDetector;
    protected int mTouchSlop;

    private static final String TAG = "ImageViewTouch";

    /**
     * Holds a third of the maximum scale, recomputed each time a drawable is set. A max scale of 6
     * gives 2.
     */
    protected float mScaleFactor;
    protected int mDoubleTapDirection;

    protected boolean mDoubleTapEnabled = true;
    protected boolean mScaleEnabled = true;
    protected boolean mScrollEnabled = true;

    private boolean mRotationEnabled = true;		//旋转使能

    public OnCustomeClickListener mClickListener;
    /**
     * Fixed at 30 and only exposed through getRadius.
     */
    private int radius = 30;
    private float mScale = 1f;


    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mDoubleTapDirection = 1;
    }

    /**
     * Determines whether the ImageView can be scaled.
     *
     * @param scaleEnabled
     */
    public void setScaleEnabled(boolean scaleEnabled) {
        mScaleEnabled = scaleEnabled;
    }

    /**
     * Returns true if the ImageViewTouch is scalable.
     *
     * @return
     */
    public boolean GetScaleEnable() {
        return mScaleEnabled;
    }
    public int getRadius() {
        return radius;
    }

    /**
     * Rotates on top of the current transform, then invalidates so the change is drawn.
     */
    public void changeRotation(float rotation) {
        postRotation(rotation);
        invalidate();
    }


    /**
     * Multiplies the current scale, then invalidates so the change is drawn.
     */
    public void changeScale(float scale){
        postScale(scale);
        invalidate();
    }

    /**
     * Determines whether the ImageView is double tappable.
     *
     * @return
     */
    public boolean getDoubleTapEnabled() {
        return mDoubleTapEnabled;
    }

    @Override
    protected void _setImageDrawable(final Drawable drawable, final Matrix initial_matrix, final float min_zoom, final float max_zoom) {
        super._setImageDrawable(drawable, initial_matrix, min_zoom, max_zoom);

        mScaleFactor = getMaxScale() / 3;
    }


    /**
     * When true, onTouchEvent returns false right away, so the view neither moves nor reports
     * clicks.
     */
    protected boolean lockTouch = false;

    public void setLockTouch(boolean lock) {
        this.lockTouch = lock;
    }

    private boolean keyUpDown = false;
    private int timer = 0;

    /**
     * 按下时通知点击监听
     */
    private Handler clickHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 0)
            {
                keyUpDown = true;
                if(mClickListener != null)
                    mClickListener.CustomeClick(0);
            }
            else if (msg.what == 1)
        {
        }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(lockTouch){
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                // Each touch-down sends a click, including one that turns into a drag or pinch.
                clickHandler.sendEmptyMessage(0);
                break;
            case MotionEvent.ACTION_UP:
                clickHandler.sendEmptyMessage(1);
                break;
            default:
                break;
        }
        // Any exception from gesture handling is printed, and the event is still reported as
        // consumed.
        try {
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {

                case MotionEvent.ACTION_DOWN:    //按下
                    mode = 1;    // DRAG
                    mStart.set(event.getX(), event.getY());    //记录下开始移动的位置
                    Log.v("ImageViewTouchBase", "ACTION_DOWN mode == DRAG");
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                // Jump mode makes the next move re-anchor mStart at the remaining finger. Without
                // it, the image would leap by the distance between the two fingers.
                case MotionEvent.ACTION_POINTER_UP:    //又有一个手指抬起（当屏幕有两根手指时，这是第一个抬起的）
                    mode = 2;    // JUMP
                    Log.v("ImageViewTouchBase", "ACTION_POINTER_UP mode == JUMP");
                    break;
                case MotionEvent.ACTION_MOVE:    //滑动
                    if (mode == 1) {
                        // The drag is incremental. From mStart (100,100), a move to (110,95)
                        // translates by (10,-5), and that point becomes the new anchor.
                        float x = event.getX() - mStart.x;
                        float y = event.getY() - mStart.y;
                        postTranslate(x, y);
                        mStart.set(event.getX(), event.getY());
                        Log.v("ImageViewTouchBase", "drag + event x = " + event.getX() + " event y = " + event.getY());
                    }
                    // A move in jump mode only re-anchors and switches back to drag, with no
                    // translation.
                    if (mode == 2) {
                        mode = 1;
                        mStart.set(event.getX(), event.getY());
                        Log.v("ImageViewTouchBase", "jump + event x = " + event.getX() + " event y = " + event.getY());
                    }
                    if (mode == 3) {
                        if (mScaleEnabled) {
                            float newDist = spacing(event);
                            if (oldDist != 0) {
                                // The scale is the ratio of the new to the old finger spread, so
                                // going from 200 to 220 px scales by 1.1. Ratios below 0.2 are
                                // skipped, as is any step where the old spread is zero.
                                float scale = (newDist / oldDist);
                                if(scale >= 0.2f){
                                    postScale(scale);
                                }
                            }
                            oldDist = newDist;
                        }
                        if (mRotationEnabled) {
                            float newDegree = rotation(event);
                            // Rotation is also incremental: if the angle goes from 30 to 35
                            // degrees, the image rotates by 5.
                            float r = newDegree - oldDegree;
                            postRotation(r);
                            oldDegree = newDegree;
                        }
                        // This break is reached only in zoom mode. Any other move falls through to
                        // the pointer-down case, where an action index of 0 means only the log
                        // runs.
                        break;
                    }
                    // 非缩放状态时继续执行多指按下的处理
                case MotionEvent.ACTION_POINTER_DOWN:    //当有手指按下，并且屏幕已有一个手指触摸时
                    // An index of 1 or more means another finger joined. The spread and angle
                    // between pointers 0 and 1 become the baseline for the next moves.
                    int idx = event.getActionIndex();
                    if (idx >= 1) {
                        oldDist = spacing(event);
                        oldDegree = rotation(event);
                        mode = 3;    // ZOOM
                        midPoint(mMid, event);
                    }
                    Log.v("ImageViewTouchBase", "ACTION_POINTER_DOWN mode == ZOOM idx = " + idx);
                    break;
            }
        } catch (Exception e) {
            System.out.println("error:" + e.getMessage());
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Shifts the bitmap vertically so its top meets the view's top. A top of 40 gives a deltaY of
     * -40.
     */
    public void setTop(){
        RectF bmprect = getBitmapRect();
        float deltaX = 0.0f;
        float deltaY = -bmprect.top;
        postTranslate(deltaX, deltaY);
    }

    /**
     * Shifts the bitmap so its bottom meets the view's bottom. With a height of 800 and a bitmap
     * bottom of 760, it moves down 40.
     */
    public void setBottom(){
        RectF bmprect = getBitmapRect();
        float bottom = getHeight();
        float deltaX = 0.0f;
        float deltaY = bottom - bmprect.bottom;
        postTranslate(deltaX, deltaY);
    }

    /**
     * Shifts the bitmap horizontally so its left edge sits at x = 0.
     */
    public void setLeft(){
        RectF bmprect = getBitmapRect();
        float deltaX = -bmprect.left;
        float deltaY = 0.0f;
        postTranslate(deltaX, deltaY);
    }

    /**
     * Shifts the bitmap so its right edge meets the view's width.
     */
    public void setRight(){
        RectF bmprect = getBitmapRect();
        float right = getWidth();
        float deltaX = right - bmprect.right;
        float deltaY = 0.0f;
        postTranslate(deltaX, deltaY);
    }

    /**
     * Averages the top/left and bottom/right alignment shifts. With a width of 600, left 20 and
     * right 500, deltaX is (-20 + 100) / 2 = 40, which leaves a 60 px margin on each side.
     */
    public void setCenter(){
        RectF bmprect = getBitmapRect();
        float deltaX1 = -bmprect.left;
        float deltaY1 = -bmprect.top;
        float deltaX2 = getWidth() - bmprect.right;
        float deltaY2 = getHeight() - bmprect.bottom;
        float deltaX = (deltaX1+deltaX2)/2.0f;
        float deltaY = (deltaY1+deltaY2)/2.0f;
        postTranslate(deltaX, deltaY);
    }

    /**
     * 两点的距离
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 两点的中点
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * 两点连线相对X轴的旋转角度
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        double degree =  Math.toDegrees(radians);
        return (float) degree;
    }

    public interface OnCustomeClickListener
    {
        void CustomeClick(int count);
    }

    public void SetRotationEnable(boolean Enable)
    {
        mRotationEnabled =  Enable;
    }

    public boolean GetRotationEnable()
    {
        return mRotationEnabled;
    }

    /**
     * Unlike changeScale, this does not invalidate the view.
     */
    public void Zoom(float scale){
        postScale(scale);
    }

    public ImageViewTouch(Context context) {
        super(context);
    }

    public ImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
}
