/*
 * Does the same bookkeeping as ImageLoadListener, for preload requests. A successful preload saves
 * the URL under the bean's getLayoutBannerOnline key and notifies the adapter item at the stored
 * position. A failed one deletes that key, so the next lookup resolves the URL again.
 */
package mobi.alriro.module_bgview.newbgview;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import app.service.OnlineCacheDatabase;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class PreloadListener implements RequestListener<Drawable> {
    final PreloadCallback callback;
    final String url;

    PreloadListener(PreloadCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }


    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        OnlineCacheDatabase.getInstance().saveValue(callback.bean.getLayoutBannerOnline(), url);
        callback.adapter.notifyItemChanged(callback.position);
        // Returning false keeps Glide's normal handling of the completed request.
        return false;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        OnlineCacheDatabase.getInstance().deleteByPath(callback.bean.getLayoutBannerOnline());
        return false;
    }
}
