package midatix.github.com.base_libs.ui.listener;

/**
 * A screen that redraws its locked items once a reward has unlocked one.
 */
public interface UpdateViewListener {
    void updateView();
}
