package midatix.github.com.base_libs.sticker2;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * A sticker placed on the canvas. Its transform is kept as separate scale, rotate, translate and
 * offset parts, each a committed base plus a delta for the gesture in progress. Scale and rotation
 * act about the sticker centre; the translation places its top-left corner; the offset is the
 * extra shift that keeps a sticker under the finger while the view is zoomed; x and y are a
 * further plain shift. The combined matrix is written to the sticker's own matrix, which is what
 * draws it.
 */
public class StickerItem {

    /**
     * Longest side, in px, a sticker may be scaled up or down to.
     */
    public static float maxDimension = 480f;
    public static float minDimension = 50f;

    private final Sticker sticker;

    public boolean visible = true;
    public int x, y;
    public int width, height;

    private float zoom = 1f;
    private float rotation = 0f;

    private final Matrix scaleBase = new Matrix();
    private final Matrix scaleDelta = new Matrix();
    private final Matrix rotateBase = new Matrix();
    private final Matrix rotateDelta = new Matrix();
    private final Matrix translateBase = new Matrix();
    private final Matrix translateDelta = new Matrix();
    private final Matrix offsetBase = new Matrix();
    private final Matrix offsetDelta = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final Matrix inverse = new Matrix();
    /** The mirror and flip its callers set (about the sticker centre). */
    private final Matrix mirror = new Matrix();
    private final float[] values = new float[9];

    public StickerItem(Sticker sticker) {
        this.sticker = sticker;
        sticker.owner = this;
        this.width = sticker.getWidth();
        this.height = sticker.getHeight();
        updateMatrix();
    }

    public Sticker getSticker() {
        return sticker;
    }

    /** The old renderable's names: the live committed scale, rotation and pan of the sticker. */
    public Matrix newScaleTransform() {
        return scaleBase;
    }

    public Matrix newRotateTransform() {
        return rotateBase;
    }

    public Matrix newPanTransform() {
        return translateBase;
    }

    public Matrix lastPanTransform() {
        return translateBase;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getZoom() {
        return zoom;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    private static Matrix total(Matrix base, Matrix delta) {
        Matrix m = new Matrix(base);
        m.postConcat(delta);
        return m;
    }

    public Matrix getScaleTotal() {
        return total(scaleBase, scaleDelta);
    }

    public Matrix getRotateTotal() {
        return total(rotateBase, rotateDelta);
    }

    public Matrix getTranslateTotal() {
        return total(translateBase, translateDelta);
    }

    public Matrix getOffsetTotal() {
        return total(offsetBase, offsetDelta);
    }

    public void setScaleBase(Matrix m) {
        scaleBase.set(m);
        updateMatrix();
    }

    public void setScaleDelta(Matrix m) {
        scaleDelta.set(m);
        updateMatrix();
    }

    public void setRotateBase(Matrix m) {
        rotateBase.set(m);
        updateMatrix();
    }

    public void setRotateDelta(Matrix m) {
        rotateDelta.set(m);
        updateMatrix();
    }

    public void setTranslateBase(Matrix m) {
        translateBase.set(m);
        updateMatrix();
    }

    public void setTranslateDelta(Matrix m) {
        translateDelta.set(m);
        updateMatrix();
    }

    public void setOffsetBase(Matrix m) {
        offsetBase.set(m);
        updateMatrix();
    }

    public void setOffsetDelta(Matrix m) {
        offsetDelta.set(m);
        updateMatrix();
    }

    /**
     * Adds a rotation to the committed rotation.
     */
    public void applyRotation(Matrix m) {
        rotateBase.postConcat(m);
        updateMatrix();
    }

    /**
     * Adds a shift to the committed translation.
     */
    public void applyTranslation(Matrix m) {
        translateBase.postConcat(m);
        updateMatrix();
    }

    /**
     * Maps sticker coordinates (0..width, 0..height) to canvas coordinates; the sticker's own
     * matrix is updated to the same value.
     */
    /**
     * Places the sticker from a fit: savedMatrix is the scale (about the sticker's centre) and
     * scaleMatrix the move; rotation is cleared.
     */
    public void applyTransform(midatix.github.com.base_libs.sticker.TransformMatrices transform) {
        scaleBase.set(transform.savedMatrix);
        scaleDelta.reset();
        rotateBase.reset();
        rotateDelta.reset();
        translateBase.set(transform.scaleMatrix);
        translateDelta.reset();
        offsetBase.reset();
        offsetDelta.reset();
        rotation = 0;
        updateMatrix();
    }

    /*
     * The pan and zoom of the view that holds the canvas, as seen by this sticker (the brush
     * canvas moves and zooms the whole layer). They are not part of the display matrix; the brush
     * sticker maps finger points through them. Each has a pending part and an applied part.
     */
    private final Matrix moveMatrix = new Matrix();
    private final Matrix appliedMoveMatrix = new Matrix();
    private final Matrix scaleOffsetMatrix = new Matrix();
    private final Matrix appliedScaleOffsetMatrix = new Matrix();
    private final Matrix scaleMatrix = new Matrix();

    /** The layer's pending pan; callers change it in place. */
    public Matrix getMoveMatrix() {
        return moveMatrix;
    }

    public void setMoveMatrix(Matrix m) {
        moveMatrix.set(m);
    }

    /** Adds a pan to the applied one. */
    public void applyMoveMatrix(Matrix m) {
        appliedMoveMatrix.postConcat(m);
    }

    public Matrix getAppliedMoveMatrix() {
        return new Matrix(appliedMoveMatrix);
    }

    /** The shift of the sticker caused by the pending layer zoom; callers change it in place. */
    public Matrix getScaleOffsetMatrix() {
        return scaleOffsetMatrix;
    }

    public void setScaleOffsetMatrix(Matrix m) {
        scaleOffsetMatrix.set(m);
    }

    public void applyScaleOffsetMatrix(Matrix m) {
        appliedScaleOffsetMatrix.postConcat(m);
    }

    public Matrix getAppliedScaleOffsetMatrix() {
        return new Matrix(appliedScaleOffsetMatrix);
    }

    /** The layer's zoom as a matrix; callers change it in place. */
    public Matrix getScaleMatrix() {
        return scaleMatrix;
    }

    /** The layer's zoom factor (getZoom); dragging a sticker on a zoomed layer is compensated by it. */
    public void setScale(float zoom) {
        this.zoom = zoom;
    }

    /** Takes the sticker's current size after its picture was replaced. */
    public void update() {
        this.width = sticker.getWidth();
        this.height = sticker.getHeight();
        updateMatrix();
    }

    public Matrix getDisplayMatrix() {
        updateMatrix();
        return displayMatrix;
    }

    private void updateMatrix() {
        // a caller mirrors or flips the sticker by setting its matrix to a scale of -1 on that axis
        float[] v = values;
        sticker.matrix.getValues(v);
        if (!sticker.matrix.equals(displayMatrix) && Math.abs(v[Matrix.MSCALE_X]) == 1 && Math.abs(v[Matrix.MSCALE_Y]) == 1
                && v[Matrix.MSKEW_X] == 0 && v[Matrix.MSKEW_Y] == 0 && v[Matrix.MTRANS_X] == 0 && v[Matrix.MTRANS_Y] == 0) {
            mirror.postScale(v[Matrix.MSCALE_X], v[Matrix.MSCALE_Y]);
        }
        float cx = width / 2f;
        float cy = height / 2f;
        displayMatrix.reset();
        displayMatrix.postTranslate(-cx, -cy);
        displayMatrix.postConcat(mirror);
        displayMatrix.postConcat(getScaleTotal());
        displayMatrix.postConcat(getRotateTotal());
        displayMatrix.postTranslate(cx, cy);
        displayMatrix.postConcat(getTranslateTotal());
        displayMatrix.postConcat(getOffsetTotal());
        displayMatrix.postTranslate(x, y);
        sticker.matrix.set(displayMatrix);
    }

    /**
     * True when the canvas point lies on the sticker's (transformed) rectangle.
     */
    public boolean contains(float px, float py) {
        if (!getDisplayMatrix().invert(inverse)) {
            return false;
        }
        float[] p = new float[]{px, py};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= width && p[1] >= 0 && p[1] <= height;
    }

    public void draw(Canvas canvas) {
        updateMatrix();
        sticker.draw(canvas);
    }

    /**
     * Draws a sticker laid out on a screenWidth x screenHeight view onto an output of
     * exportWidth x exportHeight.
     */
    public void drawScaled(Canvas canvas, float screenWidth, float screenHeight, float exportWidth, float exportHeight) {
        drawScaledFlagged(canvas, screenWidth, screenHeight, exportWidth, exportHeight, true);
    }

    /**
     * As drawScaled; with withShift false the x/y shift is left out.
     */
    public void drawScaledFlagged(Canvas canvas, float screenWidth, float screenHeight, float exportWidth, float exportHeight, boolean withShift) {
        int sx = x, sy = y;
        if (!withShift) {
            x = 0;
            y = 0;
        }
        int save = canvas.save();
        canvas.scale(exportWidth / screenWidth, exportHeight / screenHeight);
        draw(canvas);
        canvas.restoreToCount(save);
        x = sx;
        y = sy;
        updateMatrix();
    }
}
