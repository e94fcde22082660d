package midatix.github.com.diy_sticker.slide;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns RecyclerView scroll callbacks into four vertical events: reached the top, reached the
 * bottom, moving up, moving down. Subclasses override the ones they need.
 */
public class OnVerticalScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (!recyclerView.canScrollVertically(-1)) {
            onScrolledToTop();
        } else if (!recyclerView.canScrollVertically(1)) {
            onScrolledToBottom();
        } else if (dy < 0) {
            onScrolledUp();
        } else if (dy > 0) {
            onScrolledDown();
        }
    }

    public void onScrolledToTop() {
    }

    public void onScrolledToBottom() {
    }

    public void onScrolledUp() {
    }

    public void onScrolledDown() {
    }
}
