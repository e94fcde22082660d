package mobi.alriro.module_collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that shows its bitmap through two matrices: a base matrix that fills the view with
 * the bitmap (centre crop) and a user matrix for pan, zoom, rotation and flips.
 */
public class TouchImageView extends ImageView {

    public enum DisplayType {
        NONE, FIT_TO_SCREEN, FIT_IF_BIGGER
    }

    /** Index of the view under the finger, shared by all cells; -1 when none. */
    public static int touchedIndex = -1;
    /** Index of the last tapped cell, shared by all cells; -1 when none. */
    public static int selectedIndex = -1;

    protected final Matrix baseMatrix = new Matrix();
    protected final Matrix transformMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    protected RectF scrollRect = new RectF();
    protected float currentScale = 1f;
    protected float minScale = 1f;
    protected float maxScale = 4f;
    protected boolean multiTouchActive;
    protected DisplayType displayType = DisplayType.NONE;
    /** This cell's index in its collage. */
    protected int layoutIndex = -1;
    private float rotate;
    private boolean pendingLayout;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    protected void init(Context context, AttributeSet attrs, int defStyle) {
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Shows the bitmap filling the view. A non-null matrix is kept as the user transform, so a
     * replaced picture keeps the pan and zoom of the previous one.
     */
    public void setBitmapScaled(Bitmap bitmap, Matrix matrix, float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
        super.setImageBitmap(bitmap);
        transformMatrix.reset();
        if (matrix != null) {
            transformMatrix.set(matrix);
        }
        rotate = 0;
        currentScale = readScale(transformMatrix);
        if (bitmap == null) {
            baseMatrix.reset();
            return;
        }
        if (getWidth() <= 0 || getHeight() <= 0) {
            pendingLayout = true;
        } else {
            fillBase(bitmap.getWidth(), bitmap.getHeight());
        }
        onDrawableSet(getDrawable(), getImageViewMatrix(), bitmap.getWidth(), bitmap.getHeight());
        setImageMatrix(getImageViewMatrix());
    }

    private void fillBase(float bw, float bh) {
        baseMatrix.reset();
        float vw = getWidth() - getPaddingLeft() - getPaddingRight();
        float vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bw <= 0 || bh <= 0 || vw <= 0 || vh <= 0) {
            return;
        }
        float scale;
        if (displayType == DisplayType.FIT_TO_SCREEN) {
            scale = Math.min(vw / bw, vh / bh);
        } else {
            scale = Math.max(vw / bw, vh / bh);
        }
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate((vw - bw * scale) / 2f, (vh - bh * scale) / 2f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Drawable d = getDrawable();
        if ((changed || pendingLayout) && d != null) {
            pendingLayout = false;
            fillBase(d.getIntrinsicWidth(), d.getIntrinsicHeight());
            setImageMatrix(getImageViewMatrix());
        }
    }

    protected void onDrawableSet(Drawable drawable, Matrix viewMatrix, float photoWidth, float photoHeight) {
    }

    private static float readScale(Matrix m) {
        float[] v = new float[9];
        m.getValues(v);
        return (float) Math.sqrt(v[Matrix.MSCALE_X] * v[Matrix.MSCALE_X] + v[Matrix.MSKEW_Y] * v[Matrix.MSKEW_Y]);
    }

    /** The user transform (pan, zoom, rotation, flips) without the fill. */
    public Matrix getDisplayMatrix() {
        return new Matrix(transformMatrix);
    }

    /** The full matrix the bitmap is drawn with: fill, then the user transform. */
    public Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(transformMatrix);
        return displayMatrix;
    }

    /** The bitmap's bounds in view coordinates, or null when there is no picture. */
    public RectF getBitmapRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getImageViewMatrix().mapRect(rect);
        return rect;
    }

    public PointF getCenter() {
        return new PointF(getWidth() / 2f, getHeight() / 2f);
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public float getScale() {
        return currentScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void setDisplayType(DisplayType type) {
        this.displayType = type;
    }

    public DisplayType getDisplayType() {
        return displayType;
    }

    public void scaleBy(float factor, float px, float py) {
        transformMatrix.postScale(factor, factor, px, py);
        currentScale = readScale(transformMatrix);
        setImageMatrix(getImageViewMatrix());
        invalidate();
    }

    /** Zooms to an absolute scale about the point; the duration is not animated. */
    public void zoomTo(float scale, float x, float y, float durationMs) {
        if (scale > maxScale) scale = maxScale;
        if (scale < minScale) scale = minScale;
        if (currentScale == 0) return;
        scaleBy(scale / currentScale, x, y);
        center(true, true);
    }

    public void zoomTo(float scale) {
        PointF c = getCenter();
        zoomTo(scale, c.x, c.y, 0);
    }

    public void postScale(float sx, float sy) {
        PointF c = getCenter();
        transformMatrix.postScale(sx, sy, c.x, c.y);
        currentScale = readScale(transformMatrix);
        setImageMatrix(getImageViewMatrix());
    }

    public void postTranslate(float dx, float dy) {
        transformMatrix.postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
        invalidate();
    }

    public void panBy(float dx, float dy) {
        postTranslate(dx, dy);
    }

    protected void moveByOffset(double x, double y) {
        panBy((float) x, (float) y);
        center(true, true);
    }

    /**
     * Pulls the picture back so it covers the cell: a picture smaller than the cell is centred,
     * a larger one may not leave a gap at any edge.
     */
    public void center(boolean horizontal, boolean vertical) {
        RectF rect = getBitmapRect();
        if (rect == null) {
            return;
        }
        float w = getWidth(), h = getHeight();
        float dx = 0, dy = 0;
        if (horizontal) {
            if (rect.width() < w) {
                dx = (w - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < w) {
                dx = w - rect.right;
            }
        }
        if (vertical) {
            if (rect.height() < h) {
                dy = (h - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < h) {
                dy = h - rect.bottom;
            }
        }
        if (dx != 0 || dy != 0) {
            transformMatrix.postTranslate(dx, dy);
            setImageMatrix(getImageViewMatrix());
            invalidate();
        }
    }

    public void resetTouchState() {
    }
}
