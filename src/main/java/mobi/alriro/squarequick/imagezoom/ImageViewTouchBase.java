package mobi.alriro.squarequick.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Base of the old zoomable image views: the picture is drawn through a base matrix (fit or fill
 * the view, per the display type) followed by the user's matrix (mSuppMatrix: pan, zoom, rotate,
 * flip). Subclasses drive mSuppMatrix from touches with the gesture state kept here.
 */
public class ImageViewTouchBase extends ImageView {

    public enum DisplayType {
        NONE, FIT_TO_SCREEN, FIT_IF_BIGGER, FILL_TO_SCREEN
    }

    protected Matrix mBaseMatrix = new Matrix();
    protected Matrix mSuppMatrix = new Matrix();
    private final Matrix mDisplayMatrix = new Matrix();
    protected float mMinZoom = -1;
    protected float mMaxZoom = -1;
    protected DisplayType mScaleType = DisplayType.FIT_TO_SCREEN;

    /** Gesture state of the subclasses: mode 1 drag, 2 jump, 3 zoom. */
    protected int mode = 0;
    protected PointF mStart = new PointF();
    protected PointF mMid = new PointF();
    protected float oldDist = 1f;
    protected float oldDegree = 0f;

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    protected void init(Context context, AttributeSet attrs, int defStyle) {
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType type) {
        if (type != mScaleType) {
            mScaleType = type;
            updateBaseMatrix(getDrawable());
            setImageMatrix(getImageViewMatrix());
        }
    }

    public DisplayType getDisplayType() {
        return mScaleType;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap, null, -1, -1);
    }

    public void setImageBitmap(Bitmap bitmap, Matrix matrix, float minZoom, float maxZoom) {
        _setImageDrawable(bitmap != null ? new FastBitmapDrawable(bitmap) : null, matrix, minZoom, maxZoom);
    }

    /** Replaces the picture but keeps the user's pan, zoom and rotation. */
    public void setImageBitmapWithStatKeep(Bitmap bitmap) {
        Matrix keep = new Matrix(mSuppMatrix);
        setImageBitmap(bitmap, keep, mMinZoom, mMaxZoom);
    }

    protected void _setImageDrawable(final Drawable drawable, final Matrix initial_matrix, final float min_zoom, final float max_zoom) {
        super.setImageDrawable(drawable);
        mMinZoom = min_zoom;
        mMaxZoom = max_zoom;
        mSuppMatrix.reset();
        if (initial_matrix != null) {
            mSuppMatrix.set(initial_matrix);
        }
        updateBaseMatrix(drawable);
        setImageMatrix(getImageViewMatrix());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            updateBaseMatrix(getDrawable());
            setImageMatrix(getImageViewMatrix());
        }
    }

    private void updateBaseMatrix(Drawable drawable) {
        mBaseMatrix.reset();
        float vw = getWidth(), vh = getHeight();
        if (drawable == null || vw <= 0 || vh <= 0) {
            return;
        }
        float bw = drawable.getIntrinsicWidth(), bh = drawable.getIntrinsicHeight();
        if (bw <= 0 || bh <= 0) {
            return;
        }
        float scale;
        if (mScaleType == DisplayType.FILL_TO_SCREEN) {
            scale = Math.max(vw / bw, vh / bh);
        } else if (mScaleType == DisplayType.FIT_TO_SCREEN) {
            scale = Math.min(vw / bw, vh / bh);
        } else if (mScaleType == DisplayType.FIT_IF_BIGGER) {
            scale = Math.min(1f, Math.min(vw / bw, vh / bh));
        } else {
            scale = 1f;
        }
        mBaseMatrix.postScale(scale, scale);
        mBaseMatrix.postTranslate((vw - bw * scale) / 2f, (vh - bh * scale) / 2f);
    }

    /** Drops the user's transform and fits the picture again per the display type. */
    public void resetDisplay() {
        mSuppMatrix.reset();
        updateBaseMatrix(getDrawable());
        setImageMatrix(getImageViewMatrix());
        invalidate();
    }

    public Matrix getImageViewMatrix() {
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mSuppMatrix);
        return mDisplayMatrix;
    }

    /** A copy of the user's transform. */
    public Matrix getDisplayMatrix() {
        return new Matrix(mSuppMatrix);
    }

    public RectF getBitmapRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getImageViewMatrix().mapRect(rect);
        return rect;
    }

    /**
     * The offset (left = dx, top = dy) that would centre the picture drawn with the given user
     * matrix in the view, on the axes asked for.
     */
    protected RectF getCenter(Matrix supportMatrix, boolean horizontal, boolean vertical) {
        RectF out = new RectF();
        Drawable d = getDrawable();
        if (d == null) {
            return out;
        }
        Matrix m = new Matrix(mBaseMatrix);
        m.postConcat(supportMatrix);
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        m.mapRect(rect);
        if (horizontal) {
            out.left = (getWidth() - rect.width()) / 2f - rect.left;
        }
        if (vertical) {
            out.top = (getHeight() - rect.height()) / 2f - rect.top;
        }
        return out;
    }

    /** The user's zoom (length of the scaled x axis, so rotation and flips do not change it). */
    public float getScale() {
        float[] v = new float[9];
        mSuppMatrix.getValues(v);
        return (float) Math.sqrt(v[Matrix.MSCALE_X] * v[Matrix.MSCALE_X] + v[Matrix.MSKEW_Y] * v[Matrix.MSKEW_Y]);
    }

    public float getMaxScale() {
        if (mMaxZoom > 0) {
            return mMaxZoom;
        }
        Drawable d = getDrawable();
        if (d == null || getWidth() <= 0 || getHeight() <= 0) {
            return 1f;
        }
        return Math.max((float) d.getIntrinsicWidth() / getWidth(), (float) d.getIntrinsicHeight() / getHeight()) * 4;
    }

    public float getMinScale() {
        return mMinZoom > 0 ? mMinZoom : 1f;
    }

    private PointF pictureCenter() {
        RectF rect = getBitmapRect();
        return rect != null ? new PointF(rect.centerX(), rect.centerY()) : new PointF(getWidth() / 2f, getHeight() / 2f);
    }

    /** Scales about the picture's centre. */
    protected void postScale(float scale) {
        postScale(scale, scale);
    }

    protected void postScale(float sx, float sy) {
        PointF c = pictureCenter();
        mSuppMatrix.postScale(sx, sy, c.x, c.y);
        setImageMatrix(getImageViewMatrix());
    }

    /** Rotates about the picture's centre. */
    protected void postRotation(float degrees) {
        PointF c = pictureCenter();
        mSuppMatrix.postRotate(degrees, c.x, c.y);
        setImageMatrix(getImageViewMatrix());
    }

    protected void postTranslate(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }

    /** Zooms to an absolute user scale, kept within the min and max zoom when they are set. */
    public void zoomTo(float scale) {
        if (mMaxZoom > 0 && scale > mMaxZoom) scale = mMaxZoom;
        if (mMinZoom > 0 && scale < mMinZoom) scale = mMinZoom;
        float current = getScale();
        if (current != 0) {
            postScale(scale / current);
        }
        invalidate();
    }

    /** Lets the picture go. */
    public void dispose() {
        setImageBitmap(null);
    }
}
