/*
 * Binds a list of background entries to item views, highlights one selected position, and makes
 * sure a background's file is on disk before reporting it as chosen. A tap updates
 * selectedPosition and the static selectedBanner. If the file is already downloaded or the banner
 * is local, the listener gets onSelected at once. Otherwise the position is added to the static
 * downloadingItems map, a spinner shows, and downloadThenSelect reports the selection when the
 * download completes. Positions have fixed roles: 0 and 1 get white and black overlays, 2 shows
 * customColor, 3 and 4 can be reselected, 7 shows a decoration, and 2 and 5 can be collapsed.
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
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.R;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.download.ResourceManager;
import midatix.github.com.base_libs.download.listener.DownloadListener;
import midatix.github.com.base_libs.res.BaseImageRes;
import mobi.alriro.module_bgview.info.BackgroundInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.common.log.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so every adapter instance shares it. notifySelected compares against it, so only the
     * most recently tapped banner can be reported.
     */
    public static NewBannerBean selectedBanner;
    /**
     * Static and shared by all instances. It must hold a string that Color.parseColor accepts
     * before position 2 is bound.
     */
    public static String customColor;
    /**
     * Keys are the adapter positions with a download in progress; only key presence is checked.
     * Entries are removed on success, failure, error, or when no cloud source is enabled.
     */
    public static HashMap<Integer, Boolean> downloadingItems = new HashMap<>();
    private List<BaseImageRes> items;
    private Context context;
    private SelectionListener listener;
    private boolean selectionDisabled = false;
    /**
     * Position 3 starts out highlighted before any tap.
     */
    private int selectedPosition = 3;
    protected boolean showDefault = true;
    private Uri imageUri;
    private Bitmap thumbnail = null;
    private int mode = 0;
    private String defaultColor = "#282828";
    private boolean hidden = false;
    String assetBasePath = "file:///android_asset/";
    /**
     * Set from the constructor flags; when true, position 5 or position 2 is bound with zero
     * width.
     */
    private boolean collapseFifth, collapseSecond;

    private List<ItemViewHolder> holders;

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private View colorView;

        public ImageView image;
        public ImageView selectedIcon;
        public TextView nameText;
        private ViewGroup rootLayout;
        private ImageView downIcon;
        private View loadingView;
        private View decorationView;
        private View foregroundView;

        private ImageView adjustIcon;

        public ItemViewHolder(View v) {
            super(v);

            colorView = v.findViewById(AppResources.id.imageview_bg);
            image = v.findViewById(AppResources.id.list_item_image);
            selectedIcon = v.findViewById(AppResources.id.img_bg_selected);
            nameText = v.findViewById(AppResources.id.txt_bg_name);
            rootLayout = v.findViewById(AppResources.id.root_layout);
            downIcon = v.findViewById(AppResources.id.down);
            loadingView = v.findViewById(AppResources.id.loading);

            decorationView = v.findViewById(AppResources.id.decoration);

            foregroundView = v.findViewById(AppResources.id.white_black_foreground);

            adjustIcon = v.findViewById(AppResources.id.adjust_icon);
        }

        /**
         * 0 hides the overlay, 1 tints it white, and 2 tints it black; any other value leaves the
         * view unchanged.
         */
        public void setForegroundMode(int mode) {
            switch (mode) {
                case 0:
                    foregroundView.setVisibility(View.GONE);
                    break;
                case 1:
                    foregroundView.setBackgroundColor(Color.WHITE);
                    foregroundView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    foregroundView.setBackgroundColor(Color.BLACK);
                    foregroundView.setVisibility(View.VISIBLE);
                    break;
            }
        }

        public void setColor(String color) {
            colorView.setBackgroundColor(Color.parseColor(color));
        }

        public void setCheckVisible(boolean visible) {
            adjustIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        public void setDecorationVisible(boolean isOn) {
            //装饰
            decorationView.setVisibility(isOn ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * onSelected fires only once the banner's file is available. onReselected fires when the
     * already-selected position 3 or 4 is tapped again.
     */
    public interface SelectionListener {
        void onSelected(NewBannerBean banner, int position);

        void onReselected(NewBannerBean banner, int pos);
    }

    public BackgroundAdapter(Context context, List<BaseImageRes> items, boolean useNoBgItem, boolean useCustomColorItem) {
        this.context = context;
        this.items = items;
        LogUtil.log("items " + items.size());
        collapseFifth = useNoBgItem;
        collapseSecond = useCustomColorItem;
        holders = new ArrayList<>();
    }

    /**
     * The callback fires only if the banner's icon matches selectedBanner's icon. For example, tap
     * A (needs a download), then tap B (local): selectedBanner becomes B, so A's later download
     * completion is dropped.
     */
    private void notifySelected(NewBannerBean banner, int pos) {
        if (banner.getIcon().equals(selectedBanner.getIcon())) {
            if (listener != null) {
                listener.onSelected(selectedBanner, pos);
            }
        }
    }

    /**
     * With neither cloud source enabled, it shows a toast and clears the spinner immediately.
     * Otherwise success reports the selection and then clears the spinner, while failure and error
     * clear it and show a toast. Progress and pause are ignored, so the spinner stays visible
     * during those.
     */
    private void downloadThenSelect(NewBannerBean banner, int pos) {
        if (!ResourceManager.useGoogleCloud && !ResourceManager.useAliyunCloud) {
            Toast.makeText(context, R.string.check_net, Toast.LENGTH_SHORT).show();
            downloadingItems.remove(pos);
            notifyDataSetChanged();
        } else {

            ResourceManager.init(context).setProgressListener(new DownloadListener() {

                @Override
                public void onDownloadFailure() {
                    downloadingItems.remove(pos);
                    notifyDataSetChanged();
                    Toast.makeText(context, R.string.check_net, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDownloadProgress(int current, int count) {
                }

                @Override
                public void onDownloaded() {
                    notifySelected(banner, pos);
                    downloadingItems.remove(pos);
                    notifyDataSetChanged();
                }

                @Override
                public void onPaused() {
                }

                @Override
                public void onDownloadError() {
                    downloadingItems.remove(pos);
                    notifyDataSetChanged();
                    Toast.makeText(context, R.string.check_net, Toast.LENGTH_SHORT).show();
                }
            }).downloadBackground(banner, context, true);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder)holder, position);
    }

    public ItemViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // viewType is the layout resource id returned by getItemViewType, so it is inflated
        // directly.
        View itemView = LayoutInflater.from(context).inflate(viewType, parent, false);
        ItemViewHolder holder = new ItemViewHolder(itemView);
        holders.add(holder);
        return holder;
    }

    // 设置选中的项的位置
    public void setSelectedPosition(int pos) {
        // Both the new and the old position are refreshed so the old one loses its highlight. If
        // they are the same, that item is refreshed twice.
        int oldPos = selectedPosition;
        selectedPosition = pos;
        notifyItemChanged(selectedPosition);
        notifyItemChanged(oldPos);
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
        notifyItemChanged(4);
    }

    public void bindItem(ItemViewHolder holder, final int position) {
        ViewGroup.LayoutParams layoutParams;
        // Collapsed positions keep their existing params with width set to 0 so they take no
        // space. Other positions get fresh WRAP_CONTENT by MATCH_PARENT params, which restores the
        // width when a recycled, collapsed holder is reused.
        if ((collapseFifth && position == 5) || (collapseSecond && position == 2)) {
            layoutParams = holder.itemView.getLayoutParams();
            layoutParams.width = 0;
        } else {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        holder.itemView.setLayoutParams(layoutParams);

        if (position == 0) holder.setForegroundMode(1);
        else if (position == 1) holder.setForegroundMode(2);
        else holder.setForegroundMode(0);
        holder.setDecorationVisible(position == 7);
        holder.setColor(position == 2 ? customColor : defaultColor);
        // Assumes every entry in items is a BackgroundInfo; any other type fails the cast.
        BackgroundInfo backgroudInfo = (BackgroundInfo) items.get(position);
        NewBannerBean item = backgroudInfo.getBannerBean();
        holder.nameText.setText(item.getItemName());
        // The thumbnail always comes from the app assets at bg/icon/<icon>.webp, whether or not
        // the full file has been downloaded.
        Glide.with(context).load(assetBasePath + "bg/icon/" + item.getIcon() + ".webp").diskCacheStrategy(DiskCacheStrategy.b).into(holder.image);

        // Both indicators are reset first because holders are recycled and could still show the
        // previous item's state.
        holder.loadingView.setVisibility(View.GONE);
        holder.downIcon.setVisibility(View.GONE);
        // The download arrow appears only when <icon>/<number><imgType> is missing from the
        // download folder and the banner is not local.
        if (!ResourceManager.isFileDownloaded("/.newbackgroud/", item.getIcon() + File.separator + item.getNumber() + item.getImgType()) && !item.isLocal()) {
            holder.downIcon.setVisibility(View.VISIBLE);
        } else {
            holder.downIcon.setVisibility(View.GONE);
        }
        // An ongoing download overrides the arrow and shows the spinner instead.
        if (downloadingItems.containsKey(position)) {
            holder.downIcon.setVisibility(View.GONE);
            holder.loadingView.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tap re-enables the highlight that setSelectionDisabled may have turned off.
                selectionDisabled = false;
                // Tapping the already-selected position 3 or 4 only reports a reselect. It returns
                // without changing selectedBanner or starting a download.
                if (selectedPosition == position && (position == 3 || position == 4)) {
                    if (listener != null) listener.onReselected(item, position);
                    setSelectedPosition(position);
                    return;
                }
                setSelectedPosition(position);
                selectedBanner = item;
                if (ResourceManager.isFileDownloaded("/.newbackgroud/", item.getIcon() + File.separator + item.getNumber() + item.getImgType()) || item.isLocal()) {
                    notifySelected(item, position);
                } else {
                    //开始下载
                    downloadingItems.put(position, true);
                    // A full refresh makes the spinner appear, because bindItem reads
                    // downloadingItems.
                    notifyDataSetChanged();
                    downloadThenSelect(item, position);
                }

            }
        });

        // The selected item shows the check icon and white text unless selection is disabled. The
        // adjust icon appears only when position 3 or 4 is selected.
        if (position == selectedPosition) {
            if (selectionDisabled) {
                holder.selectedIcon.setVisibility(View.INVISIBLE);
                holder.nameText.setTextColor(Color.parseColor("#8f8f8f"));
                holder.setCheckVisible(false);
            } else {
                holder.selectedIcon.setVisibility(View.VISIBLE);
                holder.nameText.setTextColor(Color.parseColor("#ffffff"));
                holder.setCheckVisible(position == 3 || position == 4);
            }
        } else {
            holder.selectedIcon.setVisibility(View.INVISIBLE);
            holder.nameText.setTextColor(Color.parseColor("#8f8f8f"));
            holder.setCheckVisible(false);
        }
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }


    /**
     * Writes the shared static field, so every adapter sees the new color, but only this adapter
     * refreshes position 2.
     */
    public void setCustomColor(String color) {
        this.customColor = color;
        notifyItemChanged(2);
    }

    /**
     * Refreshes everything because the highlight can be on any position.
     */
    public void setSelectionDisabled(boolean disabled) {
        this.selectionDisabled = disabled;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Positions 0 through 7 use one layout and later positions use another. The returned id is
        // also the layout that inflateHolder inflates.
        return position <= 7 ? AppResources.layout.view_list_item : AppResources.layout.view_list_item_down;
    }

}
