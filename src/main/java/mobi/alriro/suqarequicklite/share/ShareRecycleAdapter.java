/*
 * Shows share items as rows with an icon, a title, an optional subtitle line and an arrow, and
 * passes a tapped item to the listener given to setOnShareListener. The row at position 0 shows
 * its top and bottom placeholders and no arrow. Every other row hides the placeholders and shows
 * the arrow. Subtitles that are null or empty are removed from the row.
 */
package mobi.alriro.suqarequicklite.share;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobi.alriro.suqarequicklite.AppResources;

public class ShareRecycleAdapter extends RecyclerView.Adapter<ShareRecycleAdapter.ShareViewHolder> {

    /**
     * Held by reference; getItemCount and binding read it directly.
     */
    private List<ShareItem> items;

    public ShareRecycleAdapter(List<ShareItem> items) {
        this.items = items;
    }

    private OnShareClickListener listener;

    interface OnShareClickListener {
        void onShareClick(ShareItem item);
    }

    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutRes.item_share_recycle_view, parent, false);
        ShareViewHolder holder = new ShareViewHolder(view);
        return holder;
    }

    public void setOnShareListener(OnShareClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ShareViewHolder holder, int position) {
        // The first item shows the placeholders instead of the arrow
        holder.setPlaceholdersVisible(position == 0);
        // Both visibility settings are applied on every bind because holders are recycled. For
        // example, a holder first bound at position 0 and reused at position 3 gets GONE
        // placeholders and a VISIBLE arrow.
        holder.arrowView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.bind(items.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ShareViewHolder extends RecyclerView.ViewHolder {

        private View topPlaceholder, bottomPlaceholder;
        private ImageView shareImage, arrowView;
        private TextView shareText;
        private TextView alertText;

        ShareViewHolder(View itemView) {
            super(itemView);
            arrowView = (ImageView) itemView.findViewById(AppResources.IdRes.lite_share_arrow);
            topPlaceholder = itemView.findViewById(AppResources.IdRes.view_top_place_holder);
            bottomPlaceholder = itemView.findViewById(AppResources.IdRes.view_bottom_place_holder);
            shareImage = (ImageView) itemView.findViewById(AppResources.IdRes.image_view_share);
            shareText = (TextView) itemView.findViewById(AppResources.IdRes.text_view_share);
            alertText = (TextView) itemView.findViewById(AppResources.IdRes.text_view_alert);
        }

        /**
         * Reads getIconRes and getTitleRes, which are different getters from those the dialog
         * adapter uses.
         */
        void bind(final ShareItem item, final OnShareClickListener listener) {
            shareImage.setImageResource(item.getIconRes());
            shareText.setText(item.getTitleRes());
            // TextUtils.isEmpty treats null and "" alike. GONE removes the alert line from the
            // layout, and the other branch sets VISIBLE explicitly in case a recycled holder had
            // hidden it.
            if (TextUtils.isEmpty(item.getSubtitle())) {
                alertText.setVisibility(View.GONE);
            } else {
                alertText.setVisibility(View.VISIBLE);
                alertText.setText(item.getSubtitle());
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onShareClick(item);
                }
            });
        }

        /**
         * GONE, not INVISIBLE, so hidden placeholders take up no space.
         */
        void setPlaceholdersVisible(boolean isVisible) {
            int visible = isVisible ? View.VISIBLE : View.GONE;
            topPlaceholder.setVisibility(visible);
            bottomPlaceholder.setVisibility(visible);
        }
    }
}
