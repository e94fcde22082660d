/*
 * Shows online stickers in a RecyclerView, drawing each sticker's icon when its file is on disk
 * and otherwise starting a download and rebinding that row when the download finishes. The
 * constructor and notifyData both call notifyStickerType, which builds the BannerStickerList that
 * getItemCount and onBindViewHolder read. Selection lives in the static
 * OnlineStickerFragment.selectedStates array, which is shared with that fragment. setSelected
 * flips an entry and its overlay, and every bind redraws the overlay from that array. Each holder
 * that is created is kept, so dispose can release the holders' images.
 */
package mobi.alriro.newsticker.activity.adapter;

import android.content.Context;
import mobi.alriro.newsticker.R;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.ViewEffectUtils;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.crop.BitmapScaler;
import midatix.github.com.base_libs.sticker2.StickerRes;
import app.service.DownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.newsticker.source.BannerStickerList;
import mobi.alriro.newsticker.stickerpanel.OnlineStickerFragment;
import app.collage.download.ResourceDownloader;

public class StickerOnlineAdapter extends RecyclerView.Adapter<StickerOnlineAdapter.ViewHolder> {

    private Context mContext;
    private int showNumber;
    /**
     * Holds each holder made by onCreateViewHolder so that dispose can reach it. Nothing removes
     * entries, so the list only grows as RecyclerView creates holders.
     */
    private List<StickerOnlineAdapter.ViewHolder> holders;

    private BannerStickerList bannerStickerList;

    /**
     * Holds the last sticker type passed in, and notifyData rebuilds the list from this value.
     */
    private int stickerIndex;

    public StickerOnlineAdapter(Context context, int stickerType, int showNumber) {
        mContext = context;
        this.showNumber = showNumber;
        holders = new ArrayList<>();
        stickerIndex = stickerType;
        notifyStickerType(stickerIndex);
    }

    /**
     * Reads only the image bounds because inJustDecodeBounds is set, so no pixel memory is
     * allocated. The result is {width, height} taken from the decoder's out fields.
     */
    public static int[] getImageWidthHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        return new int[]{options.outWidth, options.outHeight};
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView item,
                selected, delete;
        private RelativeLayout progressRl;
        private RelativeLayout showRl;

        public ViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.img_item);
            selected = itemView.findViewById(R.id.img_selected);
            delete = itemView.findViewById(R.id.img_delete);
            progressRl = itemView.findViewById(R.id.progress_rl);
            showRl = itemView.findViewById(R.id.show_rl);
        }

    }

    /**
     * Releases the bitmap in each holder's main image view. Overlay and delete views are not
     * touched.
     */
    public void dispose() {
        for (StickerOnlineAdapter.ViewHolder holder : holders) {
            BitmapScaler.releaseImage(holder.item);
        }
    }

    @Override
    public int getItemCount() {
        // Requires bannerStickerList to exist. It is built only when notifyStickerType gets a
        // type of 0 or more.
        return bannerStickerList.getCount();
    }

    public BannerStickerList getBannerStickerList() {
        if (bannerStickerList != null) {
            return bannerStickerList;
        }
        return null;
    }

    public void notifyData() {
        notifyStickerType(stickerIndex);
        notifyDataSetChanged();
    }

    /**
     * Any type of 0 or more builds a fresh list from a NewBannerBean whose icon is "online". The
     * type value itself only updates stickerIndex. The shared selection array is sized to the list
     * count only while it is still null, so later rebuilds keep the earlier selections and the
     * earlier size.
     */
    public void notifyStickerType(int stickerType) {
        if (stickerType >= 0) {
            if (stickerIndex != stickerType) {
                stickerIndex = stickerType;
            }
            NewBannerBean bean = new NewBannerBean();
            bean.setIcon("online");
            bannerStickerList = new BannerStickerList(mContext, bean);
        }
        if (OnlineStickerFragment.selectedStates == null) {
            OnlineStickerFragment.selectedStates = new boolean[bannerStickerList.getCount()];
        }
    }

    private onItemClickListener onItemClickListener;

    public void setOnItemClickListener(StickerOnlineAdapter.onItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Visibility is chosen from the state before the flip. An entry that was false shows the
     * overlay and becomes true, which matches onBindViewHolder drawing true as visible. A pos
     * outside the array throws inside the try, is printed, and leaves everything unchanged. A
     * negative type does nothing.
     */
    public void setSelected(int stickerType, int pos, View selected) {
        if (stickerType >= 0) {
            try {
                if (!OnlineStickerFragment.selectedStates[pos]) {
                    selected.setVisibility(View.VISIBLE);
                } else {
                    selected.setVisibility(View.GONE);
                }
                // toggle the shared selection state of this item
                OnlineStickerFragment.selectedStates[pos] = !OnlineStickerFragment.selectedStates[pos];
                stickerIndex = stickerType;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBindViewHolder(final StickerOnlineAdapter.ViewHolder holder, final int position) {
        // The cast relies on each resource in the list being a StickerRes.
        final StickerRes stickerItem = (StickerRes) bannerStickerList.getResAt(position);
        String path = stickerItem.getImageFileName();
        // The row starts in the loading state, and the branch below switches it to the image when
        // the file already exists.
        holder.progressRl.setVisibility(View.VISIBLE);
        holder.showRl.setVisibility(View.GONE);
        File file = new File(path);
        if (file.exists()) {
            Bitmap bitmap = stickerItem.getIconBitmap();
            holder.progressRl.setVisibility(View.GONE);
            holder.showRl.setVisibility(View.VISIBLE);
            holder.item.setImageBitmap(bitmap);
            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the listener the overlay view and its current visibility, so the
                    // listener can tell a select from a deselect at this position.
                    onItemClickListener.onClick(holder.selected, holder.selected.getVisibility(), position);
                }
            });
        } else {
            holder.progressRl.setVisibility(View.VISIBLE);
            holder.showRl.setVisibility(View.GONE);
            ResourceDownloader manager = ResourceDownloader.initialize(mContext);
            manager.setProgressListener(new DownloadListener() {
                @Override
                public void onPaused() {

                }

                @Override
                public void onDownloadError() {

                }

                @Override
                public void onDownloadProgress(int type, int progress) {

                }

                @Override
                public void onDownloadFailure() {

                }

                @Override
                public void onDownloaded() {
                    // Rebinding this position runs the file check again, and this time it finds
                    // the downloaded file and shows the icon.
                    notifyItemChanged(position);
                }
            }).downloadOnlineSticker(stickerItem.getName());

        }
        ViewEffectUtils.addClickEffect(holder.item);
        // Redraws the overlay from the shared array on every bind, because a recycled holder still
        // carries the previous item's visibility. A position past the end of the array is caught
        // and printed.
        try {
            if (OnlineStickerFragment.selectedStates[position]) {
                holder.selected.setVisibility(View.VISIBLE);
            } else {
                holder.selected.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public StickerOnlineAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // Inflates with the parent's layout params but does not attach, because RecyclerView adds
        // the view itself.
        View view = layoutInflater.inflate(R.layout.item_online_sticker, parent,
                false);
        StickerOnlineAdapter.ViewHolder myHolder = new StickerOnlineAdapter.ViewHolder(view);
        holders.add(myHolder);
        return myHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface onItemClickListener {
        void onClick(View view, int visibility, int position);
    }

}
