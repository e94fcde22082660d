/*
 * Binds the thumbnail strip: each row shows a sticker's icon, a pro-lock mark and a selection
 * mark, and reports taps to one listener. An icon comes either from a bundled resource or from an
 * online address cached in OnlineCacheDatabase. An address not yet cached is resolved through
 * ResourceDownloader with a ThumbLoadCallback, whose Glide listener stores the result and calls
 * notifyItemChanged, so the row binds again and loads from the cache. selectedPosition decides
 * which row is marked and which tap is ignored.
 */
package mobi.alriro.module_bgview.newbgview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.bean.NewBannerBean;

import app.background.BgItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import lib.bgview.res.R;
import com.common.log.LogUtil;
import midatix.github.com.base_libs.res.BaseImageRes;
import midatix.github.com.base_libs.recycler.OnItemClickListener;
import app.banner.BannerManager;
import app.service.OnlineCacheDatabase;
import app.service.UriCallback;
import app.collage.download.ResourceDownloader;

import java.util.List;

public class BgThumbAdapter extends RecyclerView.Adapter<BgThumbAdapter.ThumbViewHolder> {
    Context context;
    private List<BaseImageRes> items = null;
    /**
     * Row that carries the selection mark; it starts at 1, the pager's first page, and is compared
     * with int positions by value.
     */
    private Integer selectedPosition = 1;
    private OnItemClickListener itemClickListener;

    public BgThumbAdapter(Context context, List<BaseImageRes> items) {
        this.context = context;
        this.items = items;
    }

    public class ThumbViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbImage;
        View selectedMark;
        ImageView proMark;

        public ThumbViewHolder(View itemView) {
            super(itemView);
            thumbImage = (ImageView) itemView.findViewById(R.id.iv_bg_thumb_icon);
            selectedMark = itemView.findViewById(R.id.bg_thumb_mark);
            proMark = (ImageView) itemView.findViewById(R.id.iv_shuprobt2);
        }
    }

    /**
     * Thumbnail edge in pixels, 30 dp, worked out on the first bind from AppHelper.density (90 at
     * density 3) and -1 before that. ThumbLoadCallback uses it to size its download.
     */
    int itemSize = -1;

    @Override
    public void onBindViewHolder(final ThumbViewHolder holder, final int position) {
        if (itemSize == -1) {
            itemSize = (int) (AppHelper.density * 30);
        }
        NewBannerBean bean = (((BgItem) items.get(position)).getBannerBean());
        if (BannerManager.isProLocked(bean)) {
            holder.proMark.setVisibility(View.VISIBLE);
        } else {
            holder.proMark.setVisibility(View.GONE);
        }
        // A non-zero bundled icon takes priority. Otherwise the cache value for the layout banner
        // path decides between resolving the address and loading it.
        if (bean.getBgIcon() != 0) {
            holder.thumbImage.setImageResource(bean.getBgIcon());
        } else {
            String value = OnlineCacheDatabase.getInstance().getValue(bean.getLayoutBannerOnline());
            if (TextUtils.isEmpty(value)) {
                // not cached yet: resolve the online address first
                UriCallback callback = new ThumbLoadCallback(this, bean, position);
                ResourceDownloader.initialize(context).setResultListener(callback).resolveAliyunUrl(bean.getLayoutBannerOnline());
            } else {
                LogUtil.log("加载缓存");
                // The cached address is loaded centre-cropped and without an animation.
                RequestBuilder request = (RequestBuilder) Glide.with(context).load(value).centerCrop();
                ((RequestBuilder) request.dontAnimate()).into(holder.thumbImage);
            }
        }
        // For color and brush items the bundled icon is set again, whichever branch ran above.
        if (bean.getIcon().equals("color")) {
            holder.thumbImage.setImageResource(bean.getBgIcon());
        } else {
            if (bean.getIcon().equals("brush")) {
                holder.thumbImage.setImageResource(bean.getBgIcon());
            }
        }

        // INVISIBLE rather than GONE keeps each row's layout the same, marked or not.
        if (position == selectedPosition) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A tap on the row already marked does nothing; position is the value captured
                // when the row was bound.
                if (itemClickListener != null && selectedPosition != position) {
                    itemClickListener.onItemClick(view, position);

                }
            }
        });
    }

    @Override
    public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bgthumb_layout, parent, false);
        return new ThumbViewHolder(view);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Rebinds both the old and the new row so the mark moves; going from 1 to 4 redraws rows 1 and
     * 4.
     */
    public void setSelectedPosition(Integer selectedPosition) {
        int oldPos = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(oldPos);
        notifyItemChanged(this.selectedPosition);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the list and marks row 3 before a full rebind.
     */
    public void setItems(List<BaseImageRes> items) {
        this.items = items;
        selectedPosition = 3;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
