/*
 * Binds banner images into a RecyclerView, one item per entry of paths, loading each from the
 * address stored in OnlineCacheDatabase under urls.get(position). When nothing is stored, binding
 * resolves the address through ResourceDownloader and preloads it with Glide. On success it saves
 * the address and calls notifyItemChanged, so the next bind takes the cached branch and shows the
 * image with rounded corners. Cached loads count distinct loaded positions and report total and
 * loaded counts to the listener. A failed load in either branch deletes the stored entry, so a
 * later bind resolves it again. Each bound holder is kept by position so recycleImages can release
 * its image.
 */
package com.example.module_shop.shop.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.crop.BitmapScaler;
import midatix.github.com.base_libs.bean.NewBannerBean;

import nocrop.photoeditor.squarequick.R;
import app.service.OnlineCacheDatabase;
import app.service.UriCallback;
import app.collage.download.ResourceDownloader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import com.common.log.LogUtil;

import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.ViewHoler> {
    Context context;
    private List<String> paths;
    List<String> urls;
    private RequestOptions requestOptions;
    /**
     * Last holder bound at each position, sized once from paths in the constructor and read by
     * recycleImages.
     */
    private ViewHoler[] holders;
    private int loadedCount;
    /**
     * Marks positions already counted in loadedCount.
     */
    private boolean[] loadedPositions;
    /**
     * A color string for Color.parseColor, applied to each image view only when it is non-empty.
     */
    private String backgroundColor;
    private onItemClickListener listener;
    /**
     * Consulted only when binding position 0, to choose whether centerCrop is applied.
     */
    private NewBannerBean bannerBean;
    /**
     * urls must have at least as many entries as paths, because binding indexes urls by positions
     * up to paths.size() - 1.
     */
    public BannerAdapter(Context context,List<String> paths,List<String> urls,String backgroundColor,NewBannerBean bannerBean){
        this.context=context;
        this.paths=paths;
        this.urls=urls;
        this.backgroundColor=backgroundColor;
        this.bannerBean=bannerBean;
        int screenWidth=context.getResources().getDisplayMetrics().widthPixels;
        // The corner radius dimension is truncated to whole pixels for RoundedCorners. These
        // options are applied only on the cached-address branch of onBindViewHolder.
        if(requestOptions==null){
            float corner=context.getResources().getDimension(R.dimen.banner_corner_radius);
            requestOptions=RequestOptions.bitmapTransform(new RoundedCorners((int)corner));
        }
        holders=new ViewHoler[paths.size()];
        loadedPositions=new boolean[paths.size()];

    }
    @Override
    public void onBindViewHolder(final ViewHoler holder, final int position) {
        if(holder==null){
            return;
        }
        String configUrl=null;
        if(!TextUtils.isEmpty(backgroundColor)){
            holder.imageView.setBackgroundColor(Color.parseColor(backgroundColor));
        }
            // The urls entry serves as the key for the stored address.
            configUrl= OnlineCacheDatabase.getInstance().getValue(urls.get(position));
            if(TextUtils.isEmpty(configUrl)){
                // not cached yet: resolve the address, preload it and remember it for the next bind
                ResourceDownloader.initialize(context).setResultListener(new UriCallback() {
                    @Override
                    public void onUriReady(final String uri) {
                        // context is cast to Activity, so the adapter needs an Activity context.
                        // If the screen has already finished when the address arrives, nothing is
                        // loaded or saved.
                        if(AppHelper.isActivityFinished((Activity)context)){
                            return;
                        }
                        RequestBuilder<Drawable> request=Glide.with(context).load(uri);
                        request.listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                OnlineCacheDatabase.getInstance().deleteByPath(urls.get(position));
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                LogUtil.log("缓存成功");
                                // The preload itself displays nothing; saving the address and then
                                // calling notifyItemChanged triggers a rebind, which finds the
                                // address and loads it into the view.
                                OnlineCacheDatabase.getInstance().saveValue(urls.get(position), uri);
                                notifyItemChanged(position);
                                return false;
                            }
                        });

                        request.preload();
                    }
                }).resolveShopUrl(urls.get(position));
            }else {
                LogUtil.log("加载缓存");
                // Only this branch applies requestOptions, so only images loaded from a stored
                // address get rounded corners.
                RequestBuilder<Drawable> request=Glide.with(context).load(configUrl).apply(requestOptions);
                request.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        OnlineCacheDatabase.getInstance().deleteByPath(urls.get(position));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        // Each position is counted once, so rebinding it does not raise the count.
                        if(!loadedPositions[position]){
                            loadedPositions[position]=true;
                            loadedCount++;
                        }
                        // The listener receives the total banner count and the distinct positions
                        // loaded so far; for example, with 3 banners of which 2 have loaded it
                        // gets (3, 2).
                        if(listener!=null){
                            listener.onImageLoaded(paths.size(),loadedCount);
                        }
                        return false;
                    }
                });
                // some first banners are loaded without centerCrop
                if (position == 0) {
                    // Because && binds tighter than ||, "hometime", "xmas2" and "xmas3" skip
                    // centerCrop only in the "sticker" group. Icons containing "cartoon",
                    // "brush_shinyneon" or "emoji_party" skip it in any group.
                    if((bannerBean.getIcon().contains("hometime") &&bannerBean.getGroup().equals("sticker") ||bannerBean.getIcon().contains("cartoon")||(bannerBean.getIcon().equals("xmas2")&&bannerBean.getGroup().equals("sticker"))||(bannerBean.getIcon().equals("xmas3")&&bannerBean.getGroup().equals("sticker"))||bannerBean.getIcon().contains("brush_shinyneon")||bannerBean.getIcon().contains("emoji_party"))) {
                        request.skipMemoryCache(false).dontAnimate().into(holder.imageView);
                    }else {
                        request.centerCrop().skipMemoryCache(false).dontAnimate().into(holder.imageView);
                    }
                } else {
                    request.centerCrop().skipMemoryCache(false).dontAnimate().into(holder.imageView);
                }
            }

        // The holder is recorded on both branches, replacing any earlier holder stored for this
        // position.
        holders[position]=holder;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public ViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_shop_sample,parent,false);
        return new ViewHoler(view);
    }


    class ViewHoler extends RecyclerView.ViewHolder {
        ImageView imageView;
        public ViewHoler(View itemView) {
            super(itemView);
            imageView=(ImageView)itemView.findViewById(R.id.banner_image);

        }
    }
    /**
     * Despite the name, this listener only reports image-load progress through onImageLoaded.
     */
    public interface onItemClickListener{
        void onImageLoaded(int total, int loaded);
    }

    public void setOnItemClickListener(onItemClickListener listener){
        this.listener = listener;
    }
    /**
     * Releases the image of each holder recorded by onBindViewHolder through
     * BitmapScaler.releaseImage and skips positions never bound.
     */
    public void recycleImages(){
        for (int i=0;i<holders.length;i++){
            ViewHoler holder = holders[i];
            if (holder != null) {
                BitmapScaler.releaseImage(holder.imageView);
            }
        }
    }
    /**
     * Item ids are simply the positions.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
