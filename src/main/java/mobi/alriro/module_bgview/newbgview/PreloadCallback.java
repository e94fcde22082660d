/*
 * Works like ImageLoadCallback but serves the delete dialog. It has Glide fetch and cache the
 * resolved URL without showing it, and PreloadListener records the result. The fetch is skipped
 * once the adapter's Activity has finished.
 */
package mobi.alriro.module_bgview.newbgview;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import app.service.UriCallback;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.bean.NewBannerBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

class PreloadCallback implements UriCallback {
    final BannerAdapter2 adapter;
    final NewBannerBean bean;
    final int position;

    PreloadCallback(final BannerAdapter2 adapter, final NewBannerBean bean, final int position) {
        this.adapter = adapter;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public void onUriReady(String uri) {
        if(AppHelper.isActivityFinished((Activity) adapter.context))
            return;
        RequestBuilder<Drawable> requestBuilder = Glide.with(adapter.context).load(uri);
        requestBuilder.listener(new PreloadListener(this, uri));
        // preload() only fills Glide's caches; no view is the target.
        requestBuilder.centerCrop().skipMemoryCache(false).dontAnimate().preload();
    }
}
