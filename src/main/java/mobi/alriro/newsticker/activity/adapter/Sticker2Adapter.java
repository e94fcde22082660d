/*
 * Shows the stickers of one banner in a RecyclerView, with a selection overlay on each item. The
 * constructor builds a BannerStickerList from the banner bean through notifyStickerType.
 * onBindViewHolder reads each StickerRes from that list, picks its bitmap and sets the overlay
 * from the shared click flags in StickerForNewFragment, which are indexed first by stickerIndex
 * and then by position. Taps go to the registered onItemClickListener, which can call setSelected
 * to flip a flag and its overlay. Every holder created is kept so dispose can release its image.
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

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.ViewEffectUtils;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.crop.BitmapScaler;
import midatix.github.com.base_libs.sticker2.StickerRes;

import com.common.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.newsticker.activity.StickerActivity;
import mobi.alriro.newsticker.activity.StickerForNewFragment;
import mobi.alriro.newsticker.source.BannerStickerList;

/**
 * 贴纸的适配器
 */
public class Sticker2Adapter extends RecyclerView.Adapter<Sticker2Adapter.ViewHolder> {
    /**
     * Built only by notifyStickerType when the index is not negative, and null until then;
     * getItemCount and onBindViewHolder both need it.
     */
    private  BannerStickerList bannerStickerList;
    private Context mContext;
    /**
     * A value of 4 selects the wide item layout in onCreateViewHolder, and any other value selects
     * the normal one.
     */
    private int showNumber ;
    private onItemClickListener onItemClickListener;
    private  StickerActivity.StickerType  type;
    private NewBannerBean item;
    /**
     * Every holder made by onCreateViewHolder, in creation order, so that dispose can reach each
     * one's image.
     */
    private List<ViewHolder> holders;
    /**
     * Selects which array in StickerForNewFragment.getClickFlag() holds the selected positions for
     * this banner.
     */
    private int stickerIndex;

    public Sticker2Adapter(Context context, NewBannerBean item, int stickerIndex, int showNumber, StickerActivity.StickerType type) {
        LogUtil.log("type  = "+type);
        this.type=type;
        this.mContext = context;
        this.item=item;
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

    /**
     * Releases the item image of each holder ever created through BitmapScaler; the holders
     * themselves stay in the list.
     */
    public void dispose() {
        for (ViewHolder h : holders) {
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
        // A negative index leaves both stickerIndex and the list unchanged. The list is always
        // rebuilt from the same item bean, so the index only changes which click-flag array the
        // adapter reads.
        if(index>=0){
            if (stickerIndex != index) {
                stickerIndex = index;
            }
            bannerStickerList = new BannerStickerList(mContext, item);

        }
    }



    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }




    /**
     * Flips the flag at getClickFlag().get(stickerIndex)[pos] and shows the overlay for the new
     * value. For the Sticker type, a flag turning true makes the overlay VISIBLE and one turning
     * false makes it GONE; other types always hide it. Any exception, such as a missing array or a
     * pos out of range, is printed, and the flag keeps its value.
     */
    public void setSelected(int stickerIndex, int pos, View selected) {
        if(stickerIndex>=0){
            try {
                boolean b = StickerForNewFragment.getClickFlag().get(stickerIndex)[pos];
                b = !b;

                if (StickerActivity.StickerType.Sticker == type) {
                    if (b) {
                        selected.setVisibility(View.VISIBLE);
                    } else {
                        selected.setVisibility(View.GONE);
                    }
                } else {
                    selected.setVisibility(View.GONE);

                }

                StickerForNewFragment.getClickFlag().get(stickerIndex)[pos] = !StickerForNewFragment.getClickFlag().get(stickerIndex)[pos];
                this.stickerIndex=stickerIndex;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView delete;
        private ImageView item;
        private ImageView selected;


        public ViewHolder(View view) {
            super(view);
            item = (ImageView) view.findViewById(R.id.itemImage);
            selected = (ImageView) view.findViewById(R.id.selectedImage);
            delete = (ImageView) view.findViewById(R.id.deleteImage);



        }

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Each position maps to the same index in the list, and the cast assumes every resource
        // there is a StickerRes.
        StickerRes sticker = (StickerRes) bannerStickerList.getResAt(position);

        try {
            Bitmap bitmap=null;
            // For the banner whose icon is "foto", position 0 shows StickerActivity.DateBitmap and
            // position 1 renders getDayBitmap for StickerActivity.whitchday. Position 2 onward,
            // and every other banner, use getBitmap. A failure here, for example a null icon, is
            // printed and the holder keeps its previous image.
            if(item.getIcon().equals("foto")){
                if(position==0){
                    bitmap= StickerActivity.DateBitmap;
                }else if(position==1){
                    bitmap=sticker.getDayBitmap(StickerActivity.whitchday);
                }else{
                    bitmap=sticker.getBitmap();
                }
            }else{
                bitmap = sticker.getBitmap();
            }
                holder.item.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }



        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay's current visibility goes in the visibility argument. The position is
                // fixed at bind time.
                onItemClickListener.onClick(holder.selected, holder.selected.getVisibility(), position);
            }
        });

        ViewEffectUtils.addClickEffect(holder.item);
        //根据点击标记显示选中状态
        try {
            // Binding only reads the flag. INVISIBLE keeps the overlay's space, unlike the GONE
            // used in setSelected.
            if (StickerForNewFragment.getClickFlag().get(stickerIndex)[position]) {
                holder.selected.setVisibility(View.VISIBLE);
            } else {
                holder.selected.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {


            e.printStackTrace();
        }

    }

    @Override
    public Sticker2Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //加载贴纸的item
        ViewHolder holder;
        if(showNumber == 4){
            holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sticker_item_wide, parent, false));
        }else {
            holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sticker_item, parent, false));
        }
        // Recorded for dispose; holders are never removed from this list.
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
