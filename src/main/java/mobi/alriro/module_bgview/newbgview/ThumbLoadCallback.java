/*
 * Receives the resolved address of a thumbnail not yet cached and preloads it through Glide at the
 * adapter's item size, handing the outcome to GlideLoadListener.
 */
package mobi.alriro.module_bgview.newbgview;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.bean.NewBannerBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import app.service.UriCallback;

class ThumbLoadCallback implements UriCallback {
    final BgThumbAdapter adapter;
    final int position;
    final NewBannerBean bean;

    ThumbLoadCallback(BgThumbAdapter adapter, NewBannerBean bean, int position) {
        this.adapter = adapter;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public void onUriReady(final String uri) {

        // Stops when the adapter's context is a finished activity; the context must be an Activity
        // for this cast.
        if (AppHelper.isActivityFinished((Activity) adapter.context)) {
            return;
        }
        BaseRequestOptions options = Glide.with(adapter.context).load(uri);
        // Square of itemSize, which the bind that created this callback has already set.
        RequestBuilder request = (RequestBuilder) options.override(adapter.itemSize, adapter.itemSize);
        RequestListener<Drawable> listener = new GlideLoadListener(this, uri);
        request.listener(listener);
        // preload fetches into Glide's cache without a target. The row is filled only later, when
        // GlideLoadListener rebinds it.
        request.preload();
    }
}
