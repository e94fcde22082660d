/*
 * Adapts a list of image Uris to RecyclerView rows that show a thumbnail of each selected picture
 * with a delete icon. onCreateViewHolder inflates and sizes each row, shrinking the inner views on
 * small screens, and remembers every holder so releaseImages() can free their images later.
 * Binding loads the Uri through Glide at a square thumbnail size and wires the delete icon to
 * report the row's position to the AdapterView.OnItemClickListener. The adapter reads the caller's
 * Uri list directly, so after changing it the caller calls notifyInserted or notifyRemoved.
 */
package com.example.module_gallery;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.screen.DensityUtils;
import midatix.github.com.base_libs.crop.BitmapScaler;
import midatix.github.com.base_libs.view.image.IgnoreRecycleImageView;

import com.bumptech.glide.Glide;
import com.common.log.LogUtil;
import nocrop.photoeditor.squarequick.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片缩略图列表的Adapter
 */
public class GalleryAdapter2 extends RecyclerView.Adapter<GalleryAdapter2.ItemViewHolder> {

    private Context context;
    private AdapterView.OnItemClickListener itemClickListener;
    private List<Uri> uris;
    private BitmapCache cache;
    private List<ItemViewHolder> holders;
    /**
     * Thumbnail edge in pixels for Glide, where -1 means not yet set. Whichever path runs first
     * fixes it for good: 60dp when a small-screen row is created, otherwise 65dp on the first
     * bind.
     */
    int thumbSize=-1;
    public GalleryAdapter2(Context context, List<Uri> uris) {
        super();
        this.context = context;
        cache = BitmapCache.getInstance();
        holders = new ArrayList<>();
        this.uris=uris;
    }
    @Override
    public GalleryAdapter2.ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the row size comes only from the params set next: 68 by 76
        // dp, for example 136 by 152 px at density 2.
        View view = inflater.inflate(R.layout.view_gallery_selected_item, null);
        view.setLayoutParams(new RecyclerView.LayoutParams((int) (AppHelper.density * 68), (int) (AppHelper.density * 76)));
        LogUtil.log("layout " + AppHelper.isSmallScreen());
        if (AppHelper.isSmallScreen()) {
            // On small screens the inner root gets the same 68 by 76 dp box, and the background
            // image is shrunk to a 60dp square.
            view.findViewById(R.id.root_layout).setLayoutParams(new ViewGroup.LayoutParams((int) (AppHelper.density * 68), (int) (AppHelper.density * 76)));
            if(thumbSize==-1){
                thumbSize=DensityUtils.dipToPx(context, 60.0f);
            }
            int s_w = DensityUtils.dipToPx(context, 60.0f);

            View bg_image = view.findViewById(R.id.bg_icon_image);
            RelativeLayout.LayoutParams bg_p = (RelativeLayout.LayoutParams) bg_image.getLayoutParams();
            bg_p.width = s_w;
            bg_p.height = s_w;
            bg_image.setLayoutParams(bg_p);

            LogUtil.log("layout ");
        }
        ItemViewHolder holder = new ItemViewHolder(view);

        // Every holder ever created stays in this list, including recycled ones, so
        // releaseImages() reaches all of them.
        holders.add(holder);

        return holder;
    }

    @Override
    public void onBindViewHolder(GalleryAdapter2.ItemViewHolder viewHolder, int i) {
        bindHolder(viewHolder, i);
    }

    @Override
    public void onViewRecycled(ItemViewHolder holder) {
        releaseHolder(holder);
    }

    @Override
    public int getItemCount() {
        return uris.size();
    }
    /**
     * Releases both the thumbnail and the delete icon image of every remembered holder through
     * BitmapScaler.
     */
    public void releaseImages(){
        for (ItemViewHolder holder : holders) {
            BitmapScaler.releaseImage(holder.image);
            BitmapScaler.releaseImage(holder.deleteIcon);
        }
    }

    public void notifyInserted(int position) {
        notifyItemInserted(position);
    }

    public void notifyRemoved(int position) {
        // The size is read after the caller has already removed the item from the list.
        int size=uris.size();
        notifyItemRemoved(position);// 刷新被删除的地方
        // Later rows are rebound as well, because each click listener captures its row's position
        // at bind time and those positions have now shifted.
        notifyItemRangeChanged(position, size); // 刷新被删除数据，以及其后面的数据
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        itemClickListener = l;
    }

    /**
     * Empty hook called from onViewRecycled, for subclasses that free per-row resources.
     */
    protected void releaseHolder(GalleryAdapter2.ItemViewHolder viewHolder) {
    }

    protected void bindHolder(GalleryAdapter2.ItemViewHolder holder, final int position) {
        // A row whose Uri is null gets no new listener and no image load in this pass.
        if (uris.get(position) != null) {
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Blocks repeat taps from reporting the same row again. The next
                    // setOnClickListener on this view makes it clickable again.
                    holder.deleteIcon.setClickable(false);

                            if (itemClickListener != null) {
                                // Only the position is meaningful to the listener; the parent and
                                // view are null and the id is 0.
                                itemClickListener.onItemClick(null, null, position, 0);
                            }
                }
            });
            if(thumbSize==-1){
                thumbSize= DensityUtils.dipToPx(context, 65.0f);
            }

            // Glide decodes the image to a thumbSize square instead of full size.
            Glide.with(context)
                    .load(uris.get(position))
                    .override(thumbSize, thumbSize)
                    .into(holder.image);
        }
    }

    /**
     * Finds the thumbnail and delete views once per row for binding and for releaseImages().
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private IgnoreRecycleImageView image;
        private ImageView deleteIcon;

        public ItemViewHolder(View convertView) {
            super(convertView);
            image = (IgnoreRecycleImageView) convertView.findViewById(R.id.bg_icon_image);
            deleteIcon = (ImageView) convertView.findViewById(R.id.item_delete);
        }
    }

}
