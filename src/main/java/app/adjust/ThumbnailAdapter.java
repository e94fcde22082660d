/*
 * A RecyclerView adapter that shows a list of bitmaps as thumbnails, marking the first and last
 * items and one selected position. Each holder gets its click handler when it is created. On a
 * click, the handler reads the holder's current position, moves the selection there, and then
 * calls the external listener. Changing the selection rebinds only the old and new rows, so
 * exactly one row shows the selected icon. The bitmap list is used as passed, and its size is read
 * on every count.
 */
package app.adjust;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import nocrop.photoeditor.squarequick.R;

import java.util.List;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder>{

    /**
     * The position whose selected icon is shown. It is not checked against the list size.
     */
    private int selectedIndex;
    private List<Bitmap> bitmaps;
    private OnItemClickListener clickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public ThumbnailAdapter(List<Bitmap> _bitmaps, int _selectedIndex) {
        bitmaps = _bitmaps;
        selectedIndex = _selectedIndex;
    }

    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bg_thumb_item, parent, false);
        final ThumbnailHolder thumbnailHolder = new ThumbnailHolder(itemView);
        // The handler is attached once per holder instead of on each bind. The position is
        // therefore read at click time, and it stays correct after the holder is recycled for
        // another row.
        thumbnailHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = thumbnailHolder.getAdapterPosition();
                // NO_POSITION means the holder is being removed or relaid out, so the click is
                // ignored.
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // The selection is updated before the callback, so the listener sees the row
                // already highlighted. setItemClickListener must have been called before any click
                // arrives.
                setSelectedIndex(pos);
                clickListener.onItemClick(pos);
            }
        });

        return thumbnailHolder;
    }

    @Override
    public void onBindViewHolder(ThumbnailHolder holder, int position) {
        holder.bindBitmap(bitmaps.get(position));
        holder.showFirst(position == 0);
        holder.showLast(position == bitmaps.size() - 1);
        holder.showSelected(selectedIndex == position);

    }

    /**
     * Selecting the current index does nothing. Otherwise both rows are rebound: moving from 2 to
     * 4 notifies 2, then 4.
     */
    public void setSelectedIndex(int index) {
        if(selectedIndex!=index) {
            int last = selectedIndex;
            selectedIndex = index;
            notifyItemChanged(last);
            notifyItemChanged(selectedIndex);
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    static class ThumbnailHolder extends RecyclerView.ViewHolder {

        private ImageView thumbImage;
        private ImageView selectedIcon;
        private View firstMark;
        private View lastMark;


        ThumbnailHolder(View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.thumb_image);
            selectedIcon = itemView.findViewById(R.id.selected_icon);
            firstMark = itemView.findViewById(R.id.first_mark);
            lastMark = itemView.findViewById(R.id.last_mark);
        }

        void bindBitmap(Bitmap bitmap) {

            // Glide ties the request to this ImageView, so loading a new bitmap into a recycled
            // holder replaces its earlier load. centerCrop fills the square without distortion.
            Glide.with(thumbImage).load(bitmap).centerCrop().into(thumbImage);
        }

        void showSelected(boolean show) {
            selectedIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        void showLast(boolean show) {
            lastMark.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        void showFirst(boolean show) {
            firstMark.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
