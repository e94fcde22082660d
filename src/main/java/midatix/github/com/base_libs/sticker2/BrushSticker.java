/*
 * Keeps a base bitmap and a list of freehand strokes and shows them as one composite. Each stroke
 * is painted with a shader of the source image that replaces the pixels under it rather than
 * blending with them. A caller sets the bitmap first, which builds the brush paint. It then calls
 * invertMatrix so view-space touch points map into bitmap space, and runs startStroke,
 * continueStroke and commitStroke for each gesture. Every stroke change, undo and redo rebuilds
 * the composite in redraw, which then tells the panel whether undo and redo are available.
 */
package midatix.github.com.base_libs.sticker2;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.TextContent;

import com.common.log.LogUtil;

import java.util.LinkedList;

public class BrushSticker extends TextSticker {

    /**
     * Inverse of the sticker matrix, set by invertMatrix; it maps touch points into bitmap space
     * for the live stroke and is copied into each stroke on commit.
     */
    private Matrix inverseMatrix;
    private UndoRedoCallback panel;
    private Bitmap sourceBitmap;
    private RectF bounds;
    private Bitmap cachedBitmap;
    private Stroke currentStroke;
    protected PointF lastPoint;

    private Paint brushPaint;
    /**
     * Undo and redo stacks: undo moves the last stroke from strokes to redoStrokes, redo moves it
     * back, and a committed stroke empties redoStrokes.
     */
    private LinkedList<Stroke> strokes, redoStrokes;

    public boolean eraser;
    private int stickerOpacity = 100;
    private int brushOpacity = 0;
    private int brushSize = 0;
    protected Paint overlayPaint = new Paint();
    BitmapShader shader;
    public float[] offset = new float[2];

    public BrushSticker(int size) {
        super(null, size);
    }

    public BrushSticker(TextContent textContent, int size) {
        super(textContent, size);
    }

    /**
     * Draws the base bitmap, then each committed stroke through its saved transform, then the live
     * stroke through the current inverse matrix, into a new bitmap of the sticker's size. Paths
     * are copied before transforming so the stored paths stay in view coordinates.
     */
    private void redraw() {
        Bitmap composite = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(composite);

        c.drawBitmap(bitmap, 0, 0, null);
        if (strokes != null && strokes.size() > 0) {
            for (Stroke stroke : strokes)
                if (stroke != null && stroke.path != null) {
                    Path p = new Path(stroke.path);
                    p.transform(stroke.transform);
                    c.drawPath(p, stroke.paint);
                }
        }

        if (currentStroke != null && currentStroke.path != null) {
            Path p = new Path(currentStroke.path);
            p.transform(inverseMatrix);
            c.drawPath(p, currentStroke.paint);
        }
        cachedBitmap = null;
        cachedBitmap = composite;
        notifyPanel();
    }

    public LinkedList<Stroke> getStrokes() {
        return this.strokes;
    }

    /**
     * Needs brushPaint from setBitmap. The live stroke gets a copy of the brush paint with the
     * source shader and a blur of 0.3 times the stroke width, so a width of 20 gives radius 6.
     */
    public void startStroke(float x, float y) {
        // the stroke is drawn slightly above the touch point
        PointF p = new PointF(x, y - 10);

        if (strokes == null) {
            strokes = new LinkedList<Stroke>();
        }
        if (redoStrokes == null) {
            redoStrokes = new LinkedList<Stroke>();
        }
        // An uncommitted stroke is reused, so the new touch starts another subpath on the same
        // path.
        if (currentStroke == null) {
            currentStroke = new Stroke();
        }
        currentStroke.paint = new Paint(brushPaint);
        currentStroke.paint.setShader(shader);
        currentStroke.paint.setStrokeWidth(brushPaint.getStrokeWidth());
        try {
            final BlurMaskFilter FILTER = new BlurMaskFilter(
                    brushPaint.getStrokeWidth() * .3f,
                    BlurMaskFilter.Blur.NORMAL);
            currentStroke.paint.setMaskFilter(FILTER);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        currentStroke.path.moveTo(p.x, p.y);
        this.lastPoint = p;
        redraw();
    }

    public void setStickerOpacity(int progress) {
        this.stickerOpacity = progress;
        // The 0 to 100 value maps onto alpha with integer maths: 50 gives 12750 / 100 = 127.
        this.paint.setAlpha(255 * this.stickerOpacity / 100);
    }

    public void setBrushSize(int progress, float scale) {
        this.brushSize = progress;
        this.brushPaint.setStrokeWidth(1f * brushSize * scale / 6);
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        // The first bitmap sets up the paints, shader and scale limits; later ones only swap the
        // base and texture and redraw, so existing strokes are painted over the new image.
        if (this.bitmap == null) {
            this.bitmap = bitmap;
            this.cachedBitmap = bitmap;
            this.sourceBitmap = bitmap;
            if (this.bitmap != null) {
                this.maxScale = StickerItem.maxDimension
                        / Math.max(this.bitmap.getWidth(),
                        this.bitmap.getHeight());
                this.minScale = StickerItem.minDimension
                        / Math.max(this.bitmap.getWidth(),
                        this.bitmap.getHeight());
            }

            // init brush paint
            this.paint.setAntiAlias(false);
            this.paint.setFilterBitmap(false);
            this.brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.brushPaint.setStyle(Paint.Style.STROKE);
            this.brushPaint.setAntiAlias(true);

            shader = new BitmapShader(sourceBitmap, Shader.TileMode.REPEAT,
                    Shader.TileMode.REPEAT);

            this.brushPaint.setStrokeCap(Paint.Cap.ROUND);
            // SRC makes a stroke write the texture at the paint alpha in place of what is under
            // it, so at the starting alpha of 0 a stroke clears those pixels.
            this.brushPaint
                    .setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            this.brushPaint.setAlpha(0);
            if (brushSize != 0) {
                this.brushPaint.setStrokeWidth(brushSize * AppHelper.density
                        / 5.0F);
            }

            overlayPaint.setColor(-1);
            overlayPaint.setAlpha(200);

            LogUtil.log();
        } else {
            this.sourceBitmap = bitmap;
            this.bitmap = bitmap;
            shader = new BitmapShader(sourceBitmap, Shader.TileMode.REPEAT,
                    Shader.TileMode.REPEAT);
            redraw();
        }

        this.bounds = new RectF(0, 0, this.bitmap.getWidth(),
                this.bitmap.getHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        if (cachedBitmap == null || cachedBitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(this.cachedBitmap, matrix, this.paint);
    }

    /**
     * Transforms source, base and composite with filtering, each cut to the base bitmap's width
     * and height first, and rebuilds the shader from the new source; stored strokes keep their
     * saved transforms.
     */
    public void transformBitmaps(Matrix drawTransform) {
        if (bitmap == null || sourceBitmap == null)
            return;
        int w1 = bitmap.getWidth();
        int h1 = bitmap.getHeight();

        Bitmap tempSource = Bitmap.createBitmap(sourceBitmap, 0, 0, w1, h1,
                drawTransform, true);
        sourceBitmap = null;
        sourceBitmap = tempSource;

        shader = new BitmapShader(sourceBitmap, Shader.TileMode.REPEAT,
                Shader.TileMode.REPEAT);
        Bitmap tempBmp = Bitmap.createBitmap(bitmap, 0, 0, w1, h1,
                drawTransform, true);
        bitmap = null;
        bitmap = tempBmp;

        Bitmap tempTransformBmp = Bitmap.createBitmap(cachedBitmap, 0, 0, w1,
                h1, drawTransform, true);
        cachedBitmap = null;
        cachedBitmap = tempTransformBmp;
    }

    public void setPanel(UndoRedoCallback panel) {
        this.panel = panel;
    }

    public void setEraser(boolean isEraser) {
        this.eraser = isEraser;
    }

    public void setOffset(float[] offset) {
        this.offset = offset;
    }

    public LinkedList<Stroke> getRedoStrokes() {
        return redoStrokes;
    }

    /**
     * Ends each quadratic segment at the midpoint between the last and new points, with the last
     * point as control: from (0,0), a touch at (10,20), shifted to (10,10), adds a curve ending at
     * (5,5). Exceptions, as when no stroke was started, are swallowed.
     */
    public void continueStroke(float x, float y) {
        try {
            PointF p = new PointF(x, y - 10);
            float dx = (p.x + this.lastPoint.x) / 2;
            float dy = (p.y + this.lastPoint.y) / 2;
            this.currentStroke.path.quadTo(this.lastPoint.x, this.lastPoint.y,
                    dx, dy);
            this.lastPoint = p;
            redraw();
        } catch (Exception e1) {
        }
    }

    public void setBrushOpacity(int opacity) {
        this.brushOpacity = opacity;
        this.brushPaint.setAlpha(255 * this.brushOpacity / 100);
    }

    public RectF getBounds() {
        RectF temp = new RectF(bounds);
        matrix.mapRect(temp);
        return temp;
    }

    /**
     * The copied inverse matrix fixes the stroke in bitmap space, so later sticker moves do not
     * shift it, and emptying redoStrokes ends the redo history. Exceptions, as when no stroke was
     * started, are swallowed.
     */
    public void commitStroke() {
        try {
            currentStroke.transform = new Matrix(inverseMatrix);

            strokes.add(currentStroke);
            redoStrokes.clear();

            currentStroke = null;
            redraw();
        } catch (Exception e1) {
        }
    }

    public void redo() {
        if (redoStrokes == null || redoStrokes.size() <= 0) {
            return;
        }
        strokes.add(redoStrokes.getLast());
        redoStrokes.removeLast();
        redraw();
    }

    public void undo() {
        if (strokes == null || strokes.size() <= 0) {
            return;
        }
        redoStrokes.add(strokes.getLast());
        strokes.removeLast();
        redraw();
    }

    public void notifyPanel() {
        if (panel != null) {
            // tells whether redo and undo are available
            panel.btshow(redoStrokes != null && redoStrokes.size() > 0,
                    strokes != null && strokes.size() > 0);
        }
    }

    /**
     * Call after the sticker matrix changes and before strokes are drawn. If the matrix cannot be
     * inverted, invert leaves the new matrix as identity, so points pass through unchanged.
     */
    public void invertMatrix() {
        inverseMatrix = null;
        Matrix m = new Matrix();
        this.matrix.invert(m);
        this.inverseMatrix = m;
    }

    public void onFinish() {

    }

    /**
     * With no composite, draw returns without drawing until redraw makes a new one.
     */
    public void releaseBitmaps() {
        this.sourceBitmap = null;
        this.cachedBitmap = null;
    }

    public int getStickerOpacity() {
        return stickerOpacity;
    }

    public int getBrushSize() {
        return brushSize;
    }

    public Bitmap getSourceBitmap() {
        return this.sourceBitmap;
    }

    public float[] getOffset() {
        if (offset == null) {
            offset = new float[2];
        }
        return offset;
    }

    /**
     * A recorded stroke: path holds points in view space and transform maps them into bitmap space
     * when redrawn; it starts empty with an identity transform.
     */
    public class Stroke {

        private Path path;
        private Paint paint;
        public Matrix transform;

        public Stroke() {
            this.transform = new Matrix();
            this.path = new Path();
        }
    }
}
