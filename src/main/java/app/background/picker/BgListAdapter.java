/*
 * Turns a list of banner items, built by BgBannerList from one NewBannerBean, into RecyclerView
 * rows, and tracks one selected row. The three constructors differ in whether forceHiddenSelect
 * reaches BgBannerList and whether an eyedropper TileBgLoader is put at index 0. bindHolder picks
 * how a row looks: in color mode the item's name is used as a color or gradient, otherwise Glide
 * loads an image from assets or from a downloaded path. The static eyeDropperName carries the
 * picked color across adapters, and setSelectedPosition and setEyeDropperColor refresh only the
 * rows they touch.
 */
package app.background.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bitmaps.GradientBitmaps;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.download.ResourceManager;
import midatix.github.com.base_libs.res.BaseRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.debug.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.module_bgview.res.BackgroundInfo;
import mobi.alriro.module_bgview.newbgview.BgBannerList;
import mobi.alriro.module_bgview.newbgview.TileBgLoader;

public class BgListAdapter extends RecyclerView.Adapter{

    /**
     * Every created holder is appended here by createHolder.
     */
    private List<BgViewHolder> holders;
    private List<BaseRes> items;
    private OnItemClickListener listener;
    /**
     * -1 means no row is selected, so no row shows the mark.
     */
    private int selectedPos=-1;
    private Context context;
    private boolean colorMode=false;
    private Uri imageUri;
    private NewBannerBean bean;
    /**
     * Static, so a color set by one adapter is picked up by any adapter built later through the
     * eyedropper constructor.
     */
    public static String eyeDropperName;
    private boolean forceHiddenSelect;
    private boolean eyeDropperEnabled;
    private TileBgLoader eyeDropperItem;

    public BgListAdapter(Context context,NewBannerBean bean,boolean colorMode) {
        this.context = context;
        holders = new ArrayList<>();
        this.colorMode = colorMode;
        this.bean = bean;

        BgBannerList bannerList = new BgBannerList(this.context, bean);
        items = bannerList.getItems();
    }

    public BgListAdapter(Context context, NewBannerBean bean, boolean colorMode,boolean forceHiddenSelect) {
        this.context = context;
        holders = new ArrayList<>();
        this.colorMode = colorMode;
        this.bean = bean;
        this.forceHiddenSelect=forceHiddenSelect;

        BgBannerList bannerList = new BgBannerList(this.context, bean,forceHiddenSelect);
        items = bannerList.getItems();
    }

    /**
     * The boolean comes first here so this constructor's signature differs from the (Context,
     * bean, boolean, boolean) one.
     */
    public BgListAdapter(boolean eyeDropperItem,Context context, NewBannerBean bean, boolean colorMode) {
        this.context = context;
        holders = new ArrayList<>();
        this.colorMode = colorMode;
        this.bean = bean;

        BgBannerList bannerList = new BgBannerList(this.context, bean);
        items = bannerList.getItems();

        this.eyeDropperEnabled=eyeDropperItem;
        if (this.eyeDropperEnabled) {
            this.eyeDropperItem = new TileBgLoader();
            this.eyeDropperItem.setName("eyedropper_name");
            // eyeDropperName may still be null here; bindHolder then gives the swatch a
            // transparent background.
            this.eyeDropperItem.setColor(eyeDropperName);

            // Inserting at 0 moves every banner item down by one, so positions sent to the click
            // listener count the eyedropper row.
            items.add(0, this.eyeDropperItem);
        }
    }

    /**
     * The view type is ignored; the layout depends only on colorMode.
     */
    public BgViewHolder createHolder(ViewGroup parent, int i) {
        View view;
        if (colorMode)
            view = LayoutInflater.from(context).inflate(AppResources.layout.view_list_item_color, parent, false);
        else
            view = LayoutInflater.from(context).inflate(AppResources.layout.view_list_item_down, parent, false);
        BgViewHolder holder = new BgViewHolder(view, context);
        holders.add(holder);
        return holder;
    }

    /**
     * Both the old and the new row are rebound so the mark moves: going from 2 to 5 rebinds rows 2
     * and 5.
     */
    public void setSelectedPosition(int selectedPosition) {
        int temp = selectedPos;
        selectedPos = selectedPosition;
        notifyItemChanged(temp);
        notifyItemChanged(selectedPos);
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
        notifyItemChanged(4);
    }

    public void bindHolder(BgViewHolder holder, final int position) {
        // Every item, the eyedropper entry included, must be a BackgroundInfo or this cast throws
        // ClassCastException.
        final BackgroundInfo info = (BackgroundInfo) items.get(position);
        String name = info.getName();
        LogUtil.log("name "+name);
        if(colorMode) {
            // With forceHiddenSelect, the item's name is handed to GradientBitmaps to build the
            // swatch, as on the gradient page.
            if (forceHiddenSelect) {
                Bitmap mbitmap = GradientBitmaps.createGradientFromColors(name, 0);
                holder.image.setImageBitmap(mbitmap);
            } else {
                // The eyedropper row shows its icon at full alpha over the picked color; ordinary
                // rows hide the same icon with alpha 0, so only the background color shows.
                if (position == 0&&eyeDropperEnabled) {
                    holder.image.setImageAlpha(255);
                    holder.image.setImageResource(AppResources.drawable.xise);
                    holder.image.setBackgroundColor(eyeDropperName != null ? Color.parseColor(eyeDropperName) : Color.TRANSPARENT);
                } else {
                    holder.image.setImageAlpha(0);
                    holder.image.setImageResource(AppResources.drawable.xise);
                    // Color.parseColor throws IllegalArgumentException unless name is a form it
                    // accepts, such as "#RRGGBB".
                    holder.image.setBackgroundColor(Color.parseColor(name));
                }
            }
        } else{
            // Local beans load from the asset URL prefix plus the item name; others load from the
            // path ResourceManager gives for that name.
            if(bean.isLocal()){
                LogUtil.log("assets "+info.getName());
                Glide.with(context)
                        .load(AppHelper.assetUrlPrefix+info.getName())
                        .into(holder.image);

            }else {
                ((RequestBuilder) Glide.with(context)
                        .load(ResourceManager.getBackgroundPath(info.getName()))
                        .i())
                        .into(holder.image);
            }
        }

        // The label is 1-based: position 0 shows "1".
        holder.nameText.setText(String.valueOf(position+1));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so one set after binding still gets
                // clicks.
                if(listener != null)
                    listener.onItemClick(info,position);
            }
        });

        // Selected rows show the mark and white text; all others hide the mark without freeing its
        // space and use grey text.
        if(position==selectedPos){
            holder.selectedMark.setVisibility(View.VISIBLE);
            holder.nameText.setTextColor(Color.parseColor("#ffffff"));
        }else{
            holder.selectedMark.setVisibility(View.INVISIBLE);
            holder.nameText.setTextColor(Color.parseColor("#838383"));
        }
        if(AppHelper.isSmallScreen()){
            holder.nameText.setVisibility(View.GONE);
        }else{
            holder.nameText.setVisibility(View.VISIBLE);
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing unless the eyedropper constructor added the entry; otherwise it updates the
     * shared color and the entry, then rebinds row 0, where that entry sits.
     */
    public void setEyeDropperColor(String color){
        if (eyeDropperItem!=null){
            eyeDropperName=color;
            eyeDropperItem.setColor(eyeDropperName);
            notifyItemChanged(0);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BgViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    /**
     * Looks up the row's views once so bindHolder can set them directly; rootLayout and context
     * are kept but not read in this file.
     */
    public class BgViewHolder extends RecyclerView.ViewHolder{
        public ImageView image;
        public ImageView selectedMark;
        public TextView nameText;
        private ViewGroup rootLayout;
        private Context context;
        public BgViewHolder(View itemView,Context context) {
            super(itemView);

            this.context = context;
            image = itemView.findViewById(AppResources.id.list_item_image);
            selectedMark = itemView.findViewById(AppResources.id.img_bg_selected);
            nameText = itemView.findViewById(AppResources.id.txt_bg_name);
            rootLayout = itemView.findViewById(AppResources.id.root_layout);
            nameText.setTypeface(AppHelper.mainTypeface);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(BackgroundInfo info,int position);
    }
}
