/*
 * Binds ShareItems into simpler icon-and-title rows and forwards taps to an ItemClickListener. An
 * item whose title resource is 0 is drawn as a blank slot that cannot be clicked. bind restores
 * visibility, so a recycled slot becomes a normal row again.
 */
package mobi.alriro.suqarequicklite.share;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nocrop.photoeditor.squarequick.R;

import java.util.List;

public class ShareSimpleAdapter extends RecyclerView.Adapter<ShareSimpleAdapter.SimpleViewHolder> {

    private List<ShareItem> items;
    private ItemClickListener listener;

    public ShareSimpleAdapter(List<ShareItem> items) {
        this.items = items;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_simple, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        ShareItem item = items.get(position);
        // Items without a title are placeholders
        if (item.getTitleRes() == 0) {
            holder.hide();
        } else {
            holder.bind(item, listener);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    static class SimpleViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;

        SimpleViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.itemIcon);
            titleView = itemView.findViewById(R.id.itemTitle);
        }

        /**
         * Visibility is set back to VISIBLE because this holder may have last shown a placeholder.
         */
        void bind(final ShareItem item, final ItemClickListener listener) {
            iconView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            iconView.setImageResource(item.getIconRes());
            titleView.setText(item.getTitleRes());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
        /**
         * INVISIBLE rather than GONE keeps the slot's space. The click listeners are removed so
         * the empty slot does nothing when tapped.
         */
        public void hide() {
            iconView.setVisibility(View.INVISIBLE);
            itemView.setOnClickListener(null);
            titleView.setVisibility(View.INVISIBLE);
            titleView.setOnClickListener(null);

        }
    }
    interface  ItemClickListener {
       public void onItemClick(ShareItem item);
    }
}
