/*
 * Receives the URL resolved for a banner row and has Glide load it into that row's icon. An
 * ImageLoadListener is attached, which caches the URL on success and clears the cache entry on
 * failure.
 */
package mobi.alriro.module_bgview.newbgview;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import app.service.UriCallback;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.bean.NewBannerBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

class ImageLoadCallback implements UriCallback {
    final BannerAdapter2 adapter;
    final NewBannerBean bean;
    final int position;
    final BannerAdapter2.BannerViewHolder holder;

    ImageLoadCallback(final BannerAdapter2 adapter, final NewBannerBean bean,
                      final int position, final BannerAdapter2.BannerViewHolder holder) {
        this.adapter = adapter;
        this.bean = bean;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onUriReady(String uri) {
        // The cast needs an Activity context. Returning early keeps Glide.with away from a
        // destroyed Activity, which Glide rejects.
        if(AppHelper.isActivityFinished((Activity) adapter.context))
            return;
        RequestBuilder<Drawable> requestBuilder = Glide.with(adapter.context).load(uri);
        requestBuilder.listener(new ImageLoadListener(this, uri));
        // Unlike the cached-URL path in BannerAdapter2, this load has no size override.
        requestBuilder.centerCrop().skipMemoryCache(false).dontAnimate().into(holder.icon);
    }
}
