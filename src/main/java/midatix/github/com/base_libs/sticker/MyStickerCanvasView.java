/*
 * Wraps a StickerManager, which stores and draws the stickers, and a StickerTouchView, the frame
 * around the selected one. Both are created in `initCanvas`, and every method except `onDraw` and
 * `onTouchEvent` uses them without a null check. Selection is kept in two places, the renderer's
 * `selected` and the panel's sticker and `selected` flag, and add, unselect and release update
 * them together. The panel's touch callback relays snap-guide state to a ShowMaskListener and,
 * when a gesture ends, folds its final rotation and offset into the selected item. Export draws
 * into a new bitmap with the frame hidden for the duration.
 */
package midatix.github.com.base_libs.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import app.sticker.touch.StickerTouchView;
import midatix.github.com.base_libs.sticker2.Sticker;
import midatix.github.com.base_libs.sticker2.StickerItem;
import midatix.github.com.base_libs.touch.StickerListener;

/**
 * The sticker layer over a collage: photo (DIY) stickers, text and picture stickers, and the
 * control frame of the selected one. A StickerManager keeps and draws them; call initCanvas
 * before use.
 */
public class MyStickerCanvasView extends View {

    /** Centre guides while a sticker is dragged. */
    public interface ShowMaskListener {
        /**
         * Receives the panel's scale-update values as they come. At gesture end it is called with
         * zeros and false to hide the cross.
         */
        void onCrossPoint(float crossx, float crossy, float centrx, boolean isShow);

        void onLinesChanged(boolean hCenter, boolean vCenter);
    }

    /**
     * Null until `initCanvas` runs.
     */
    protected StickerManager stickersRenderer;
    protected StickerTouchView transformPanel;
    private ShowMaskListener showMask;
    /**
     * True by default, so the layer claims every touch it receives.
     */
    private boolean touchResult = true;
    private boolean onePic;
    private float drawLeft, drawTop, drawRight, drawBottom;

    public MyStickerCanvasView(Context context) {
        this(context, null);
    }

    public MyStickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initCanvas() {
        stickersRenderer = new StickerManager();
        transformPanel = new StickerTouchView(getContext());
        stickersRenderer.attachPanel(transformPanel, false);
        stickersRenderer.enableDraw();
        transformPanel.setTouchCallback(new StickerTouchView.TouchCallback() {
            @Override
            public void onScaleUpdate(float x, float y, float w, boolean show) {
                if (showMask != null) showMask.onCrossPoint(x, y, w, show);
            }

            @Override
            public void onSnapChanged(boolean h, boolean v) {
                if (showMask != null) showMask.onLinesChanged(h, v);
            }

            @Override
            public void onGestureEnd(float rotation, float offsetX, float offsetY) {
                // A finished gesture clears both centre lines and hides the cross before the item
                // is changed.
                if (showMask != null) {
                    showMask.onLinesChanged(false, false);
                    showMask.onCrossPoint(0, 0, 0, false);
                }
                // The gesture may end with no sticker attached to the panel, and then nothing is
                // committed.
                StickerItem item = transformPanel.getSticker();
                if (item == null) {
                    return;
                }
                // The gesture's final angle and shift are post-concatenated onto the committed
                // rotate and translate bases. The item applies its rotate part about the sticker
                // centre, so a plain origin rotation here still turns the sticker in place. Zero
                // amounts are skipped.
                if (rotation != 0) {
                    Matrix m = new Matrix();
                    m.postRotate(rotation);
                    item.applyRotation(m);
                }
                if (offsetX != 0 || offsetY != 0) {
                    Matrix m = new Matrix();
                    m.postTranslate(offsetX, offsetY);
                    item.applyTranslation(m);
                }
                invalidate();
            }
        });
    }

    public void setStickerCallBack(StickerListener listener) {
        // Both the renderer and the panel report through the same listener.
        stickersRenderer.setListener(listener);
        transformPanel.setStickerListener(listener);
    }

    public StickerTouchView getImageTransformPanel() {
        return transformPanel;
    }

    /** Lets subclasses draw over the stickers (frames) through onDrawStickers. */
    public void bindDrawCallback() {
        // Forwards drawing to the overridable hook, which is empty in this class.
        stickersRenderer.setDrawCallback(new StickerManager.OnDrawCallback() {
            @Override
            public void onDraw(Canvas canvas, boolean isExporting) {
                onDrawStickers(canvas, isExporting);
            }
        });
    }

    protected void onDrawStickers(Canvas canvas, boolean isExporting) {
    }

    public void setShowMask(ShowMaskListener listener) {
        this.showMask = listener;
    }

    public StickerManager getStickersRenderer() {
        return stickersRenderer;
    }

    public List<StickerItem> getStickers() {
        return stickersRenderer.getStickers();
    }

    public List<StickerItem> getDiyStickers() {
        return stickersRenderer.getDiyStickers();
    }

    public int getStickersCount() {
        return stickersRenderer.getStickerCount();
    }

    /** With true the layer keeps every touch; with false it lets touches off the stickers through. */
    public void setTouchResult(boolean touchResult) {
        this.touchResult = touchResult;
    }

    /** Adds the sticker with its starting rotation, position and scale and selects it. */
    public void addSticker(Sticker sticker, Matrix rotate, Matrix translate, Matrix scale, float rotation) {
        // Each base setter recomputes the item's display matrix, so the sticker is placed before
        // it is added.
        StickerItem item = new StickerItem(sticker);
        item.setRotateBase(rotate);
        item.setTranslateBase(translate);
        item.setScaleBase(scale);
        item.setRotation(rotation);
        stickersRenderer.addSticker(item);
        // The new item becomes the selection in both the renderer and the panel, so the frame
        // shows on it at once.
        stickersRenderer.selected = item;
        transformPanel.setSticker(item);
        transformPanel.selected = true;
        invalidate();
    }

    public void updateStickers() {
        invalidate();
    }

    public void unselectAll() {
        stickersRenderer.hideTransPanel();
        transformPanel.setSticker(null);
        stickersRenderer.selected = null;
        invalidate();
    }

    public void refresh() {
        notifyContentChanged();
    }

    protected void notifyContentChanged() {
        invalidate();
    }

    /** The area stickers are kept in, in view coordinates. */
    public void setDrawRect(float left, float top, float right, float bottom) {
        drawLeft = left;
        drawTop = top;
        drawRight = right;
        drawBottom = bottom;
        invalidate();
    }

    /** The sticker of the selected item, or null. */
    public Sticker getCurRemoveSticker() {
        return stickersRenderer.getSelectedInfo();
    }

    /** Removes the selected sticker (after its delete handle was hit). */
    public void releaseSelection() {
        // Deletion works on the renderer's current selection, so the field is cleared only after
        // the delete.
        stickersRenderer.deleteSelected();
        stickersRenderer.selected = null;
        transformPanel.selected = false;
        invalidate();
    }

    public void setIsdiy(boolean isDiy) {
        stickersRenderer.setHasDiy(isDiy);
    }

    public void setIsonepic(boolean onePic) {
        this.onePic = onePic;
    }

    public boolean isOnePic() {
        return onePic;
    }

    private Bitmap render(boolean withoutText) {
        // Guards against a zero size before layout, which `Bitmap.createBitmap` rejects.
        int w = Math.max(1, getWidth());
        int h = Math.max(1, getHeight());
        // Hides the frame while rendering and restores the flag afterwards, so the on-screen
        // selection survives an export.
        boolean wasSelected = transformPanel.selected;
        transformPanel.selected = false;
        // ARGB_8888 starts fully transparent, so areas without stickers stay see-through in the
        // result.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (withoutText) {
            stickersRenderer.drawExport(canvas);
        } else {
            stickersRenderer.drawStickers(canvas);
        }
        transformPanel.selected = wasSelected;
        return bitmap;
    }

    /** The stickers at the view's size, without the control frame. */
    public Bitmap getResultBitmap() {
        return render(false);
    }

    public Bitmap getResultBitmapWithoutText() {
        return render(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (stickersRenderer != null) {
            stickersRenderer.drawStickers(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (stickersRenderer == null) {
            return super.onTouchEvent(event);
        }
        // The renderer sees every event first. Redrawing after each one shows moves as they
        // happen.
        boolean handled = stickersRenderer.handleTouch(event, false, this);
        invalidate();
        // With touchResult false, only touches the renderer handled are kept, and the rest pass to
        // views underneath.
        return touchResult || handled;
    }
}
