/*
 * Receives the resolved URL for one banner and preloads it through Glide. It hands the result to
 * ImageLoadListener, which reaches back through adapter, bean and position.
 */
package mobi.alriro.newsticker.frame;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.bean.NewBannerBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.service.UriCallback;

class BannerLoadCallback implements UriCallback {
    final BannerAdapter2 adapter;
    final NewBannerBean bean;
    final int position;

    BannerLoadCallback(BannerAdapter2 myAdapter, NewBannerBean bean, int position) {
        this.adapter = myAdapter;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public void onUriReady(final String onlineUrl) {
        // The adapter's context must be an Activity; once that Activity is finished, the load is
        // skipped.
        if (AppHelper.isActivityFinished((Activity) adapter.context)) {
            return;
        }
        RequestBuilder<Drawable> request = Glide.with(adapter.context)
                .load(onlineUrl);
        request.listener(new ImageLoadListener(this, onlineUrl));
        // preload fetches the image into Glide's cache without a view target.
        request.preload();
    }
}
