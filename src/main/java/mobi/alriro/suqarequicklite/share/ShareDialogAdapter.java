/*
 * Shows share items as cells with an icon and a title, and passes a tapped item to the listener
 * given to setOnShareListener. An item whose title is 0 becomes a blank cell that cannot be
 * clicked. Every other item gets its icon and title shown and a click handler. The listener is
 * captured when a cell is bound, so a listener set later reaches only cells bound after that.
 */
package mobi.alriro.suqarequicklite.share;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobi.alriro.suqarequicklite.AppResources;

public class ShareDialogAdapter extends RecyclerView.Adapter<ShareDialogAdapter.ShareDialogViewHolder> {

    /**
     * Held by reference, so the item count and positions always follow the caller's list.
     */
    private List<ShareItem> items;

    public ShareDialogAdapter(List<ShareItem> items) {
        this.items = items;
    }

    private OnShareItemClickListener listener;

    interface OnShareItemClickListener {
        void onShareClick(ShareItem item);
    }

    @Override
    public ShareDialogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutRes.item_share_dialog, parent, false);
        ShareDialogViewHolder holder = new ShareDialogViewHolder(view);
        return holder;
    }

    public void setOnShareListener(OnShareItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ShareDialogViewHolder holder, int position) {
        ShareItem shareItem = items.get(position);
        // A zero title marks an empty slot
        if (shareItem.getTitle() == 0)
            holder.clearItem();
        else
            holder.bind(shareItem, listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ShareDialogViewHolder extends RecyclerView.ViewHolder {

        private ImageView shareImage;
        private TextView shareText;

        ShareDialogViewHolder(View itemView) {
            super(itemView);
            shareImage = (ImageView) itemView.findViewById(AppResources.IdRes.image_view_share);
            shareText = (TextView) itemView.findViewById(AppResources.IdRes.text_view_share);
        }
        /**
         * INVISIBLE keeps the cell's space in the layout. The click handler is removed because
         * recycled holders would otherwise keep the handler of the item they showed before.
         */
        public void clearItem(){
            shareImage.setVisibility(View.INVISIBLE);
            itemView.setOnClickListener(null);
            shareText.setVisibility(View.INVISIBLE);
            shareText.setOnClickListener(null);
        }
        /**
         * Both views are made visible again because a recycled holder may have been blanked by
         * clearItem for an earlier empty slot.
         */
        void bind(final ShareItem item, final OnShareItemClickListener listener) {
            shareImage.setVisibility(View.VISIBLE);
            shareText.setVisibility(View.VISIBLE);
            shareImage.setImageResource(item.getIcon());
            shareText.setText(item.getTitle());
            // The item and listener are captured at bind time, so a click reports the item this
            // holder showed when it was last bound.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onShareClick(item);
                }
            });
        }
    }
}
