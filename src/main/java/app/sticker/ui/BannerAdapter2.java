/*
 * Shows a strip of background banners. Each item is a BgImageRes whose NewBannerBean supplies a
 * pro-lock flag and either a bundled icon resource or an online icon key. Online icons are looked
 * up in OnlineCacheDatabase. On a miss, ResourceDownloader resolves the key and BannerLoadCallback
 * preloads the URI with Glide, stores it on success and refreshes that row, so the next bind loads
 * from the stored URI. selectedId tracks the checked row, and select redraws only the old and new
 * rows.
 */
package app.sticker.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.pattern.BgImageRes;
import nocrop.photoeditor.squarequick.R;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.screen.DensityUtils;
import midatix.github.com.base_libs.bean.NewBannerBean;

import midatix.github.com.base_libs.recycler.OnItemClickListener;
import app.banner.BannerManager;
import midatix.github.com.base_libs.res.BaseRes;
import app.service.OnlineCacheDatabase;
import app.service.UriCallback;
import app.collage.download.ResourceDownloader;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.common.log.LogUtil;

import java.util.List;

public class BannerAdapter2 extends RecyclerView.Adapter<BannerAdapter2.BannerHolder> {

    /**
     * Every element must be a BgImageRes, because onBindViewHolder casts to it.
     */
    private List<? extends BaseRes> banners;

    /**
     * Position of the row that shows the check mark; it starts at 0, so the first banner is
     * checked.
     */
    private Integer selectedId = 0;

    /**
     * Preload size in pixels, 30 dp computed on the first bind; BannerLoadCallback reads it for
     * its Glide override.
     */
    int cachedSize = -1;

    Context context;


    private OnItemClickListener listener;

    public BannerAdapter2(Context context, List<? extends BaseRes> banners) {
        this.context = context;
        this.banners = banners;
    }


    @Override
    public BannerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(R.layout.banner_item, null);

        // Each item is 56 multiplied by AppHelper.density wide and fills the strip's height.
        int width = (int) (AppHelper.density*56.0F);
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        v.setLayoutParams(new RecyclerView.LayoutParams(width, height));

        BannerHolder holder = new BannerHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final BannerHolder holder, final int position) {

        if(cachedSize==-1){
            cachedSize = DensityUtils.dipToPx(context, 30.0F);
            DensityUtils.dipToPx(context, 30.0F);
        }


        final NewBannerBean bean = ((BgImageRes)banners.get(position)).getBanner();

        // The badge is set in both branches because a recycled view may hold another banner's
        // state.
        if (BannerManager.isProLocked(bean)) {
            holder.badge.setVisibility(View.VISIBLE);
        } else {
            holder.badge.setVisibility(View.GONE);
        }

        // A non-zero bundled resource id takes precedence over the online icon.
        if(bean.getBgIcon() != 0) {
            holder.animView.setImageResource(bean.getBgIcon());
        } else {

            OnlineCacheDatabase onlineCacheDatabase = OnlineCacheDatabase.getInstance();
            // The online icon key also serves as the cache key; an empty result means no URI has
            // been stored for it yet.
            String uri = onlineCacheDatabase.getValue(bean.getLayoutBannerOnline());
            if(TextUtils.isEmpty(uri)) {
                // no cached address yet: resolve it, the callback caches it once the image has loaded
                ResourceDownloader downloader = ResourceDownloader.initialize(context);

                // The callback captures this position; once its image preloads, it refreshes this
                // row, which then takes the cached branch below.
                downloader.setResultListener(new BannerLoadCallback(this, bean, position)).resolveAliyunUrl(bean.getLayoutBannerOnline());
            } else {
                LogUtil.log("加载缓存");

                RequestBuilder mRequest = Glide.with(context).load(uri)
                        .centerCrop()
                        .skipMemoryCache(false)
                        .dontAnimate();

                mRequest.into(holder.animView);
            }
        }

        if(position == selectedId) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, taps do nothing and the check mark does not move.
                if(listener!=null){
                    select(position);
                    listener.onItemClick(view, position);
                }
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView reuses a
        // holder only for the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    public void setListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public void select(Integer position){
        // The old value is saved first; both rows are then redrawn so the old check clears and the
        // new one appears, e.g. moving from 0 to 2 notifies rows 0 and 2.
        int original = selectedId;
        selectedId = position;
        notifyItemChanged(original);
        notifyItemChanged(position);
    }

    public void setBanners(List<? extends BaseRes> banners){
        this.banners = banners;
        // After the list is replaced, the check mark moves to index 3 and every row is redrawn.
        this.selectedId = 3;
        notifyDataSetChanged();
    }

    public class BannerHolder extends RecyclerView.ViewHolder {

        LottieAnimationView animView;
        View checkView;

        View badge;

        public BannerHolder(View itemView) {
            super(itemView);

            animView = (LottieAnimationView) itemView.findViewById(R.id.bannerIcon);
            checkView = itemView.findViewById(R.id.bannerCheck);

            badge = itemView.findViewById(R.id.badge);
        }
    }


    /**
     * Receives the URI resolved for one banner and warms Glide's cache with it; adapter, bean and
     * position hold the values captured when the request was made.
     */
    class BannerLoadCallback implements UriCallback {

        BannerAdapter2 adapter;
        NewBannerBean bean;
        int position;

        BannerLoadCallback(BannerAdapter2 adapter, NewBannerBean bean, int position) {
            this.adapter = adapter;
            this.bean = bean;
            this.position = position;

        }

        @Override
        public void onUriReady(String uri) {

            // The cast requires the adapter's context to be an Activity; when that activity is
            // finishing, the result is dropped.
            if (AppHelper.isActivityFinished((Activity) context)) {
                return;
            }

            RequestBuilder mRequest = Glide.with(adapter.context).load(uri)
                    .override(adapter.cachedSize, adapter.cachedSize);

            mRequest.listener(new BannerImageListener(this, uri));
            // preload fetches at cachedSize without a view target, so the row is refreshed only
            // through the listener below.
            mRequest.preload();
        }

        class BannerImageListener implements RequestListener<Drawable> {

            String url;

            BannerLoadCallback callback;

            BannerImageListener(BannerLoadCallback callback, String url) {
                this.callback = callback;
                this.url = url;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                LogUtil.log("缓存成功 "+callback.bean.getLayoutBannerOnline());
                // Stores the URI under the online icon key so later binds skip the resolve step,
                // then redraws the captured row.
                OnlineCacheDatabase.getInstance().saveValue(callback.bean.getLayoutBannerOnline(), url);
                callback.adapter.notifyItemChanged(callback.position);
                // Returning false lets Glide carry on with its normal handling of the loaded
                // resource.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                // On failure nothing is stored and no row is refreshed; the entry keyed by
                // getBannerOnline is removed instead.
                OnlineCacheDatabase.getInstance().deleteByPath(callback.bean.getBannerOnline());
                return false;
            }
        }

    }


}
