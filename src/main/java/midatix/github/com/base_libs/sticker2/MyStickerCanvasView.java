/*
 * Canvas view that creates the sticker control frame and turns its gestures into sticker edits.
 * Live rotation, scale and snap updates go to the mask listener, and on release the final rotation
 * and shift are applied to the selected sticker as matrices. The frame is built in
 * createTransformPanel, which must run before setIsStraighten or finishEdit since both use it.
 */
package midatix.github.com.base_libs.sticker2;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import midatix.github.com.base_libs.touch.StickerControlView;

public class MyStickerCanvasView extends StickerCanvasBase {
    /**
     * Receives live transform and snap state; while it is null those updates are dropped.
     */
    private TransformCallback maskListener;
    private StickerControlView transformPanel;

    public MyStickerCanvasView(Context context) {
        this(context, null);
    }

    public MyStickerCanvasView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public StickerControlView createTransformPanel() {
        this.transformPanel = new StickerControlView(getContext());
        this.transformPanel.init(getContext());
        this.transformPanel.setTransformListener(new StickerControlView.StickerTransformListener() {
            // On release the listener is first reset to no snap and a zero transform, then the
            // sticker gets the gesture's result: a rotation of 15 with no shift applies only the
            // rotation matrix.
            @Override
            public void onTransformEnd(float rotation, float dx, float dy) {
                if (MyStickerCanvasView.this.maskListener != null) {
                    MyStickerCanvasView.this.maskListener.onMaskToggle(false, false);
                    MyStickerCanvasView.this.maskListener.onTransform(0.0F, 0.0F, 0.0F, false);
                }

                // A gesture that changed nothing leaves the sticker and aspect lock untouched and
                // skips the redraw.
                if ((rotation == 0.0F) && (dx == 0.0F) && (dy == 0.0F)) {
                    return;
                }

                if (rotation != 0.0F) {
                    Matrix temp = new Matrix();
                    temp.postRotate(rotation);
                    MyStickerCanvasView.this.transformPanel.getSticker().applyRotation(temp);
                }

                if ((dx != 0.0F) || (dy != 0.0F)) {
                    Matrix temp = new Matrix();
                    temp.postTranslate(dx, dy);
                    MyStickerCanvasView.this.transformPanel.getSticker().applyTranslation(temp);
                }

                // Aspect lock is set again after each applied change, and invalidating makes the
                // sticker redraw.
                MyStickerCanvasView.this.transformPanel.setLockAspect(true);
                MyStickerCanvasView.this.invalidate();
            }

            @Override
            public void onTransformUpdate(float rotation, float scaleX, float scaleY, boolean lockAspect) {
                if (MyStickerCanvasView.this.maskListener != null)
                    MyStickerCanvasView.this.maskListener.onTransform(rotation, scaleX, scaleY, lockAspect);
            }

            @Override
            public void onSnapStateChanged(boolean verticalSnapped, boolean horizontalSnapped) {
                if (MyStickerCanvasView.this.maskListener != null)
                    MyStickerCanvasView.this.maskListener.onMaskToggle(verticalSnapped, horizontalSnapped);
            }
        });
        return this.transformPanel;
    }

    /** Told whether redo and undo are possible; brush stickers added to this canvas report to it. */
    public UndoRedoCallback undoRedoCallback;
    /** The straighten mode, in which the frame shows its corner handles. */
    public boolean isStraighten;

    public void setUndoRedoCallback(UndoRedoCallback undoRedoCallback) {
        this.undoRedoCallback = undoRedoCallback;
    }

    /**
     * Corner handles are shown only while straighten mode is on.
     */
    public void setIsStraighten(boolean straighten) {
        this.isStraighten = straighten;
        this.transformPanel.setCornerHandlesVisible(straighten);
    }

    /** Ends editing: the control frame is hidden so the result is drawn without it. */
    public void finishEdit() {
        this.isStraighten = false;
        this.transformPanel.setCornerHandlesVisible(false);
        stickerManager.deselect();
        invalidate();
    }

    public StickerControlView getImageTransformPanel() {
        return this.transformPanel;
    }

    public void setShowMask(TransformCallback maskListener) {
        this.maskListener = maskListener;
    }

    public static abstract interface TransformCallback {
        public abstract void onTransform(float rotation, float scaleX, float scaleY, boolean lockAspect);

        public abstract void onMaskToggle(boolean verticalSnapped, boolean horizontalSnapped);
    }
}
