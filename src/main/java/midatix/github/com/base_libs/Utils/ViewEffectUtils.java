package midatix.github.com.base_libs.Utils;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback for buttons. The touch is never consumed, so the view's click listener still
 * runs.
 */
public class ViewEffectUtils {

    /**
     * The view shrinks to 90% while pressed and is restored when released or cancelled.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void addClickEffect(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setScaleX(0.9f);
                        v.setScaleY(0.9f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setScaleX(1f);
                        v.setScaleY(1f);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * A short horizontal shake that draws the eye to the view.
     */
    public static void highlight(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0f, 20f, -20f, 12f, -12f, 5f, -5f, 0f);
        animator.setDuration(500);
        animator.start();
    }
}
