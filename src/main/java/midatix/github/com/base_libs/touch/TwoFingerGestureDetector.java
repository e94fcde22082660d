/*
 * Adds two-finger spans to the tracked-event update. For the start and current events it stores
 * the x and y distance from pointer 0 to pointer 1, which subclasses compare.
 */
package midatix.github.com.base_libs.touch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public abstract class TwoFingerGestureDetector
        extends TouchGestureDetector {
    private final float edgeSlop;
    private float initialX;
    private float initialY;

    protected float spanX;
    protected float spanY;
    protected float startSpanX;
    protected float startSpanY;

    public TwoFingerGestureDetector(Context context) {
        super(context);

        ViewConfiguration config = ViewConfiguration.get(context);
        this.edgeSlop = config.getScaledEdgeSlop();
    }

    /**
     * Requires a start event, and both events must carry at least two pointers. Start pointers at
     * (100,100) and (200,150) give startSpanX 100 and startSpanY 50.
     */
    @Override
    protected void updateTrackedEvent(MotionEvent ev) {
        super.updateTrackedEvent(ev);

        MotionEvent trackedEvent = this.startEvent;
        this.initialX = -1.0F;
        this.initialY = -1.0F;

        float x0 = trackedEvent.getX(0);
        float y0 = trackedEvent.getY(0);
        float x1 = trackedEvent.getX(1);
        float y1 = trackedEvent.getY(1);

        this.startSpanX = (x1 - x0);
        this.startSpanY = (y1 - y0);

        x0 = ev.getX(0);
        y0 = ev.getY(0);
        x1 = ev.getX(1);
        y1 = ev.getY(1);

        this.spanX = (x1 - x0);
        this.spanY = (y1 - y0);
    }

    @Override
    protected abstract void onStart(int action, MotionEvent motionEvent);

    @Override
    protected abstract void onUpdate(int action, MotionEvent motionEvent);
}
