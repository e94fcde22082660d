/*
 * Shows the history stickers in a RecyclerView with a selection overlay on each item.
 * notifyStickerType builds the list from a banner bean whose icon is "history" and makes sure the
 * static HistoryStickerFragment.flags array exists. Binds read each sticker's icon bitmap and its
 * flag, and setSelected flips a flag and its overlay. Taps are passed to the registered listener
 * with the overlay view, its visibility and the position, and every holder created is kept so
 * dispose can release its image.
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

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.newsticker.source.BannerStickerList;
import mobi.alriro.newsticker.fragment.HistoryStickerFragment;

/**
 * 贴纸的适配器
 */
public class StickerHistoryAdapter extends RecyclerView.Adapter<StickerHistoryAdapter.ViewHolder> {
    private  BannerStickerList bannerStickerList;
    private Context mContext;
    private int showNumber ;
    private onItemClickListener onItemClickListener;
    /**
     * Every holder ever created, kept for dispose.
     */
    private List<StickerHistoryAdapter.ViewHolder> holders;
    /**
     * Only its sign is checked before it is stored; the flag array is the same static array
     * whatever the index.
     */
    private int stickerIndex;
    /**
     * The history list is built at once. A negative stickerIndex leaves bannerStickerList null.
     */
    public StickerHistoryAdapter(Context context,  int stickerIndex, int showNumber){
        this.mContext = context;
        this.showNumber=showNumber;

        holders = new ArrayList<>();
        this.stickerIndex = stickerIndex;
        notifyStickerType(stickerIndex);

    }



    public static int[] getImageWidthHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        /**
         * 最关键在此，把options.inJustDecodeBounds = true;
         * 这里再decodeFile()，返回的bitmap为空，但此时调用options.outHeight时，已经包含了图片的高了
         */
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options); // 此时返回的bitmap为null
        /**
         *options.outHeight为原始图片的高
         */
        return new int[]{options.outWidth, options.outHeight};
    }

    public void dispose() {
        for (StickerHistoryAdapter.ViewHolder h : holders) {
            BitmapScaler.releaseImage(h.item);
        }
    }

    @Override
    public int getItemCount() {
        return bannerStickerList.getCount();
    }

    public BannerStickerList getBannerStickerList() {
        if (bannerStickerList != null) {
            return bannerStickerList;
        }
        return null;
    }

    //刷新资源
    public void notifyStickerType(int index) {
         // The index only gates the rebuild, and each rebuild asks BannerStickerList for the same
         // "history" bean.
         if(index>=0){
             if (stickerIndex != index) {
                 stickerIndex = index;
             }
             NewBannerBean history = new NewBannerBean();
             history.setIcon("history");
             bannerStickerList = new BannerStickerList(mContext, history);

         }
         // flags is shared static state. It is created only while null, with one entry per history
         // item at that moment, and later calls keep the existing array.
         if(HistoryStickerFragment.flags==null){
             HistoryStickerFragment.flags = new boolean[bannerStickerList.getCount()];
         }
    }



    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }




    /**
     * Reads the flag before toggling it: false shows the overlay, true hides it with GONE, and
     * then the flag flips. Nothing here catches errors, so pos must lie within flags.
     */
    public void setSelected(int stickerIndex, int pos, View selected) {
       if(stickerIndex>=0){
           if (!HistoryStickerFragment.flags[pos]) {
               selected.setVisibility(View.VISIBLE);
           } else {
               selected.setVisibility(View.GONE);
           }
           HistoryStickerFragment.flags[pos] = !HistoryStickerFragment.flags[pos];
           this.stickerIndex=stickerIndex;

       }

    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView delete;
        private ImageView item;
        private ImageView selected;
        private RelativeLayout progressRl,showRl;


        public ViewHolder(View view) {
            super(view);
            item = (ImageView) view.findViewById(R.id.itemImage);
            selected = (ImageView) view.findViewById(R.id.selectedImage);
            delete = (ImageView) view.findViewById(R.id.deleteImage);
            progressRl = (RelativeLayout) view.findViewById(R.id.progressLayout);
            showRl = (RelativeLayout) view.findViewById(R.id.showLayout);

        }

    }

    @Override
    public void onBindViewHolder(final StickerHistoryAdapter.ViewHolder holder, final int position) {

        // The cast assumes each resource in the history list is a StickerRes.
        StickerRes sticker = (StickerRes) bannerStickerList.getResAt(position);

        try {
            // History items show the sticker's icon bitmap. A failure is printed, and the holder
            // keeps its previous image.
            Bitmap bitmap = sticker.getIconBitmap();
            holder.item.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }


        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so it must be set before the first
                // tap. The position is the one captured at bind time.
                onItemClickListener.onClick(holder.selected, holder.selected.getVisibility(), position);
            }
        });

        ViewEffectUtils.addClickEffect(holder.item);
        //根据点击标记显示选中状态
        try {
            // Only reads the flag. INVISIBLE keeps the overlay's space, while setSelected uses
            // GONE. A position past the array's end is printed and leaves the overlay as it was.
            if (HistoryStickerFragment.flags[position]) {
                holder.selected.setVisibility(View.VISIBLE);
            } else {
                holder.selected.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public StickerHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       // Always uses the wide layout, whereas Sticker2Adapter picks it by showNumber.
       StickerHistoryAdapter.ViewHolder holder = new StickerHistoryAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sticker_item_wide, parent, false));
       holders.add(holder);
       return holder;

    }



    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface onItemClickListener {
        public void onClick(View v, int visibility, int position);
    }
}
