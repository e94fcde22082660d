package midatix.github.com.base_libs.Utils;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;

public class AnimUtils {

    /**
     * Fades the view from fully shown to hidden over 800 ms, uncovering what lies beneath it.
     * Each call starts again from fully shown.
     */
    public static void fadeOutSlow(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        animator.setDuration(800);
        animator.start();
    }

    /**
     * Fades the view out over 300 ms and then, through the handler, makes it GONE. A null view
     * is ignored.
     */
    public static void hideWithHandler(final View view, Handler handler) {
        if (view == null) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        animator.setDuration(300);
        animator.start();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
            }
        }, 300);
    }

    /**
     * Makes the view VISIBLE and fades it in over 300 ms.
     */
    public static void animShow(final View view, Handler handler) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setTranslationY(0f);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Slides the view up by its height over 300 ms, then makes it INVISIBLE.
     */
    public static void animHideUp(final View view, Handler handler) {
        slideAndHide(view, handler, -1);
    }

    /**
     * Slides the view down by its height over 300 ms, then makes it INVISIBLE.
     */
    public static void animHideDown(final View view, Handler handler) {
        slideAndHide(view, handler, 1);
    }

    private static void slideAndHide(final View view, Handler handler, int direction) {
        if (view == null) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0f, direction * view.getHeight());
        animator.setDuration(300);
        animator.start();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.INVISIBLE);
                view.setTranslationY(0f);
            }
        }, 300);
    }

    /**
     * Makes the view VISIBLE and slides it up into place while fading it in over 300 ms. The
     * running animation is returned so callers can follow its start and end.
     */
    public static android.view.animation.Animation startShow(final View view, Handler handler) {
        android.view.animation.AnimationSet set = new android.view.animation.AnimationSet(true);
        set.addAnimation(new android.view.animation.AlphaAnimation(0f, 1f));
        set.addAnimation(new android.view.animation.TranslateAnimation(
                android.view.animation.Animation.RELATIVE_TO_SELF, 0f, android.view.animation.Animation.RELATIVE_TO_SELF, 0f,
                android.view.animation.Animation.RELATIVE_TO_SELF, 1f, android.view.animation.Animation.RELATIVE_TO_SELF, 0f));
        set.setDuration(300);
        view.setVisibility(View.VISIBLE);
        view.clearAnimation();
        view.startAnimation(set);
        return set;
    }

    /** Grows the view from nothing to its full size over 300 ms. */
    public static void zoomIn(View view) {
        view.setScaleX(0f);
        view.setScaleY(0f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }

    /** Shrinks the view from its full size to nothing over 300 ms. */
    public static void zoomOut(View view) {
        view.animate().scaleX(0f).scaleY(0f).setDuration(300).start();
    }
}
