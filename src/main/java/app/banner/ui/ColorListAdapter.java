/*
 * Lists the background entries of one NewBannerBean in a RecyclerView. When forceSelect is set
 * they show as color or gradient swatches; otherwise they are images loaded with Glide from assets
 * or from the downloaded-background path. The constructors fill colorItems from BgBannerList, and
 * the eyedropper variant also inserts a PatternBackground at index 0, shifting every other entry
 * by one. One index, selectedPosition, drives the selected mark, and row taps go to a
 * ColorSelectListener.
 */
package app.banner.ui;

import nocrop.photoeditor.squarequick.R;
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

import com.bumptech.glide.Glide;

import app.bitmap.BitmapUtils;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.bean.NewBannerBean;
import app.collage.download.ResourceDownloader;
import midatix.github.com.base_libs.res.BaseRes;
import com.common.log.LogUtil;
import mobi.alriro.module_bgview.newbgview.PatternBackground;
import mobi.alriro.module_bgview.newbgview.BgBannerList;
import app.background.BgItem;

import java.util.ArrayList;
import java.util.List;

public class ColorListAdapter extends RecyclerView.Adapter<ColorListAdapter.ColorViewHolder> {
    private Context context;
    private List<BaseRes> colorItems;
    private ColorSelectListener selectListener;
    /**
     * -1 means no row is selected yet, so no row shows the mark until setSelectedPosition is
     * called.
     */
    private int selectedPosition = -1;
    /**
     * Chooses both the row layout in onCreateViewHolder and the binding branch in
     * onBindViewHolder, for every row alike.
     */
    private boolean forceSelect = false;
    private NewBannerBean sourceBean;
    /**
     * Set only by the four-argument constructor and read only when forceSelect is true, where it
     * turns each value into a gradient bitmap.
     */
    private boolean localFlag;
    private boolean eyedropperFlag;

    public ColorListAdapter(Context context, NewBannerBean bean, boolean justSelect) {
        this.context = context;
        holders = new ArrayList<>();
        this.forceSelect = justSelect;
        this.sourceBean = bean;
        colorItems = new BgBannerList(context, bean).getItems();
    }

    public ColorListAdapter(Context context, NewBannerBean bean, boolean justSelect, boolean local) {
        this.context = context;
        holders = new ArrayList<>();
        this.forceSelect = justSelect;
        this.sourceBean = bean;
        localFlag = local;
        colorItems = new mobi.alriro.module_bgview.newbgview.BgBannerList(context, bean, local).getItems();
    }

    /**
     * The eyedropper entry takes its color from the static eyedropperColor, so a color set on an
     * earlier adapter carries over. Inserting at index 0 needs getItems to return a list that
     * accepts adds.
     */
    public ColorListAdapter(boolean hasEyedropper, Context context, NewBannerBean bean, boolean justSelect) {
        this.context = context;
        holders = new ArrayList<>();
        this.forceSelect = justSelect;
        this.sourceBean = bean;
        colorItems = new BgBannerList(context, bean).getItems();
        eyedropperFlag = hasEyedropper;
        if (hasEyedropper) {
            eyedropperItem = new PatternBackground();
            eyedropperItem.setName("eyedropper_name");
            eyedropperItem.setColor(eyedropperColor);
            colorItems.add(0,eyedropperItem);
        }
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        // Every entry must be a BgItem. Its value is read as a gradient spec, a color string or a
        // file name, depending on the branch below.
        BgItem typeItem = (BgItem) colorItems.get(position);
        String name = typeItem.getValue();
        LogUtil.log("name " + name);
        if (forceSelect) {
            if (localFlag) {
                Bitmap bitmap = BitmapUtils.createGradientFromList(name, 0);
                holder.image.setImageBitmap(bitmap);
            } else {
                // Row 0 of an eyedropper adapter shows the icon opaque over its color. Alpha is
                // set in both branches because holders are reused, and a holder last bound to a
                // plain color row at alpha 0 would otherwise hide the eyedropper icon.
                if (position == 0 && eyedropperFlag) {
                    //处理吸管的选项Color
                    holder.image.setImageAlpha(255);
                    holder.image.setImageResource(BannerResIds.iconRes);
                    holder.image.setBackgroundColor(Color.parseColor(name));
                } else {
                    // With alpha 0 the icon is drawn invisible, so only the background color
                    // shows.
                    holder.image.setImageAlpha(0);
                    holder.image.setImageResource(BannerResIds.iconRes);
                    holder.image.setBackgroundColor(Color.parseColor(name));
                }
            }
        } else {
            if (sourceBean.isLocal()) {
                LogUtil.log("assets " + typeItem.getValue());
                // Local banners load from assets using the prefix plus the value. Others load from
                // the path ResourceDownloader gives for that value, cropped to fill the image.
                Glide.with(context).load(AppHelper.assetUrlPrefix + typeItem.getValue()).into(holder.image);
            } else {
                Glide.with(context).load(ResourceDownloader.getBackgroundPath(typeItem.getValue())).centerCrop().into(holder.image);
            }
        }
        // Shown 1-based: row 0 is labeled 1.
        holder.indexText.setText(String.valueOf(position + 1));
        // The listener captures the position as of this bind and reports it with the item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null)
                    selectListener.onSelected(typeItem, position);
            }
        });
        // Both branches set the mark and the text color, since a recycled holder keeps whatever
        // the previous row set.
        if (position == selectedPosition) {
            holder.selectedMark.setVisibility(View.VISIBLE);
            holder.indexText.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.selectedMark.setVisibility(View.INVISIBLE);
            holder.indexText.setTextColor(Color.parseColor("#838383"));
        }
        if (AppHelper.isSmallScreen()) {
            holder.indexText.setVisibility(View.GONE);
        } else {
            holder.indexText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return colorItems.size();
    }


    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout depends on forceSelect, not on viewType, so all rows of one adapter share a
        // layout.
        View layoutView = forceSelect ? LayoutInflater.from(context).inflate(R.layout.bg_item_color, parent, false) : LayoutInflater.from(context).inflate(R.layout.bg_item_image, parent, false);
        ColorViewHolder holder = new ColorViewHolder(layoutView, context);
        holders.add(holder);
        return holder;
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView indexText;
        public ImageView selectedMark;
        private Context context;
        private ViewGroup root;

        public ColorViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            image = (ImageView) itemView.findViewById(R.id.image);
            selectedMark = (ImageView) itemView.findViewById(R.id.selected_mark);
            indexText = (TextView) itemView.findViewById(R.id.name_text);
            root = (ViewGroup) itemView.findViewById(R.id.root);
            indexText.setTypeface(AppHelper.mainTypeface);
        }
    }


    private List<ColorViewHolder> holders;

    public void setImageUri(Uri uri) {
        notifyItemChanged(4);
    }
    public static String eyedropperColor;
    private PatternBackground eyedropperItem;
    /**
     * Only an adapter built with the eyedropper has eyedropperItem, so on others the call changes
     * nothing, not even the static color. Row 0 is rebound to show the new color.
     */
    public void setEyedropperColor(String color){
        if(eyedropperItem!=null) {
            eyedropperColor = color;
            eyedropperItem.setColor(color);
            notifyItemChanged(0);
        }
    }

    public void setSelectListener(ColorSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Rebinds the old row to clear its mark and the new one to draw it: moving from 2 to 5 rebinds
     * rows 2 and 5.
     */
    public void setSelectedPosition(int position) {
        int p = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(p);
        notifyItemChanged(position);
    }


    public interface ColorSelectListener {
        void onSelected(BgItem item, int position);
    }

}
