/*
 * An image view that draws its own bitmap on top of the superclass drawing. In DIY mode the bitmap
 * is stretched into a fixed 1080 by 1080 pixel square; otherwise it is drawn through drawMatrix.
 * setImageBitmap stores the bitmap and its bounds, sets hasImage and redraws, and setIsDiy
 * switches the mode. Touch handling records the latest down or move point, clears the touch state
 * on up, and takes every event. The public translate, scale and rotation fields are for subclasses
 * to read.
 */
package midatix.github.com.diy_sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class BaseMatrixImageView extends AppCompatImageView {
    Bitmap bitmap;
    /**
     * hasImage stays null until the first non-null bitmap is set.
     */
    public Boolean hasImage;
    private Boolean isDiy;
    private Paint paint;
    private Matrix baseMatrix = new Matrix();
    private Matrix drawMatrix = new Matrix();
    private PointF lastPoint;

    public float translateX;
    public float translateY;
    public float scale;
    public float rotation;

    private PointF previousPoint;
    private float offsetX;
    private float offsetY;
    /**
     * Holds the bitmap's left, top, width and height; an 800x600 bitmap gives {0, 0, 800, 600}.
     */
    float values[] = new float[4];
    private PointF downPoint;
    private float[] valuesBuffer = new float[9];
    private float[] newMaxPoints;

    private void resetTouchState() {
        lastPoint = null;
        previousPoint = null;
        offsetX = 0;
        offsetY = 0;
    }
    public Matrix getBaseMatrix(){
        return baseMatrix;
    }
    public float[] getNewmaxPoints(){
        return newMaxPoints;
    }
    /**
     * Copies the nine values of baseMatrix into valuesBuffer, in row-major order, and returns
     * nothing.
     */
    public void getValues(){
        baseMatrix.getValues(valuesBuffer);
    }

    public Bitmap getMbitmap(){
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // Boolean.TRUE.equals treats a null isDiy, the state before setIsDiy is called, as false,
        // so no unboxing exception is thrown.
        if(Boolean.TRUE.equals(isDiy)) {
            if (bitmap != null && !bitmap.isRecycled()) {
                // A null source rectangle means the whole bitmap is used; it is scaled into the
                // 1080 px square whatever the view's size, so its aspect ratio is not kept.
                canvas.drawBitmap(bitmap,null, new RectF(0,0,1080,1080),paint);
            }
        } else {
            if (bitmap != null && !bitmap.isRecycled()) {
                // This class never changes drawMatrix, so here the bitmap is drawn at its own size
                // at the top-left.
                canvas.drawBitmap(bitmap, drawMatrix, paint);
            }
        }
        canvas.save();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer-index bits, so ACTION_POINTER_UP from any finger matches its
        // case.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downPoint = new PointF(event.getX(),event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                resetTouchState();
                break;
            case MotionEvent.ACTION_UP:
                resetTouchState();
                break;
            case MotionEvent.ACTION_MOVE:
                downPoint = new PointF(event.getX(),event.getY());
                event.getPointerCount();
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // A null bitmap is ignored and the previous one stays on screen.
        if(bitmap == null){
            return;
        }
        this.bitmap = bitmap;
        this.values[0] = 0;
        this.values[1] = 0;
        this.values[2] = bitmap.getWidth();
        this.values[3] = bitmap.getHeight();
        this.hasImage = true;
        invalidate();
    }

    public void setIsDiy(Boolean isDiy) {
        this.isDiy = isDiy;
        invalidate();
    }

    public BaseMatrixImageView(Context context) {
        super(context);
    }
}
