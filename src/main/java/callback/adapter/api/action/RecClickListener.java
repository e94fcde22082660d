package callback.adapter.api.action;

import android.view.View;

/**
 * Taps on a list item: Click with its position and view, or updateAD while the item is locked
 * behind the free-unlock banner.
 */
public interface RecClickListener {
    void Click(int position, View view);

    void updateAD();
}
