/*
 * A container that inflates a base image and a DiyBrushView, sizes itself to the image's aspect
 * ratio, and lets two fingers pinch-zoom and pan the whole container. Touches arrive through the
 * brush view's CutoutTouch callback in handleTouch. That method feeds a ScaleGestureDetector and
 * moves the container with setTranslation, measured from where the pan began. Zooming clears the
 * brush view's paint and stores the new scale in the static paintRatio, which other code reads
 * through getPaintRatio. displayBitmap needs RelativeLayout params to be set, and it also passes
 * the brush view NewCutoutActivity.oldBit and CutoutView.cutoutPath.
 */
package midatix.github.com.diy_sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import android.view.ScaleGestureDetector;
import midatix.github.com.diy_sticker.NewCutoutActivity;
import midatix.github.com.diy_sticker.R;
import midatix.github.com.diy_sticker.brush.DiyBrushView;

public class NewBrushLayout extends RelativeLayout {
    float touchDownX = 0;
    float touchDownY = 0;
    boolean isTouching = false;
    private DiyBrushView brushView;
    private ImageView baseImageView;
    private Context context;
    private ScaleGestureDetector scaleDetector;
    public int layoutWidth, layoutHeight;
    /**
     * Static, so every instance shares one value; zooming sets it and resetPaint puts it back to
     * 1.
     */
    public static float paintRatio = 1f;
    private float scale = 1f;
    /**
     * The view's translation when the last gesture or finger ended; each pan step adds its delta
     * to these values.
     */
    private float startTranslationX;
    private float startTranslationY;

    public NewBrushLayout(Context context) {
        this(context, (AttributeSet)null);
    }

    public NewBrushLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewBrushLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.initViews();
    }

    private void handleTouch(MotionEvent motionEvent) {
        // The scale detector gets only multi-finger events, so single-finger strokes never zoom.
        if (motionEvent.getPointerCount() >= 2) {
            scaleDetector.onTouchEvent(motionEvent);
            // When one of several fingers lifts, the anchor is cleared so the next move sets a new
            // one, and the current translation becomes the new base.
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                touchDownX = 0;
                touchDownY = 0;
                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();
            }
        }
        // The first pointer is mapped through the view's own transform into parent coordinates, so
        // the pan delta does not drift as the view moves under the finger.
        Matrix matrix = getMatrix();
        float touchX = motionEvent.getX(0);
        float touchY = motionEvent.getY(0);
        float[] points = new float[] {touchX, touchY};
        matrix.mapPoints(points);
        // Only a first-finger down starts tracking; a later move must follow it.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = points[0];
            touchDownY = points[1];
            isTouching = true;
        }
        // Up or cancel ends the gesture and keeps the reached translation as the base for the next
        // pan.
        if(motionEvent.getActionMasked() == MotionEvent.ACTION_UP || motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            isTouching = false;
            touchDownX = 0;
            touchDownY = 0;
            startTranslationX = getTranslationX();
            startTranslationY = getTranslationY();

        }
        // two-finger drag moves the whole layout
        if(motionEvent.getPointerCount() >= 2) {
            // Move events carry no pointer-index bits, so plain getAction equality works here.
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                if (!isTouching) return;
                // (0,0) marks that no anchor is set; the first move after a reset only records the
                // anchor and does not move the view.
                if (touchDownX == 0 && touchDownY == 0) {
                    touchDownX = points[0];
                    touchDownY = points[1];
                    return;
                }
                // Example: anchor (200,300), current point (230,290) and base translation (10,0)
                // give a translation of (40,-10).
                float stepX = points[0] - touchDownX;
                float stepY = points[1] - touchDownY;
                // The update is skipped only when both steps are zero, so purely horizontal or
                // vertical moves still pan.
                if (stepX != 0f || stepY != 0f) {
                    setTranslationX(startTranslationX + stepX);
                    setTranslationY(startTranslationY + stepY);
                }
            }
        }

    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ds_layout_edit, this, true);
        this.brushView = (DiyBrushView)this.findViewById(R.id.diybrush);
        this.baseImageView = (ImageView)this.findViewById(R.id.baseimage);
        this.scaleDetector = new ScaleGestureDetector(this.getContext(), new NewBrushLayout.ScaleListener());
        this.brushView.setTouch(new DiyBrushView.CutoutTouch() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                handleTouch(motionEvent);
            }
        });
    }

    public static float getPaintRatio() {
        return paintRatio;
    }

    public void resetPaint() {
        paintRatio = 1f;
        brushView.clear();
    }


    /**
     * The bitmap is fitted into w by h: a 1200x800 bitmap with w=1080 gives 1080x720. A 600x900
     * bitmap with h=1200 gives 800x1200. A square 1000x1000 bitmap with w=900, h=1200 gives 1200
     * wide, which is over w, so it is cut back to 900x900.
     */
    public void displayBitmap(Bitmap bitmap, int w, int h) {
        // This cast throws ClassCastException unless the parent gave RelativeLayout params.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams)this.getLayoutParams();
        float wh = (float)bitmap.getWidth() / (float)bitmap.getHeight();
        // Only the portrait-or-square branch checks the other bound; landscape sizing does not
        // compare the height with h.
        if(bitmap.getWidth() > bitmap.getHeight()) {
            layoutParams.width = w;
            layoutParams.height = (int)((float)w / wh);
        } else {
            layoutParams.height = h;
            layoutParams.width = (int)((float)h * wh);
            if(layoutParams.width > w) {
                layoutParams.width = w;
                layoutParams.height = (int)((float)w / wh);
            }
        }

        this.setLayoutParams(layoutParams);
        this.requestLayout();
        // Taken from the params rather than measured values, so the size can be used at once,
        // before layout runs.
        this.layoutWidth = layoutParams.width;
        this.layoutHeight = layoutParams.height;
        this.baseImageView.setImageBitmap(bitmap);
        this.brushView.setBitmap(NewCutoutActivity.oldBit);
        this.brushView.setPath( CutoutView.cutoutPath);
        this.brushView.setSize(this.layoutWidth, this.layoutHeight);
    }

    public boolean hasBrushStrokes() {
        // Returns false when no brush view exists, and otherwise whether it has been touched.
        return this.brushView != null?this.brushView.isTouched():false;
    }

    public DiyBrushView getDiyBrushView() {
        return this.brushView;
    }

    public ImageView getImageView() {
        return this.baseImageView;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private ScaleListener() {
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor is multiplied into the running scale; for example, 1.8 × 1.25 = 2.25,
            // which the clamp below cuts back to 2.
            NewBrushLayout.this.scale = NewBrushLayout.this.scale * detector.getScaleFactor();
            // The accumulated factor is clamped to 0.5..2 and then becomes the view's scale. The
            // clamp therefore limits the resulting scaleX.
            NewBrushLayout.this.scale = Math.max(0.5f, Math.min(NewBrushLayout.this.scale, 2f));
            NewBrushLayout.this.setScaleX(scale);
            NewBrushLayout.this.setScaleY(scale);
            // Any paint on the brush view is cleared on every scale step of a pinch.
            NewBrushLayout.this.brushView.clearPaint();
            // paintRatio takes the clamped scale just applied to the view.
            NewBrushLayout.paintRatio = NewBrushLayout.this.getScaleX();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // The superclass returns true, so the detector goes on sending onScale calls.
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
        }
    }
}
