package midatix.github.com.base_libs.Utils;

import android.animation.ObjectAnimator;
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
}
