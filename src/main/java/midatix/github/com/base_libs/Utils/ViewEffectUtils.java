package midatix.github.com.base_libs.Utils;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
     * Like addClickEffect, but the press shrinks the icon inside the button instead of the
     * button itself.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void addClickEffectWithIcon(View view, final View icon) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    icon.setScaleX(0.9f);
                    icon.setScaleY(0.9f);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    icon.setScaleX(1f);
                    icon.setScaleY(1f);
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

    /** Gives every text view under root (root included) the app's main typeface. */
    public static void apply(View root) {
        if (root instanceof TextView) {
            ((TextView) root).setTypeface(AppHelper.mainTypeface);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                apply(((ViewGroup) root).getChildAt(i));
            }
        }
    }
}
