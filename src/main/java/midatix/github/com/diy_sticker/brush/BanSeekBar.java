/*
 * While ban mode is on, this SeekBar accepts a press only if it lands on the thumb widened by 50
 * pixels on each side. With ban mode off, every touch goes to the normal SeekBar handling.
 */
package midatix.github.com.diy_sticker.brush;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class BanSeekBar extends SeekBar {

    private Rect thumbBounds;
    private boolean banTouch = false;

    public BanSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Thumb bounds are refreshed on each press; until then there are none, and any point counts as
     * on the thumb.
     */
    private boolean isTouchOnThumb(float x, float y) {
        if (thumbBounds == null)
            return true;
        Rect touchRect = new Rect(thumbBounds.left - 50, thumbBounds.top, thumbBounds.right + 50, thumbBounds.bottom);
        if (touchRect.contains((int) x, (int) y)) {
            return true;
        }
        return false;
    }


    public void setBanTouch(boolean banTouch) {
        this.banTouch = banTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                thumbBounds = getThumb().getBounds();
                // A press on the thumb is kept without passing the down to super. A press
                // elsewhere returns false, so the gesture is refused.
                if (banTouch)
                    return isTouchOnThumb(x, y);
                break;
        }
        return super.onTouchEvent(event);
    }

}
