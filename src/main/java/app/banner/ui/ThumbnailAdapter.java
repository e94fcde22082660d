/*
 * Binds a horizontal list of background groups, each a BgItem wrapping a NewBannerBean, and
 * decides what a tap on a group does. Much of the look depends on the row index: the layout for
 * rows 0 to 7, collapsed rows, the color bar on rows 0 and 1, the lock on row 7, the eyedropper
 * strip on row 2 and the check mark on rows 3 and 4. A tap does one of four things: it re-reports
 * a selected row 3 or 4, opens the pro screen, reports a background already present, or starts a
 * download whose callbacks clear the in-progress mark and report through notifyDownloaded.
 * downloadingPositions, selectedBean and eyedropperIconColor are static, so every instance shares
 * them.
 */
package app.banner.ui;

import nocrop.photoeditor.squarequick.R;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.Utils.AppHelper;
import app.banner.BannerManager;
import app.service.DownloadListener;
import app.collage.download.DownloadManager;
import app.collage.download.ResourceDownloader;
import midatix.github.com.base_libs.res.BaseImageRes;
import com.common.log.LogUtil;
import app.background.BgItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder> {
    private Context context;
    private List<BaseImageRes> items;
    private ItemListener itemListener;
    private boolean forceHideSelect = false;
    /**
     * Starts at 3, so row 3 shows as selected before any tap.
     */
    private int selectedPosition = 3;
    /**
     * Used as the top strip's background color on every row except 2.
     */
    private String defaultTextColor = "#282828";
    public static String eyedropperIconColor;
    private boolean hideSelect;
    private boolean useEyedropper;

    public ThumbnailAdapter(Context context, List<BaseImageRes> items, boolean hideSelect, boolean useEyedropper) {
        this.context = context;
        this.items = items;
        LogUtil.log("items " + items.size());
        // hideSelect collapses slot 5 and useEyedropper collapses slot 2 (see onBindViewHolder).
        this.hideSelect = hideSelect;
        this.useEyedropper = useEyedropper;
        holders = new ArrayList<>();

    }

    @Override
    public int getItemViewType(int position) {
        // The returned value is a layout id, which onCreateViewHolder inflates directly. Rows 0 to
        // 7 get the thumbnail layout and later rows the image layout.
        if (position <= 7 ) {
            return R.layout.bg_item_thumb;
        }
        return R.layout.bg_item_image;
    }

    @Override
    public void onBindViewHolder(ThumbnailHolder holder, int position) {
        boolean collapsed = (hideSelect && position == 5)
                || (useEyedropper && position == 2);

        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();

        if (collapsed) {
            lp.width = 0;//隐藏的项宽度为0
        } else {
            // Non-collapsed rows get fresh params rather than the old ones, so a recycled holder
            // that was collapsed at width 0 regains its width.
            lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
        }

        holder.itemView.setLayoutParams(lp);
        // Row 0 gets a white color bar, row 1 a black one, and every other row none.
        if (position == 0) {
            holder.setColorBarState(1);
        } else if (position == 1) {
            holder.setColorBarState(2);
        } else {
            holder.setColorBarState(0);
        }
        holder.setLockVisible(position == 7);
        holder.setTopColor(position == 2 ? eyedropperIconColor : defaultTextColor);
        BgItem item = (BgItem) items.get(position);
        NewBannerBean bean = item.getBannerBean();
        holder.nameText.setText(bean.getItemName());
        Glide.with(context).load(assetPrefix + "bg/icon/" + bean.getIcon() + ".webp").diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);//显示图片

        // Both marks are reset before deciding, since a recycled holder may carry them from
        // another row.
        holder.downloadedMark.setVisibility(View.GONE);
        holder.downloadIcon.setVisibility(View.GONE);
        // The file is looked up under the background folder at icon, separator, number and image
        // type joined, so icon "wood", number 2 and type ".jpg" give wood/2.jpg.
        boolean isDownloaded = DownloadManager.fileExists(
                "/.newbackgroud/",
                bean.getIcon()
                        + File.separator +
                        bean.getNumber()
                        + bean.getImgType());
        if (isDownloaded || bean.isLocal()) {
            holder.downloadIcon.setVisibility(View.GONE);
        } else {
            holder.downloadIcon.setVisibility(View.VISIBLE);
        }
        // A row in downloadingPositions overrides the check above: the download icon is hidden and
        // the progress view shown.
        if (downloadingPositions.containsKey(position)) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.downloadedMark.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tap ends the forced hiding of the selected mark.
                forceHideSelect = false;
                // onItemClicked is sent only from here, when the already selected row 3 or 4 is
                // tapped again. Taps on any other row, or a first tap on 3 or 4, reach the
                // listener only through onItemDownloaded, once their file is present.
                if (selectedPosition == position && (position == 3 || position == 4)) {
                    if (itemListener != null)
                        itemListener.onItemClicked(bean, position);
                    setSelectedPosition(position);
                    return;
                }
                // A pro group that is not bought opens the pro screen instead (BannerManager's pro lock).
                if (BannerManager.isProLocked(bean)) {
                    AppHelper.openBuyPro((Activity) context);
                    return;
                }
                // The mark moves before the file check, so it shows on the tapped row even while
                // the download runs.
                setSelectedPosition(position);
                // notifyDownloaded compares against this bean, so a download that finishes after
                // the user has tapped another group reports nothing.
                selectedBean = bean;//手动选择的
                boolean downloaded = DownloadManager.fileExists(
                        "/.newbackgroud/",
                        bean.getIcon()
                                + File.separator +
                                bean.getNumber()
                                + bean.getImgType());
                if (downloaded || bean.isLocal()) {
                    notifyDownloaded(bean, position);
                    return;
                }
                downloadingPositions.put(position, true);
                // A full refresh shows the progress view on this row before the download starts.
                notifyDataSetChanged();
                startDownload(bean, position);
            }
        });
        if (position == selectedPosition) {
            if (forceHideSelect) {
                holder.selectedMark.setVisibility(View.INVISIBLE);
                holder.nameText.setTextColor(Color.parseColor("#8f8f8f"));
                holder.setCheckVisible(false);
            } else {
                holder.selectedMark.setVisibility(View.VISIBLE);
                holder.nameText.setTextColor(Color.parseColor("#ffffff"));
                holder.setCheckVisible((position == 3) || (position == 4));
            }
        } else {
            holder.selectedMark.setVisibility(View.INVISIBLE);
            holder.nameText.setTextColor(Color.parseColor("#8f8f8f"));
            holder.setCheckVisible(false);
        }
    }

    private void startDownload(NewBannerBean bean, int position) {
        // With neither backend enabled, no download starts; a toast is shown and the slot's
        // in-progress entry is cleared.
        boolean isDownloadable = ResourceDownloader.useFirebase || ResourceDownloader.useAliyun;
        if (!isDownloadable) {
            Toast.makeText(context, R.string.download_unavailable, Toast.LENGTH_SHORT).show();
            downloadingPositions.remove(position);
            notifyDataSetChanged();
            return;
        }
        // Each call builds its own downloader and listener, and the callbacks keep this bean and
        // position.
        ResourceDownloader downloader = ResourceDownloader.initialize(context).setProgressListener(new DownloadListener() {
            @Override
            public void onDownloaded() {
                // A successful download, an error or a failure clears the slot's in-progress
                // entry. Progress and pause callbacks leave it set.
                notifyDownloaded(bean, position);
                // The in-progress entry is cleared only after the listener has been told.
                downloadingPositions.remove(position);
                notifyDataSetChanged();
            }

            @Override
            public void onDownloadError() {
                downloadingPositions.remove(position);
                notifyDataSetChanged();
            }

            @Override
            public void onDownloadProgress(int percent, int totalSize) {
            }

            @Override
            public void onPaused() {
            }

            @Override
            public void onDownloadFailure() {
                downloadingPositions.remove(position);
                notifyDataSetChanged();
            }
        });
        downloader.downloadBackground(bean, context, true);
    }

    /**
     * Matches by icon name only. If the user taps group A, then group B before A finishes, A's
     * later completion finds B's icon in selectedBean and reports nothing. The bean reported is
     * selectedBean, which carries the same icon.
     */
    private void notifyDownloaded(NewBannerBean bean, int position) {
        if (bean.getIcon().equals(selectedBean.getIcon())) {
            if (itemListener != null)
                itemListener.onItemDownloaded(selectedBean, position);//回调监听方法
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(context).inflate(viewType, parent, false);

        ThumbnailHolder holder = new ThumbnailHolder(layoutView);
        holders.add(holder);
        return holder;
    }

    /**
     * Keyed by adapter position with the value always true, so only presence matters. Being
     * static, entries outlive an adapter, and a new one built by BackgroundPickerView.loadItems
     * sees them too.
     */
    public static HashMap<Integer, Boolean> downloadingPositions = new HashMap<>();

    public class ThumbnailHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView nameText;

        public ImageView selectedMark;
        private View container;
        private ViewGroup root;
        private ImageView downloadIcon;
        private View downloadedMark;
        private View lockMark;
        private ImageView checkIcon;
        private View colorBar;


        public ThumbnailHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            // The top strip whose color setTopColor sets.
            container = itemView.findViewById(R.id.top_color);
            selectedMark = (ImageView) itemView.findViewById(R.id.selected_mark);
            nameText = (TextView) itemView.findViewById(R.id.name_text);
            root = (ViewGroup) itemView.findViewById(R.id.root);
            downloadIcon = (ImageView) itemView.findViewById(R.id.download_icon);
            // Shown while a download runs, per onBindViewHolder.
            downloadedMark = itemView.findViewById(R.id.download_progress);
            lockMark = itemView.findViewById(R.id.lock_mark);
            colorBar = itemView.findViewById(R.id.color_bar);
            checkIcon = (ImageView) itemView.findViewById(R.id.check_icon);
        }

        public void setTopColor(String colorString) {
            container.setBackgroundColor(Color.parseColor(colorString));
        }

        public void setColorBarState(int colorBarState) {
            switch (colorBarState) {
                case 0:
                    colorBar.setVisibility(View.GONE);
                    break;
                case 1:
                    colorBar.setBackgroundColor(Color.WHITE);
                    colorBar.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    colorBar.setBackgroundColor(Color.BLACK);
                    // Values other than 0, 1 and 2 leave the bar as it was.
                    colorBar.setVisibility(View.VISIBLE);
            }
        }

        /**
         * INVISIBLE keeps the icon's space, unlike the lock, which uses GONE.
         */
        public void setCheckVisible(boolean visible) {
            checkIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        public void setLockVisible(boolean visible) {
            lockMark.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

    }

    public interface ItemListener {
        void onItemClicked(NewBannerBean bean, int position);

        void onItemDownloaded(NewBannerBean bean, int position);
    }


    /**
     * Set on each tap that passes the pro check, and read by notifyDownloaded to decide whether a
     * finished download is reported.
     */
    public static NewBannerBean selectedBean;

    /**
     * Hides the mark on the selected row and grays its name until the next tap clears it.
     */
    public void setForceHiddenSelect(boolean force) {
        forceHideSelect = force;
        notifyDataSetChanged();
    }

    /**
     * Prefix for the Glide icon URL built in onBindViewHolder.
     */
    String assetPrefix = "file:///android_asset/";//默认使用asset中的资源
    private List<ThumbnailHolder> holders;

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Rebinds the new row, then the old one; the same index is simply rebound twice.
     */
    public void setSelectedPosition(int position) {
        int p = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(position);
        notifyItemChanged(p);
    }

    public void setImageUri(Uri uri) {
        notifyItemChanged(4);
    }

    /**
     * Stored statically and applied by rebinding row 2, whose top strip takes this color.
     */
    public void setEyeDropperIconColor(String color) {
        ThumbnailAdapter.eyedropperIconColor = color;
        notifyItemChanged(2);
    }
}
