/*
 * A ViewPager whose swiping stays off until setScroll(true), since scrollEnabled starts false.
 * While it is off, the pager never intercepts touches, so its children still get them, and its own
 * touch handling consumes events without paging.
 */
package mobi.alriro.newsticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

    private boolean scrollEnabled;

    public NoScrollViewPager(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !scrollEnabled || super.onTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        // Page changes made from code jump straight to the page, with no smooth-scroll animation.
        super.setCurrentItem(item, false);
    }

    public void setScroll(boolean scroll) {
        scrollEnabled = scroll;
    }
}
