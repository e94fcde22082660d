package midatix.github.com.base_libs.Utils;

import android.view.MotionEvent;
import android.view.View;

public class ViewUtil {

    /**
     * Press feedback: the view dims while touched and comes back on release. The touch is not
     * consumed, so the view's click handling still runs.
     */
    public static void adjustView(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.6f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                }
                return false;
            }
        });
    }
}
