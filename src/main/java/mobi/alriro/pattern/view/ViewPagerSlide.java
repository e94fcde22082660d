/*
 * Makes a ViewPager that can be switched between normal swiping and ignoring touch, through a flag
 * that starts false and is changed by setSlide.
 */
package mobi.alriro.pattern.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerSlide extends ViewPager {
    private  boolean slideEnabled=false;
    public ViewPagerSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here leaves gestures with the child pages, so the pager never takes over
        // a drag.
        return slideEnabled;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the flag is false, the event is reported as unhandled and the ViewPager's own drag
        // handling is skipped.
        return slideEnabled && super.onTouchEvent(event);
    }
    public void setSlide(boolean slideEnabled){
        this.slideEnabled=slideEnabled;
    }
}
