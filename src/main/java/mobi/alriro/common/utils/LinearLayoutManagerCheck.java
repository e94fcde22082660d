/*
 * A LinearLayoutManager that catches an IndexOutOfBoundsException thrown while laying out children
 * and logs it instead of letting it crash the app; both constructors pass straight through to the
 * parent.
 */
package mobi.alriro.common.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.log.LogUtil;

public class LinearLayoutManagerCheck extends LinearLayoutManager {
    public LinearLayoutManagerCheck(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public LinearLayoutManagerCheck(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtil.logWithTag("TAG", "meet a IOOBE in RecyclerView");
        }
    }
}
