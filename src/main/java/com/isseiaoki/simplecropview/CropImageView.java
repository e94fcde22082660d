package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.PathParser;

import org.w3c.dom.Document;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The editors' crop view: shows a picture with a crop frame the user moves (drag inside) and
 * resizes (drag a corner). The frame is free, or keeps a width/height ratio, or holds a shape
 * (the outline of the shape cut, in the frame's unit square). The statics hold the last crop so
 * the editor can read it back and apply it again to a new copy of the picture.
 */
public class CropImageView extends AppCompatImageView {
    /** The last crop's rectangle, in pixels of the picture that was cropped. */
    public static Rect cropRect;
    /** The last shape crop's outline in pixels of the cropped result; null after a rectangle crop. */
    public static Path cropPath;

    private Bitmap source;
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    private float ratio;
    private Path shape;
    private final Paint dimPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchSlop;
    private final float minSide;
    private int dragCorner = -1;
    private boolean dragFrame;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = 24 * density;
        minSide = 48 * density;
        dimPaint.setColor(Color.parseColor("#99000000"));
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
    }

    /**
     * Cuts rect out of bitmap and, with a path (in the cut piece's pixels), keeps only what lies
     * inside it. The rect is clamped to the bitmap.
     */
    public static Bitmap applyCrop(Bitmap bitmap, Context context, Rect rect, Path path) {
        if (bitmap == null || rect == null) {
            return bitmap;
        }
        Rect r = new Rect(rect);
        if (!r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || r.isEmpty()) {
            return bitmap;
        }
        Bitmap out = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        Rect whole = new Rect(0, 0, r.width(), r.height());
        if (path != null) {
            canvas.drawPath(path, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        canvas.drawBitmap(bitmap, r, whole, paint);
        return out;
    }

    /**
     * Applies a rectangle crop again to a new copy of the picture at uri (for example after a
     * filter); the copy is decoded at the size the rectangle was measured on.
     */
    public static Bitmap applyCrop(Bitmap bitmap, Context context, Uri uri, Rect rect) {
        return applyCrop(bitmap, context, rect, null);
    }

    /**
     * The outline of shape cut `index` (assets shape/path/N.xml, drawn on a 300 x 300 box) scaled
     * into the unit square, or null when it cannot be read.
     */
    public static Path loadShape(Context context, int index) {
        try {
            InputStream in = context.getAssets().open("shape/path/" + index + ".xml");
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            in.close();
            String data = document.getDocumentElement().getElementsByTagName("path").item(0)
                    .getAttributes().getNamedItem("d").getNodeValue();
            Path path = PathParser.createPathFromPathData(data);
            Matrix unit = new Matrix();
            unit.setScale(1 / 300f, 1 / 300f);
            path.transform(unit);
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        super.setImageBitmap(bitmap);
        layoutImage();
    }

    /** Frame keeping width/height = ratio; 0 lets the frame take any shape. */
    public void setCropRatio(float ratio) {
        this.ratio = ratio;
        this.shape = null;
        resetFrame();
    }

    /** A square frame that cuts along the given outline (unit square). */
    public void setCropShape(Path unitShape) {
        this.shape = unitShape;
        this.ratio = 1f;
        resetFrame();
    }

    public boolean isShapeCrop() {
        return shape != null;
    }

    /** The frame in pixels of the picture. */
    public Rect getActualCropRect() {
        if (source == null || imageRect.width() <= 0) {
            return null;
        }
        float scale = source.getWidth() / imageRect.width();
        Rect rect = new Rect(Math.round((frame.left - imageRect.left) * scale), Math.round((frame.top - imageRect.top) * scale),
                Math.round((frame.right - imageRect.left) * scale), Math.round((frame.bottom - imageRect.top) * scale));
        rect.intersect(0, 0, source.getWidth(), source.getHeight());
        return rect;
    }

    /** The shape outline in pixels of the cropped result, or null for a rectangle crop. */
    public Path getCropShapePath() {
        Rect rect = getActualCropRect();
        if (shape == null || rect == null) {
            return null;
        }
        Path path = new Path(shape);
        Matrix matrix = new Matrix();
        matrix.setScale(rect.width(), rect.height());
        path.transform(matrix);
        return path;
    }

    public Bitmap getCroppedBitmap() {
        return applyCrop(source, getContext(), getActualCropRect(), getCropShapePath());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    private void layoutImage() {
        if (source == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float pad = touchSlop / 2;
        float scale = Math.min((getWidth() - 2 * pad) / source.getWidth(), (getHeight() - 2 * pad) / source.getHeight());
        float w = source.getWidth() * scale;
        float h = source.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(imageRect.left, imageRect.top);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
        resetFrame();
    }

    /** The largest frame of the current ratio, centred on the picture (the whole picture when free). */
    private void resetFrame() {
        frame.set(imageRect);
        if (ratio > 0 && imageRect.width() > 0) {
            float w = imageRect.width();
            float h = w / ratio;
            if (h > imageRect.height()) {
                h = imageRect.height();
                w = h * ratio;
            }
            frame.set(imageRect.centerX() - w / 2, imageRect.centerY() - h / 2, imageRect.centerX() + w / 2, imageRect.centerY() + h / 2);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source == null || frame.isEmpty()) {
            return;
        }
        canvas.drawRect(0, 0, getWidth(), frame.top, dimPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, dimPaint);
        canvas.drawRect(frame, linePaint);
        if (shape != null) {
            Path outline = new Path(shape);
            Matrix matrix = new Matrix();
            matrix.setScale(frame.width(), frame.height());
            matrix.postTranslate(frame.left, frame.top);
            outline.transform(matrix);
            canvas.drawPath(outline, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (source == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragCorner = cornerAt(x, y);
                dragFrame = dragCorner < 0 && frame.contains(x, y);
                lastX = x;
                lastY = y;
                return dragCorner >= 0 || dragFrame;
            case MotionEvent.ACTION_MOVE:
                if (dragCorner >= 0) {
                    resizeTo(x, y);
                } else if (dragFrame) {
                    moveBy(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                dragCorner = -1;
                dragFrame = false;
                return true;
        }
    }

    /** 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left, -1 none. */
    private int cornerAt(float x, float y) {
        float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top}, {frame.right, frame.bottom}, {frame.left, frame.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) <= touchSlop && Math.abs(y - corners[i][1]) <= touchSlop) {
                return i;
            }
        }
        return -1;
    }

    private void moveBy(float dx, float dy) {
        dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, dx));
        dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, dy));
        frame.offset(dx, dy);
    }

    /** Moves the dragged corner to (x, y); the opposite corner stays, the ratio is kept if set. */
    private void resizeTo(float x, float y) {
        float anchorX = (dragCorner == 0 || dragCorner == 3) ? frame.right : frame.left;
        float anchorY = (dragCorner == 0 || dragCorner == 1) ? frame.bottom : frame.top;
        float signX = (dragCorner == 0 || dragCorner == 3) ? -1 : 1;
        float signY = (dragCorner == 0 || dragCorner == 1) ? -1 : 1;
        float maxW = signX < 0 ? anchorX - imageRect.left : imageRect.right - anchorX;
        float maxH = signY < 0 ? anchorY - imageRect.top : imageRect.bottom - anchorY;
        float w = Math.max(minSide, Math.min(maxW, (x - anchorX) * signX));
        float h = Math.max(minSide, Math.min(maxH, (y - anchorY) * signY));
        if (ratio > 0) {
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
            if (w > maxW) {
                w = maxW;
                h = w / ratio;
            }
            if (h > maxH) {
                h = maxH;
                w = h * ratio;
            }
        }
        float left = signX < 0 ? anchorX - w : anchorX;
        float top = signY < 0 ? anchorY - h : anchorY;
        frame.set(left, top, left + w, top + h);
    }
}
