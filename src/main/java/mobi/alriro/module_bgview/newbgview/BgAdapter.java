/*
 * Feeds a horizontal RecyclerView with background thumbnails for one banner, reading items from a
 * BgBannerList built from that banner. Each bind picks one of three looks: a Glide load of a
 * downloaded icon for online items, a color swatch for the "color" banner, or an asset bitmap with
 * a visible name. The adapter keeps a single selectedIndex. A click reports the item to the
 * listener and then moves the selection, rebinding both the old and the new position so only one
 * shows the mask. setCustomColor rewrites position 1's color string and rebinds that item.
 */
package mobi.alriro.module_bgview.newbgview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.screen.DensityUtils;
import midatix.github.com.base_libs.crop.BitmapScaler;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.download.ResourceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.example.bgview.R;

import mobi.alriro.module_bgview.bean.BackgroundInfo;

import java.util.ArrayList;
import java.util.List;

public class BgAdapter extends RecyclerView.Adapter {
    private Context context;

    private List<ItemHolder> items;
    /**
     * Position drawn with the mask and white text; -1 means none, and refreshItem puts it back to
     * -1.
     */
    private int selectedIndex = -1;
    /**
     * Pixel size for Glide's override; -1 until the first bind, then 70dp converted for the
     * current screen density.
     */
    int iconSize = -1;
    private BgItemListener listener;
    private BgBannerList bgModel;
    private NewBannerBean banner;
    String assetPrefix = "file:///android_asset/";
    public BgAdapter(Context context, NewBannerBean bean) {
        this.context = context;
        this.banner = bean;
        items = new ArrayList<>();
        // Builds the BgBannerList that getItemCount and bindItem read, so the model exists before
        // the RecyclerView asks for items; selectedIndex is still -1 here.
        updateModel(selectedIndex);
    }

    /**
     * Recombines the four masked ARGB channels into the same value and formats it as "#" plus 8
     * lower-case hex digits; opaque red 0xFFFF0000 becomes "#ffff0000", a form Color.parseColor
     * accepts when bindItem draws position 1.
     */
    private String toColorHex(int c) {
        int alpha = c & 0xff000000;
        int red = c & 0x00ff0000;
        int green = c & 0x0000ff00;
        int blue = c & 0x000000ff;
        c = alpha | red | green | blue;
        String str = String.format("#%08x", c);
        return str;
    }

    public ItemHolder createItem(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the root's XML layout params, so they are set
        // explicitly below.
        View view = layoutInflater.inflate(R.layout.view_bg_image_item, null);
        // Color swatches are size48 wide and image thumbnails size68 wide, both filling the list's
        // height.
        if (banner.getIcon().equals("color")) {
            view.setLayoutParams(new RecyclerView.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.size48), RecyclerView.LayoutParams.MATCH_PARENT));
        } else {
            view.setLayoutParams(new RecyclerView.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.size68), RecyclerView.LayoutParams.MATCH_PARENT));

        }
        ItemHolder itemHolder = new ItemHolder(view);
        items.add(itemHolder);
        return itemHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Clears the selection and rebinds only the given position so its mask disappears; negative
     * positions are ignored.
     */
    public void refreshItem(int position) {
        if (position >= 0) {
            selectedIndex = -1;
            notifyItemChanged(position);
        }
    }

    /**
     * Runs from onViewRecycled so the icon's image is released before the holder is reused.
     */
    public void recycleItem(ItemHolder itemHolder) {
        BitmapScaler.releaseImageView(itemHolder.iconImage);
    }

    public void bindItem(final ItemHolder itemHolder, final int position) {
        if (iconSize == -1) {
            iconSize = DensityUtils.dpToPx(context, 70.0F);
        }
        // The cast assumes every entry of this banner's model is a BackgroundInfo.
        final BackgroundInfo item = (BackgroundInfo) bgModel.getResAt(position);
        if (item.isOnline()) {
            // Online icons load from the downloaded resource path and are resized to iconSize by
            // iconSize pixels.
            RequestBuilder<Drawable> bigBitmap = Glide.with(context).load(ResourceManager.getBackgroundPath(item.getIconFileName())).override(iconSize, iconSize);
            bigBitmap.into(itemHolder.iconImage);
        } else {
            if (banner.getIcon().equals("color")) {
                //判断类型为颜色
                itemHolder.nameText.setVisibility(View.GONE);
                // In the color banner, position 0 shows a fixed drawable on a transparent
                // background, and position 1 shows a drawable over its custom color. Later
                // positions are plain swatches whose icon file name must be a color string
                // Color.parseColor accepts.
                if (position == 0) {//第一个

                    itemHolder.iconImage.setBackgroundColor(Color.TRANSPARENT);
                    itemHolder.iconImage.setImageResource(R.drawable.bgcolorful);
                    itemHolder.iconImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else if (position == 1) {//第二个选色器

                    itemHolder.iconImage.setBackgroundColor(Color.parseColor(item.getIconFileName()));
                    itemHolder.iconImage.setImageResource(R.drawable.xise);

                } else {

                    // Holders are reused, so the image resource is cleared; otherwise a holder
                    // that last showed position 0 or 1 would keep that drawable over the swatch.
                    itemHolder.iconImage.setImageResource(0);
                    itemHolder.iconImage.setBackgroundColor(Color.parseColor(item.getIconFileName()));

                }
            } else {
                itemHolder.nameText.setVisibility(View.VISIBLE);
                // Non-color offline items decode their asset bitmap during the bind itself.
                Bitmap iconBitmap = BitmapScaler.loadAssetBitmap(context.getResources(), item.getIconFileName());
                itemHolder.iconImage.setImageBitmap(iconBitmap);
            }
        }

        //被选中，改变文字颜色及显示边框
        if (position == selectedIndex) {
            itemHolder.nameText.setTextColor(Color.WHITE);
            itemHolder.iconMask.setVisibility(View.VISIBLE);
        } else {
            itemHolder.iconMask.setVisibility(View.INVISIBLE);
            // Unselected names use white at alpha 0x4d, about 30% opacity.
            itemHolder.nameText.setTextColor(Color.parseColor("#4dffffff"));
        }

        //点击事件
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection only moves when a listener is set. The listener hears first, then
                // setSelectedPosition rebinds.
                if (listener != null) {
                    listener.onItemSelected(position, item);
                    setSelectedPosition(position);
                }
            }
        });
    }

    public void setOnItemClickListener(BgItemListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the new position and rebinds both ends; moving from 3 to 5 calls
     * notifyItemChanged(5), then notifyItemChanged(3). Passing -1 only updates the field and
     * rebinds nothing.
     */
    public void setSelectedPosition(int position) {
        int tmp = selectedIndex;
        selectedIndex = position;
        if (position != -1) {
            notifyItemChanged(position);
            notifyItemChanged(tmp);
        }
    }

    /**
     * Replaces bgModel with a new BgBannerList for the same banner without notifying the
     * RecyclerView, so callers must trigger a rebind themselves.
     */
    public void updateModel(int selectedIndex) {
        if (this.selectedIndex != selectedIndex) {
            this.selectedIndex = selectedIndex;
        }
        bgModel = new BgBannerList(context, banner);
    }

    /**
     * Relies on position 1 being the color picker slot; the stored hex string is what bindItem
     * hands to Color.parseColor.
     */
    public void setCustomColor(int color) {
        bgModel.getResAt(1).setIconFileName(toColorHex(color));
        notifyItemChanged(1);
    }

    @Override
    public int getItemCount() {
        // Reflects whichever BgBannerList updateModel built last.
        return bgModel.getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItem(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleItem((ItemHolder) holder);
    }

    public interface BgItemListener {
        void onItemSelected(int position, BackgroundInfo item);
    }


    /**
     * Looks up the item's views once when it is created, so binding needs no further findViewById
     * calls.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        private FrameLayout itemLayout;
        private RelativeLayout rootLayout;
        private RelativeLayout topLayout;
        private ImageView iconImage;
        private TextView nameText;
        private View iconMask;

        public ItemHolder(View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.bg_item_layout);
            rootLayout = itemView.findViewById(R.id.rl);
            topLayout = itemView.findViewById(R.id.bg_item_top_rl);
            iconImage = (ImageView) itemView.findViewById(R.id.bg_icon_image);
            iconMask = (View) itemView.findViewById(R.id.bg_icon_image_mask);
            nameText = (TextView) itemView.findViewById(R.id.bg_itme_name);
            // The shared app typeface is set once per holder rather than on every bind.
            nameText.setTypeface(midatix.github.com.base_libs.Utils.AppHelper.mainTypeface);
        }
    }


}
