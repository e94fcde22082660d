/*
 * A LinearLayout whose listener can swallow whole gestures. On ACTION_DOWN, if onIntercept returns
 * true, the event is consumed here without reaching the children.
 */
package midatix.github.com.base_libs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class TouchLinearLayout extends LinearLayout {

	public interface OnTouchInterceptListener{
		boolean onIntercept();
	}

	private OnTouchInterceptListener touchListener;
	
	public TouchLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is tested. The inner if has no braces, so it runs only for that action,
		// and every other event goes straight to super.
		if(ev.getAction()==MotionEvent.ACTION_DOWN)
		if(touchListener!=null && touchListener.onIntercept()){
			return true;
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Passing null turns the interception off.
	 */
	public void setTouchable(OnTouchInterceptListener listener){
		this.touchListener = listener;
	}
}
