/*
 * Records the result of a banner image load in OnlineCacheDatabase, keyed by the bean's
 * getLayoutBannerOnline value. On success it saves the URL and asks the adapter to rebind the row,
 * so the next bind finds a cached value and loads it directly. On failure it deletes the entry, so
 * the next bind resolves the URL again.
 */
package mobi.alriro.module_bgview.newbgview;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import app.service.OnlineCacheDatabase;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class ImageLoadListener implements RequestListener<Drawable> {
    final ImageLoadCallback callback;
    final String url;

    ImageLoadListener(ImageLoadCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }


    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        OnlineCacheDatabase.getInstance().saveValue(callback.bean.getLayoutBannerOnline(), url);
        callback.adapter.notifyItemChanged(callback.position);
        // Returning false lets Glide go on to deliver the drawable to the target.
        return false;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        OnlineCacheDatabase.getInstance().deleteByPath(callback.bean.getLayoutBannerOnline());
        // Returning false leaves Glide's normal failure handling, including the target's
        // onLoadFailed, in place.
        return false;
    }
}
