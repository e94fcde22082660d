/*
 * A subclass that draws a separate cutout bitmap over the base drawing, moved by the inherited
 * public scale, translate and rotation fields. setImageBitmap is overridden to store only the
 * cutout, so the inherited bitmap and values are left unchanged. Touch events update the base
 * touch state, trigger a redraw and return false; settext and setOnTouchEvent let callers push
 * events in directly.
 */
package midatix.github.com.diy_sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;

public class CutoutMatrixImageView extends BaseMatrixImageView {
    private Matrix transformMatrix = new Matrix();
    private static float defaultScale = 1f;
    private Bitmap cutoutBitmap;


    public CutoutMatrixImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // transformMatrix is rebuilt from identity on each draw, so the effects do not compound.
        transformMatrix.reset();
        // A scale of 0 (the field's default) counts as unset. The steps are applied in the order
        // scale, translate, rotate about the origin; with scale 2, translate (10,0) and rotation
        // 90, the point (1,0) becomes (2,0), then (12,0), then (0,12).
        if(scale != 0)
            transformMatrix.postScale(scale,scale);
        // Translation is applied when either component is non-zero.
        if(translateX != 0 || translateY != 0 )
            transformMatrix.postTranslate(translateX, translateY);
        if(rotation != 0)
            transformMatrix.postRotate(rotation);
        // A recycled cutout is skipped, because drawing a recycled bitmap throws.
        if (cutoutBitmap != null) {
            if (cutoutBitmap != null && !cutoutBitmap.isRecycled()) {
                canvas.drawBitmap(cutoutBitmap, transformMatrix, new Paint());
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base class records the down point and clears the touch state on up before this view
        // redraws.
        super.onTouchEvent(event);
        invalidate();
        // Returning false means the system stops sending this gesture's later events; events
        // pushed through settext or setOnTouchEvent still arrive.
        return false;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.cutoutBitmap = bitmap;
        invalidate();
    }
    public void settext(MotionEvent event){
        onTouchEvent(event);
    }

    public void setOnTouchEvent(MotionEvent event){
        onTouchEvent(event);
    }
}
