package midatix.github.com.base_libs.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports only the vertical offset to a single listener.
 */
public class MoveScrollView extends ScrollView {

    private OnScrollListener onScrollListener;

    public MoveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(t);
        }
    }

    /**
     * The listener replaces any earlier one; null stops the callbacks.
     */
    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }


    public interface OnScrollListener {

        /**
         * callback method to be invoked when the ScrollView has been scrolled.
         *
         * @param scrollY current scrollY of the ScrollView
         */
        void onScroll(int scrollY);
    }
}
