package mobi.alriro.squarequick.helper;

import android.support.v7.widget.RecyclerView;

/**
 * Asks the owner to start dragging the given row.
 */
public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
