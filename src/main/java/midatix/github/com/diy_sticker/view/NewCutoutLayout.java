package midatix.github.com.diy_sticker.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The cut-out canvas: the photo (CutoutMatrixImageView) with the CutoutView over it, both sized to
 * the area the photo takes when fitted into the layout, so the cut path and the shape mask are in
 * the same coordinates as the shown photo.
 */
public class NewCutoutLayout extends FrameLayout {
    /** Left, top, right, bottom of the shown photo inside the cutout view; strokes are kept inside. */
    public static float[] maskBounds;

    private final CutoutMatrixImageView imageView;
    private final CutoutView cutoutView;
    private Bitmap image;
    private final Matrix imageMatrix = new Matrix();
    private boolean shapePicked;
    private boolean drawMode = true;

    public NewCutoutLayout(Context context) {
        this(context, null);
    }

    public NewCutoutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new CutoutMatrixImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        cutoutView = new CutoutView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(cutoutView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The cutout view hands every touch of a freehand cut to the photo view as well.
        cutoutView.setTouch(new CutoutView.CutoutTouch() {
            @Override
            public void onTouch(MotionEvent event) {
                imageView.setOnTouchEvent(event);
            }
        });
    }

    /** Shows the photo fitted (aspect kept, centred) into width x height and starts a new cut. */
    public void setImage(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return;
        }
        image = bitmap;
        float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        int shownWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int shownHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
        imageMatrix.setScale(shownWidth / (float) bitmap.getWidth(), shownHeight / (float) bitmap.getHeight());
        LayoutParams params = new LayoutParams(shownWidth, shownHeight, Gravity.CENTER);
        imageView.setLayoutParams(params);
        cutoutView.setLayoutParams(new LayoutParams(shownWidth, shownHeight, Gravity.CENTER));
        imageView.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
        maskBounds = new float[]{0, 0, shownWidth, shownHeight};
        cutoutView.resetState();
        // In shape mode the mask is centred again once the views have their new size.
        post(new Runnable() {
            @Override
            public void run() {
                if (!drawMode) {
                    cutoutView.setDraw(false);
                }
            }
        });
    }

    /** Picks shape `index` (its mask shape/res/NN.png); with pick false the current shape is reloaded. */
    public void setShape(int index, boolean pick) {
        cutoutView.setShapeIndex(index, pick);
        shapePicked |= pick;
    }

    /** true: freehand cutting; false: shape mode, the mask centred on the photo. */
    public void setDraw(boolean draw) {
        drawMode = draw;
        cutoutView.setDraw(draw);
    }

    /** Nothing drawn freehand yet. */
    public boolean isEmpty() {
        return cutoutView.isEmpty();
    }

    /** A freehand outline was drawn or a shape was picked. */
    public boolean hasChanges() {
        return shapePicked || !cutoutView.isEmpty();
    }

    /** Drops the freehand outline. */
    public void clear() {
        cutoutView.resetState();
    }

    /**
     * The cut piece at the shown size: freehand, the photo outside the outline made transparent;
     * shape mode, the photo inside the shape, cropped to the shape's bounds.
     */
    public Bitmap getResultBitmap() {
        if (image == null || image.isRecycled()) {
            return null;
        }
        // The shape cut recycles the bitmap it is given, so it gets a copy of the photo.
        Bitmap source = image.copy(Bitmap.Config.ARGB_8888, true);
        return cutoutView.buildCutout(source, new Matrix(imageMatrix), null, cutoutView.getWidth(), cutoutView.getHeight());
    }

    public void setLocationParam(Activity activity) {
        int[] location = new int[2];
        cutoutView.getLocationInWindow(location);
        cutoutView.setActivity(activity, location);
    }

    public void setOnPointerMoveListener(CutoutView.OnPointerMoveListener listener) {
        cutoutView.setOnPointerMoveListener(listener);
    }

    public void release() {
        imageView.setImageDrawable(null);
        image = null;
        maskBounds = null;
    }
}
