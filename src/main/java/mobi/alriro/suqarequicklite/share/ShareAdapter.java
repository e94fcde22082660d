/*
 * Binds the share list. Each row shows an item's icon, its title and an optional subtitle, and
 * reports taps to the listener with the tapped ShareItem. Row 0 shows its left and right layouts
 * and hides its indicator, and every other row does the opposite. The adapter keeps the caller's
 * list itself, so edits to the items appear after notifyDataSetChanged.
 */
package mobi.alriro.suqarequicklite.share;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.module.res.Ids;
import app.module.res.Layouts;

import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareViewHolder> {

    private List<ShareItem> items;
    private OnShareClickListener listener;

    /**
     * Keeps the list it is given rather than a copy, so the activity's changes to the items show
     * up on rebind.
     */
    public ShareAdapter(List<ShareItem> items) {
        this.items = items;
    }

    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(Layouts.itemShare, parent, false);
        return new ShareViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShareViewHolder holder, int position) {
        // Both visibilities are set in every case, because a recycled holder keeps whatever an
        // earlier position set.
        holder.setLayoutsVisible(position == 0);
        holder.icon.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        ShareItem item = items.get(position);
        holder.bind(item, listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * bind captures the listener that is current at binding time, so it must be set before rows
     * are bound.
     */
    public void setOnShareClickListener(OnShareClickListener listener) {
        this.listener = listener;
    }
    interface OnShareClickListener {
        void onShareClick(ShareItem item);
    }

    static class ShareViewHolder extends RecyclerView.ViewHolder{
        private ImageView icon;
        private View leftLayout;
        private View rightLayout;
        private ImageView iconView;
        private TextView titleView;
        private TextView subtitleView;

        ShareViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(Ids.itemIndicator);
            leftLayout = itemView.findViewById(Ids.leftLayout);
            rightLayout = itemView.findViewById(Ids.rightLayout);
            iconView = itemView.findViewById(Ids.itemIcon);
            titleView = itemView.findViewById(Ids.itemTitle);
            subtitleView = itemView.findViewById(Ids.itemSubtitle);
        }

        void bind(final ShareItem item, final OnShareClickListener listener) {
            iconView.setImageResource(item.getIconRes());
            titleView.setText(item.getTitleRes());
            // Both branches set visibility, so a recycled row cannot keep an old subtitle.
            if (TextUtils.isEmpty(item.getSubtitle())) {
                subtitleView.setVisibility(View.GONE);
            } else {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(item.getSubtitle());
            }
            // The click listener is replaced on each bind so that it reports the item now shown in
            // this row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onShareClick(item);
                }
            });
        }

        void setLayoutsVisible(boolean isVisible) {
            int visibility = isVisible ? View.VISIBLE : View.GONE;
            leftLayout.setVisibility(visibility);
            rightLayout.setVisibility(visibility);
        }
    }
}
