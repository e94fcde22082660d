package midatix.github.com.base_libs.sticker2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import midatix.github.com.base_libs.touch.StickerControlView;
import midatix.github.com.base_libs.touch.StickerListener;

import java.util.List;

/**
 * View that holds the stickers of one canvas: a StickerManager draws them and routes touches to
 * the control frame made by createTransformPanel. Call initCanvas before use.
 */
public abstract class StickerCanvasBase extends View {

    /**
     * Told of the touches that hold no sticker (all of them while the frame edits).
     */
    public interface StickerTouchListener {
        void onTouch(MotionEvent event);
    }

    /**
     * Told of each move while a sticker is held.
     */
    public interface StickerMoveListener {
        void onMove(MotionEvent event);
    }

    protected StickerManager stickerManager;
    protected StickerControlView controlView;
    private StickerTouchListener stickerTouch;
    private StickerMoveListener moveListener;
    private boolean touchResult = true;

    public StickerCanvasBase(Context context) {
        this(context, null);
    }

    public StickerCanvasBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract StickerControlView createTransformPanel();

    public void initCanvas() {
        stickerManager = new StickerManager();
        controlView = createTransformPanel();
        stickerManager.setEditor(controlView, false);
        stickerManager.show();
    }

    public void setStickerCallBack(StickerListener listener) {
        stickerManager.setListener(listener);
    }

    /**
     * With true the canvas keeps every gesture it is given; with false it keeps only gestures
     * that start on a sticker or its frame.
     */
    public void setTouchResult(boolean touchResult) {
        this.touchResult = touchResult;
    }

    public void setStickerTouch(StickerTouchListener stickerTouch) {
        this.stickerTouch = stickerTouch;
    }

    public void setStickerTouchListener(StickerMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public List<StickerItem> getStickers() {
        return stickerManager.getStickers();
    }

    /**
     * Adds the sticker with its starting rotation, translation, scale and offset and makes it the
     * selected one.
     */
    public void addSticker(StickerItem item, Matrix rotate, Matrix translate, Matrix scale, Matrix offset) {
        item.setRotateBase(rotate);
        item.setTranslateBase(translate);
        item.setScaleBase(scale);
        item.setOffsetBase(offset);
        stickerManager.addSticker(item);
        stickerManager.setCurrentSticker(item);
        controlView.setSticker(item);
        controlView.selected = true;
        invalidate();
    }

    public void refreshStickers() {
        stickerManager.show();
        invalidate();
    }

    /**
     * The sticker of the selected item, or null.
     */
    public Sticker getCurRemoveSticker() {
        return stickerManager.getCurrentItem();
    }

    public void removeCurSticker() {
        stickerManager.deleteCurrent();
        stickerManager.setCurrentSticker(null);
        invalidate();
    }

    /**
     * The stickers drawn at the view's size, without the control frame.
     */
    public Bitmap getResultBitmap() {
        boolean wasSelected = controlView.selected;
        controlView.selected = false;
        Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        stickerManager.draw(new Canvas(result));
        controlView.selected = wasSelected;
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (stickerManager != null) {
            stickerManager.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (stickerManager == null) {
            return super.onTouchEvent(event);
        }
        boolean handled = stickerManager.onTouchEvent(event, false, this);
        // The manager goes first and keeps a gesture that holds a sticker; the listener (the layer,
        // which drops the selection) gets the others, and every touch while the frame edits.
        if (stickerTouch != null && (controlView.getSticker() == null || controlView.isEditing())) {
            stickerTouch.onTouch(event);
        }
        if (moveListener != null && event.getActionMasked() == MotionEvent.ACTION_MOVE
                && controlView.getSticker() != null) {
            moveListener.onMove(event);
        }
        invalidate();
        return touchResult || handled;
    }
}
