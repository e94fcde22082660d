/*
 * Finishes the sample-to-URL caching started by ImageCacheCallback. When the preload succeeds it
 * saves the URL under the sample path and rebinds that row, so the next bind loads from the cache.
 * When it fails it deletes the entry, so the next bind resolves the sample again.
 */
package mobi.alriro.newsticker.frame;

import android.graphics.drawable.Drawable;

import app.service.OnlineCacheDatabase;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

import com.common.log.LogUtil;

class LoadListener implements com.bumptech.glide.request.RequestListener<Drawable> {

    final ImageCacheCallback owner;
    final String uri;

    LoadListener(ImageCacheCallback owner, String uri) {
        this.owner = owner;
        this.uri = uri;
    }

    @Override
    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        LogUtil.log("缓存成功" + owner.bean.getSample());
        // Saved before the rebind so that onBindViewHolder finds the URL and takes its cached
        // path.
        OnlineCacheDatabase.getInstance().saveValue(owner.bean.getSample(), uri);
        owner.adapter.notifyItemChanged(owner.position);
        // Returning false lets Glide carry on with its normal handling of the result.
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        OnlineCacheDatabase.getInstance().deleteByPath(owner.bean.getSample());
        return false;
    }
}
