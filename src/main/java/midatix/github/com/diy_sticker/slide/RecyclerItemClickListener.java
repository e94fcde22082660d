/*
 * Watches touches on a RecyclerView without taking them over, and reports taps, long presses and
 * fast downward drags on the item under the finger to a callback. onInterceptTouchEvent records
 * the RecyclerView and the child under each event before passing the event to a GestureDetector,
 * so each gesture callback uses the child found for the latest event. It always returns false,
 * which leaves scrolling and item clicks to the RecyclerView.
 */
package midatix.github.com.diy_sticker.slide;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    public interface OnItemClickListener{
        void onItemClick(View view, int pos);
        void onLongClick(View view,int pos);
        void onScroll(View view,int pos);
    }

    private OnItemClickListener listener;

    private GestureDetector gestureDetector;
    /**
     * minSwipeDistance is measured in pixels from the down point to the current point;
     * minSwipeVelocity is compared with distanceY, which is only the last scroll step, not a true
     * velocity.
     */
    private int minSwipeDistance = 50;
    private int minSwipeVelocity = 100;

    private long lastScrollTime;

    private RecyclerView recyclerView;
    private View childView;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (childView != null && listener != null) {
                    // The adapter position comes from the child recorded by the latest intercepted
                    // event.
                    listener.onLongClick(childView, recyclerView.getChildAdapterPosition(childView));
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                lastScrollTime = System.currentTimeMillis();
                // downward swipe that is long and fast enough
                if (e2.getY() - e1.getY() > minSwipeDistance
                        && Math.abs(distanceY) > minSwipeVelocity)
                {
                    System.currentTimeMillis();
                    e1.getY();
                    e2.getY();
                    // The scroll callback is sent only while the AppHelper.isReady flag is set.
                    if (AppHelper.isReady) {
                        listener.onScroll(childView, recyclerView.getChildAdapterPosition(childView));
                    }
                }

                // The detector's return value is ignored in onInterceptTouchEvent, so returning
                // true here has no effect on the RecyclerView.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (childView != null && listener != null) {
                    listener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
                }
                return true;
            }
        });

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        this.recyclerView = recyclerView;
        // findChildViewUnder returns null over gaps between items; the tap and long-press paths
        // check for null before calling back.
        childView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        gestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

    }
}
