package mobi.alriro.module_collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.module_collage.layout.puzzle.LayoutItem;

/**
 * The horizontal strip of templates for the current photo count; a tap reports the template's
 * position.
 */
public class CollageIconView extends RecyclerView {

    private final LayoutIconAdapter adapter;
    private int imageCount;

    public CollageIconView(Context context) {
        this(context, null);
    }

    public CollageIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        adapter = new LayoutIconAdapter(context, size);
        setAdapter(adapter);
    }

    /** Fills the strip: the layouts, the photo thumbnails, the selected template and the listener. */
    public void setData(int imageCount, List<Bitmap> bitmaps, int selected,
                        LayoutIconAdapter.ClickPositionListener listener, ArrayList<LayoutItem> layouts) {
        this.imageCount = imageCount;
        adapter.setListener(listener);
        adapter.setBitmaps(bitmaps);
        adapter.setLayouts(layouts);
        setSelected(selected);
    }

    /** New thumbnails and layouts for a changed photo count; the listener is kept. */
    public void setPreviewData(List<Bitmap> bitmaps, int imageCount, ArrayList<LayoutItem> layouts) {
        this.imageCount = imageCount;
        adapter.setBitmaps(bitmaps);
        adapter.setLayouts(layouts);
    }

    public void setLayouts(ArrayList<LayoutItem> layouts, int imageCount) {
        this.imageCount = imageCount;
        adapter.setLayouts(layouts);
    }

    public int getImageCount() {
        return imageCount;
    }

    /** Clears the selection mark before new data arrives. */
    public void reset() {
        adapter.setSelected(-1);
    }

    public void resetScroll() {
        scrollToPosition(0);
    }

    /** Marks the template at the position as the chosen one and scrolls to it. */
    public void setSelected(int position) {
        adapter.setSelected(position);
        if (position >= 0 && position < adapter.getItemCount()) {
            scrollToPosition(position);
        }
    }

    public int getSelectedPosition() {
        return adapter.getSelected();
    }
}
