package mobi.alriro.module_collage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A collage cell's image view: pinch zoom, pan, and the state of a drag that swaps this cell's
 * picture with another cell's.
 */
public class BaseImageView extends RotateImageView {

    /** Told when a drag ends over another cell. */
    public interface SwapListener {
        void onSwap(int fromIndex, int toIndex);
    }

    /** True while a finger is down on this cell. */
    protected boolean touching;
    /** True once a drag has left this cell for another cell. */
    protected boolean swapping;
    /** The cell under the finger during a swap drag. */
    protected int targetIndex = -1;
    /** Dragging a picture out of its cell swaps it with the cell it is dropped on. */
    protected boolean dragMode = true;
    private SwapListener swapListener;

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwapListener(SwapListener swapListener) {
        this.swapListener = swapListener;
    }

    public void setDragMode(boolean dragMode) {
        this.dragMode = dragMode;
    }

    public void startSwap(int targetIndex) {
        this.swapping = true;
        this.targetIndex = targetIndex;
    }

    public boolean isSwapping() {
        return swapping;
    }

    protected void finishSwap() {
        if (swapListener != null && targetIndex != -1) {
            swapListener.onSwap(layoutIndex, targetIndex);
        }
        swapping = false;
        targetIndex = -1;
        touchedIndex = -1;
    }

    @Override
    public boolean onScroll2(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        moveByOffset(-distanceX, -distanceY);
        invalidate();
        return true;
    }

    /**
     * Feeds pinch zoom and keeps the touch state; the single-finger gestures are fed by the cell.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleEnabled && scaleDetector != null) {
            scaleDetector.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            multiTouchActive = false;
            touchedIndex = layoutIndex;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            multiTouchActive = false;
        }
        return true;
    }
}
