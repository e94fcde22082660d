/*
 * Hosts an image view and a cut-out overlay from an inflated layout, sizes both to the image as
 * displayed, and turns the overlay's drawing into a cut-out bitmap of the edit image. Shortly
 * after construction it measures the displayed image and publishes those bounds as
 * NewCutoutLayout's static mask bounds. setEditBitmap supplies the image that getResultBitmap cuts
 * from, and getPath returns a path only after getResultBitmap has run with an edit image.
 */
package mobi.alriro.newsticker.cutout.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import midatix.github.com.diy_sticker.view.CutoutView;
import midatix.github.com.diy_sticker.view.NewCutoutLayout;
import mobi.alriro.newsticker.R;

public class CutoutLayout extends FrameLayout {
    private ImageView imageView;
    private CutoutView cutoutView;
    private Bitmap editBitmap;
    private Path path;
    private View loadingView;
    public int viewWidth;
    public int viewHeight;
    /**
     * Starts true, so isCutoutReady requires a non-empty cut-out until setDraw(false) is called.
     */
    private boolean drawMode = true;

    public CutoutLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cutout_layout, this, true);

        imageView = (ImageView) findViewById(R.id.cutout_image);
        cutoutView = (CutoutView) findViewById(R.id.cutout_view);
        // The cut-out view reports every freehand touch; this layout has nothing to add to it.
        cutoutView.setTouch(new CutoutView.CutoutTouch() {
            @Override
            public void onTouch(MotionEvent event) {
            }
        });

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.cutout_progress);


        loadingView = findViewById(R.id.cutout_loading);

        // Waits 300 ms before reading sizes, because getWidth, getHeight and the image matrix are
        // zero or unset until layout has run; the Handler posts to the constructing thread's
        // looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adjustSize();
                // Publishes the adjusted size as a rectangle from 0,0 in a static field shared
                // with NewCutoutLayout.
                if (getHeight() == viewHeight){
                    NewCutoutLayout.maskBounds = new float[]{0, 0, viewWidth, viewHeight};
                }else {
                    NewCutoutLayout.maskBounds = new float[]{0, 0, viewWidth, viewHeight};
                }
            }
        }, 300);
    }

    /**
     * Falls back to this layout's own size when there is no drawable; otherwise it uses the
     * drawable's bounds scaled by the image matrix. A 1000 by 800 drawable shown at scale 0.5
     * gives 500 by 400.
     */
    private void adjustSize() {
        viewWidth = getWidth();
        viewHeight = getHeight();
        // 调整蒙板大小
        float imageWidth, imageHeight, scaleX, scaleY;
        if (imageView != null && imageView.getDrawable() != null) {
            imageWidth = imageView.getDrawable().getBounds().width();
            imageHeight = imageView.getDrawable().getBounds().height();

            float[] points = new float[10];
            Matrix matrix = imageView.getImageMatrix();
            // getValues fills the first nine entries; index 0 is the x scale and 4 the y scale,
            // and rotation or skew terms are not read.
            matrix.getValues(points);

            scaleX = points[0];
            scaleY = points[4];

            viewWidth = (int) (imageWidth * scaleX);
            viewHeight = (int) (imageHeight * scaleY);
        }
        // Giving both children the same centered size keeps the overlay exactly over the displayed
        // image.
        LayoutParams params = new LayoutParams(viewWidth, viewHeight);
        params.gravity = Gravity.CENTER;
        cutoutView.setLayoutParams(params);
        imageView.setLayoutParams(params);
    }

    public boolean isCutoutReady() {
        // True when there is no overlay, when drawing is off, or when the overlay holds content.
        return (cutoutView != null) ? (!drawMode || !cutoutView.isEmpty()) : true;
    }

    public void setCutoutBitmap(Bitmap bitmap, int shapeIndex) {
        cutoutView.setShapeIndex(shapeIndex, true);
    }

    public void setDraw(boolean isDrawable) {
        drawMode = isDrawable;
        cutoutView.setDraw(isDrawable);
    }

    public void setEditBitmap(Bitmap bitmap) {
        // The previous bitmap is recycled before being replaced, so callers must not keep using
        // it.
        if (editBitmap != null && !editBitmap.isRecycled()) {
            editBitmap.recycle();
            editBitmap = null;
        }

        editBitmap = bitmap;
        imageView.setImageBitmap(bitmap);
    }

    public int[] getLocation() {
        int[] location = new int[2];
        cutoutView.getLocationInWindow(location);
        return location;
    }

    public Path getPath() {
        return path;
    }

    /**
     * Passes the overlay's position in the window, which only has meaning after layout.
     */
    public void setLocationParam(Activity activity) {
        cutoutView.setActivity(activity,getLocation());
    }

    public Bitmap getResultBitmap() {
        Bitmap bitmap;
        if (editBitmap != null) {
            // A mutable ARGB_8888 copy is handed to buildCutout, which leaves editBitmap itself
            // untouched; the image matrix and the image view's size go along with it.
            bitmap = cutoutView.buildCutout(editBitmap.copy(Bitmap.Config.ARGB_8888, true), imageView.getImageMatrix(), null, imageView.getWidth(), imageView.getHeight());
            path = cutoutView.getPath();
        } else {
            // Without an edit image the result is a fresh 20 by 20 ARGB_8888 bitmap, and path
            // keeps its earlier value.
            bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        }

        return bitmap;
    }

    public void setOnPointerMoveListener(CutoutView.OnPointerMoveListener pointerMoveListener) {
        if (cutoutView != null) {
            cutoutView.setOnPointerMoveListener(pointerMoveListener);
        }
    }

    public void setMaskBitmap(Bitmap bitmap) {
        cutoutView.setMaskBitmap(bitmap);
    }

}
