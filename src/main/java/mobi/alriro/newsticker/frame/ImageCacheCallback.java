/*
 * Receives the resolved URL of a remote frame sample and preloads it into Glide's cache without
 * showing it. A LoadListener then records the URL and refreshes the row that asked for it.
 */
package mobi.alriro.newsticker.frame;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import app.service.UriCallback;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.bean.NewFrameItemBean;

import com.bumptech.glide.RequestBuilder;

class ImageCacheCallback implements UriCallback {
    final FrameAdapter adapter;
    final NewFrameItemBean bean;
    final int position;

    ImageCacheCallback(FrameAdapter adapter, NewFrameItemBean bean, int position) {
        this.adapter = adapter;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public void onUriReady(String url) {
        // adapter.context is cast to Activity, so the adapter must be built with an Activity;
        // nothing is loaded once that Activity is finishing.
        if (AppHelper.isActivityFinished((Activity) adapter.context)) {
            return;
        }
        RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(adapter.context).load(url);
        requestBuilder.listener(new LoadListener(this, url));
        // preload() only fills Glide's cache; the row shows the image when onBindViewHolder loads
        // the same URL again after the rebind.
        requestBuilder.preload();
    }
}
