/*
 * Shows bitmap thumbnails in a RecyclerView and tracks which one is selected. A tap updates
 * selectedIndex and rebinds the old and new rows so only the new one shows its mark. It then
 * reports the position to the ItemSelectListener. The first and last items also reveal their start
 * or end placeholder view. The bitmap list is kept by reference, so the caller must notify the
 * adapter after changing it.
 */
package app.thumbnail;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.background.picker.AppResources;

import java.util.List;

public class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ItemSelectListener listener;

    private List<Bitmap> bitmaps;

    private int selectedIndex;

    /**
     * Any int is accepted as selectedIndex; a value outside the list simply marks no item when
     * binding.
     */
    public ThumbnailAdapter(List<Bitmap> bitmaps, int selectedIndex) {
        this.bitmaps = bitmaps;
        this.selectedIndex=selectedIndex;
    }
    public ThumbnailHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate( AppResources.layout.item_thumbnail, parent, false);
        final ThumbnailHolder holder = new ThumbnailHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before any item is clicked. During layout changes the
                // adapter position can be RecyclerView.NO_POSITION; such a tap is ignored.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The adapter's selection changes before the listener runs, so a listener that
                // calls selectItem with the same position triggers no second rebind.
                selectItem(position);
                listener.onItemSelected(position);
            }
        });
        return holder;
    }
    public void selectItem(int position)
    {
        // Reselecting the current item does nothing. Moving from 2 to 5 calls notifyItemChanged(2)
        // to hide the old mark and notifyItemChanged(5) to show the new one.
        if(selectedIndex!=position)
        {
            int last = selectedIndex;
            selectedIndex = position;
            notifyItemChanged(last);
            notifyItemChanged(selectedIndex);
        }
    }
    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Every visibility is set explicitly because a recycled holder keeps the state of the item it
     * showed last.
     */
    public void bindHolder(@NonNull ThumbnailHolder holder, int position) {
        holder.setImage(bitmaps.get(position));
        holder.setStartVisible(position==0);
        holder.setEndVisible(position==bitmaps.size()-1);
        holder.setSelectedVisible(selectedIndex==position);
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ThumbnailHolder instances.
        bindHolder((ThumbnailHolder) holder, position);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent,  viewType);
    }

    /**
     * Looks up the four child views once per inflated row, so binding does no view searches.
     */
    static class ThumbnailHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;

        private ImageView selectedMark;

        private View startPlaceholder;

        private View endPlaceholder;

        ThumbnailHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById( AppResources.id.image_view_thumbnail);
            selectedMark = itemView.findViewById( AppResources.id.image_view_selected);
            startPlaceholder = itemView.findViewById( AppResources.id.place_holder_start);
            endPlaceholder = itemView.findViewById( AppResources.id.place_holder_end);
        }

        void setImage(Bitmap bitmap) {
            ((RequestBuilder) Glide.with(thumbnail).load(bitmap).g()).into(thumbnail);
        }


        void setStartVisible(boolean visible) {
            startPlaceholder.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        void setEndVisible(boolean visible) {
            endPlaceholder.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        void setSelectedVisible(boolean visible) {
            selectedMark.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

    }
    public interface ItemSelectListener {

        void onItemSelected(int position);

    }
}
