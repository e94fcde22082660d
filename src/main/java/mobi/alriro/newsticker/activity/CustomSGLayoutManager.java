/*
 * A staggered grid layout manager that multiplies horizontal scroll distances by speedRatio before
 * passing them to the base class. speedRatio starts at 0.0, so until setSpeedRatio is called every
 * horizontal scroll moves nothing.
 */
package mobi.alriro.newsticker.activity;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class CustomSGLayoutManager extends StaggeredGridLayoutManager {

    private double speedRatio;

    public CustomSGLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The cast truncates toward zero: with ratio 0.5, dx 41 becomes 20.
        final int scrolled = (int) (this.speedRatio * dx);
        final int superScrolled = super.scrollHorizontallyBy(scrolled, recycler, state);
        // When the scaled distance is fully consumed, the full requested dx is reported, so
        // RecyclerView sees the whole scroll as done. For example, ratio 0.5 and dx 40 scroll 20
        // and return 40. A shortfall, such as at an edge, returns the amount actually scrolled.
        if (superScrolled == scrolled) {
            return dx;
        }
        return superScrolled;
    }

    public void setSpeedRatio(double speedRatio) {
        this.speedRatio = speedRatio;
    }

    public CustomSGLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
