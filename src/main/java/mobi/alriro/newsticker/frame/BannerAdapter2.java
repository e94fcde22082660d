/*
 * Binds the frame banners, which are FrameBannerItem entries, into 56 dp cells that show an image,
 * a pro badge and a selection mark. The image path is looked up in OnlineCacheDatabase by the
 * banner's online key. On a miss, ResourceDownloader resolves the URL, and BannerLoadCallback with
 * ImageLoadListener preloads it, stores it and calls notifyItemChanged, so the next bind reads the
 * cached path. selectedPosition is shared with FramePanel, which moves it both on banner taps and
 * on pager swipes.
 */
package mobi.alriro.newsticker.frame;

import android.content.Context;
import mobi.alriro.newsticker.R;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.bean.NewBannerBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.banner.BannerManager;
import app.service.OnlineCacheDatabase;
import app.collage.download.ResourceDownloader;
import midatix.github.com.base_libs.recycler.OnItemClickListener;
import midatix.github.com.base_libs.res.BaseRes;

import com.common.log.LogUtil;

import java.util.List;


public class BannerAdapter2 extends RecyclerView.Adapter<BannerAdapter2.BannerViewHolder> {
    Context context;
    /**
     * Elements must be FrameBannerItem, because onBindViewHolder casts each one.
     */
    private List<? extends BaseRes> banners;
    /**
     * Must not be set to null: binding compares it with an int, which unboxes it.
     */
    private Integer selectedPosition = 0;
    private OnItemClickListener listener;

    public BannerAdapter2(Context context, List<? extends BaseRes> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public void onBindViewHolder(final BannerViewHolder holder, final int position) {
        FrameBannerItem item = (FrameBannerItem) banners.get(position);
        NewBannerBean banner = item.getBanner();
        String path = OnlineCacheDatabase.getInstance().getValue(banner.getLayoutBannerOnline());
        // On a miss the holder's image is not set in this bind; the download callback later
        // triggers a rebind of this same position.
        if ( TextUtils.isEmpty(path)) {
            ResourceDownloader.initialize(context)
                    .setResultListener(new BannerLoadCallback(this, banner, position))
                    .resolveAliyunUrl(banner.getLayoutBannerOnline());
        } else {
            LogUtil.log("加载缓存！");
            RequestBuilder<Drawable> request = Glide.with(context)
                    .load(path)
                    .centerCrop()
                    .dontAnimate();
            request.into(holder.image);
        }

        // Both branches set the badge and the mark, so a rebound holder never keeps the state of
        // an earlier bind.
        if (BannerManager.isProLocked(banner)){
            holder.badge.setVisibility(View.VISIBLE);

        }else {
            holder.badge.setVisibility(View.GONE);
        }
            if(position==selectedPosition){
                holder.selectedMark.setVisibility(View.VISIBLE);
            }else {
                holder.selectedMark.setVisibility(View.GONE);

            }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing until setListener has been called. After that, the selection
                // moves before the listener runs, and the full refresh redraws every cell.
                if (listener != null) {
                    setSelectedPosition(position);
                    listener.onItemClick(v, position);
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.frame_banner_item, null);

        RecyclerView.LayoutParams lp = new
                RecyclerView.LayoutParams((int) (AppHelper.density * 56), ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);

        return new BannerViewHolder(view);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Notifies the old and new positions so those two cells rebind; selecting the same position
     * notifies it twice.
     */
    public void setSelectedPosition(Integer selectedPosition){
        int offPos=this.selectedPosition;
        this.selectedPosition=selectedPosition;
        notifyItemChanged(offPos);
        notifyItemChanged(this.selectedPosition);

    }


    @Override
    public int getItemCount() {
        if (banners == null) {
            return 0;
        }
        return banners.size();
    }

    /**
     * Returning the position gives every item its own view type, so RecyclerView only reuses a
     * holder for the same position.
     */
    @Override
    public int getItemViewType(int position) {


        return position;

    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        View selectedMark;
        View badge;

        public BannerViewHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.banner_icon);
            this.selectedMark = (View) itemView.findViewById(R.id.banner_select);
            this.badge = (View) itemView.findViewById(R.id.banner_pro);
        }
    }

}
