/*
 * Receives the outcome of a thumbnail preload started by ThumbLoadCallback. On success it records
 * the resolved address in the shared online cache, keyed by the bean's layout banner path, and
 * asks the adapter to rebind the row.
 */
package mobi.alriro.module_bgview.newbgview;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.common.log.LogUtil;
import app.service.OnlineCacheDatabase;

class GlideLoadListener implements RequestListener<Drawable> {
    final String url;

    final ThumbLoadCallback callback;

    GlideLoadListener(ThumbLoadCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Removes the cache entry keyed by the layout banner path. Returning false lets Glide finish the
        // failure normally.
        OnlineCacheDatabase.getInstance().deleteByPath(callback.bean.getLayoutBannerOnline());
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        LogUtil.log("缓存成功 " + callback.bean.getBannerOnline());
        // The resolved address is stored under the layout banner path, and the row is then
        // rebound. onBindViewHolder now finds a cache value and loads it into the row's ImageView.
        OnlineCacheDatabase.getInstance().saveValue(callback.bean.getLayoutBannerOnline(), url);
        callback.adapter.notifyItemChanged(callback.position);
        return false;
    }
}
