/*
 * Shows the light-leak overlays as a row of thumbnails with labels, takes every item from the
 * shared LeakLightProvider singleton, and keeps track of one selected position. onCreateViewHolder
 * and onBindViewHolder hand off to createHolder and bindHolder. A tap on a row first updates the
 * selection through setSelected, which redraws the old and new rows, and then passes the tap on to
 * the ItemClickListener. Position 0 is the original entry: its label comes from
 * QuickLiteSinglePicActivity.originalText and it never shows the selection highlight.
 */
package mobi.alriro.suqarequicklite.LeakLight.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.bitmap.ImageHelper;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.suqarequicklite.AppResources;
import mobi.alriro.suqarequicklite.LeakLight.data.LeakLightProvider;
import mobi.alriro.suqarequicklite.squareSingPic.QuickLiteSinglePicActivity;

public class LeakLightAdapter extends RecyclerView.Adapter{
    private Context context;

    /**
     * Starts at 0, so the original entry counts as selected until setSelected is called.
     */
    private int selected=0;
    private LeakLightProvider provider;
    private List<ItemHolder> holders;

    private ItemClickListener listener;

    public LeakLightAdapter(Context context) {
        this.context=context;
        provider= LeakLightProvider.getInstance();
        holders=new ArrayList<>();
    }

    public int getSelected() {
        return selected;
    }

    public ItemHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(AppResources.LayoutRes.leak_bottom_item, null);

        ItemHolder h = new ItemHolder(view);
        holders.add(h);
        return h;
    }
    /**
     * Notifies both the previous and the new position, so the old row loses its highlight and the
     * new one gains it; if the two are equal, that row is refreshed twice.
     */
    public void setSelected(int selected) {
        int old=this.selected;
        this.selected = selected;
        notifyItemChanged(old);
        notifyItemChanged(selected);
    }
    public void bindHolder(final ItemHolder holder, final int position) {
        // Position 0 uses the activity's static originalText rather than the provider's name;
        // every other position uses the BaseRes name.
        if(position==0){
            holder.name.setText(QuickLiteSinglePicActivity.originalText);
        }else{
            holder.name.setText(provider.getResAt(position).getName());
        }
        holder.name.setTypeface(AppHelper.mainTypeface);
        if (this.provider != null) {
            // Runs before the new bitmap is set, because a recycled holder still holds the image
            // of the position it showed last.
            ImageHelper.clearImage(holder.image);
            holder.image.setImageBitmap(provider.getResAt(position).loadBitmap());
            // The tag carries the BaseRes for this position, so code that has only the item view
            // can get the entry.
            holder.itemView.setTag(provider.getResAt(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Only a change of position triggers a redraw, but the listener fires on every
                    // tap, including a second tap on the row already selected.
                    if (selected != position) setSelected(position);
                    if (listener != null) {
                        listener.onItemClick(holder.itemView, position);
                    }
                }
            });
        }

        if (position == selected) {
            // Selected rows show the highlight image except at position 0, so picking the original
            // only turns its label white.
            holder.selectedBg.setVisibility(position != 0 ? View.VISIBLE : View.GONE);
            holder.name.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.selectedBg.setVisibility(View.GONE);
            holder.name.setTextColor(Color.parseColor("#8f8f8f"));
        }

        // Both branches set visibility, so a recycled holder's label visibility comes only from
        // this check.
        if(AppHelper.isSmallScreen()){
            holder.name.setVisibility(View.GONE);
        }else{
            holder.name.setVisibility(View.VISIBLE);
        }
    }


    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the thumbnail, selection background and label once for each inflated view; the
     * background drawable is set here, and binding only changes its visibility.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView selectedBg;
        private TextView name;
        public ItemHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(AppResources.IdRes.list_item_image);
            selectedBg = (ImageView) view.findViewById(AppResources.IdRes.img_bg_selected);
            name=(TextView) view.findViewById(AppResources.IdRes.txt_bg_name);
            selectedBg.setImageResource(AppResources.DrawableRes.img_adjust_filter);
        }
    }

    @Override
    public int getItemCount() {
        return provider.getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns ItemHolder instances.
        bindHolder((ItemHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int pos);
    }
}
