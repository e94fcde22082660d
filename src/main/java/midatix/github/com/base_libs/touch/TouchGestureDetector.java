/*
 * Base for gesture detectors: onTouchEvent routes each event to onStart until inProgress is set,
 * then to onUpdate. Given a startEvent, updateTrackedEvent copies each later event and measures
 * elapsed time and pressures. reset recycles both copies and ends the gesture.
 */
package midatix.github.com.base_libs.touch;

import android.content.Context;
import android.view.MotionEvent;

public abstract class TouchGestureDetector
{
    protected final Context context;
    protected MotionEvent startEvent;
    protected MotionEvent currentEvent;
    protected boolean inProgress;
    protected long timeDelta;
    protected float currentPressure;
    protected float startPressure;

    public TouchGestureDetector(Context context)
    {
        this.context = context;
    }

    protected void reset()
    {
        if (startEvent != null) {
            startEvent.recycle();
            startEvent = null;
        }
        if (currentEvent != null) {
            currentEvent.recycle();
            currentEvent = null;
        }
        inProgress = false;
    }

    protected abstract void onStart(int action, MotionEvent me);

    public boolean onTouchEvent(MotionEvent ev)
    {
        // Masking drops the pointer index, so a second finger's down event reads as
        // ACTION_POINTER_DOWN whatever its index.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (!inProgress) {
            onStart(action, ev);
        } else {
            onUpdate(action, ev);
        }
        // Every event is reported as consumed.
        return true;
    }

    protected abstract void onUpdate(int action, MotionEvent motionEvent);

    protected void updateTrackedEvent(MotionEvent ev) {
        MotionEvent trackedEvent = startEvent;
        if ((ev == null) || (trackedEvent == null)) {
            return;
        }
        if (currentEvent != null) {
            currentEvent.recycle();
            currentEvent = null;
        }
        // A copy is kept because the system may reuse the event passed in; reset recycles it.
        currentEvent = MotionEvent.obtain(ev);

        timeDelta = (ev.getEventTime() - trackedEvent.getEventTime());

        currentPressure = ev.getPressure(ev.getActionIndex());
        startPressure = trackedEvent.getPressure(trackedEvent
                .getActionIndex());
    }
}
