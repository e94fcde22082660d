/*
 * Finishes a banner download. On success it stores the online URL under the banner's key and
 * rebinds the banner's cell. On failure it deletes that key, so a later bind resolves the URL
 * again.
 */
package mobi.alriro.newsticker.frame;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.service.OnlineCacheDatabase;

import com.common.log.LogUtil;

class ImageLoadListener implements RequestListener<Drawable> {
    final BannerLoadCallback outer;
    final String onlineUrl;

    ImageLoadListener(BannerLoadCallback callback, String onlineUrl) {
        this.outer = callback;
        this.onlineUrl = onlineUrl;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        LogUtil.log("缓存成功！");
        OnlineCacheDatabase.getInstance()
                .saveValue(outer.bean.getLayoutBannerOnline(), onlineUrl);
        // The rebind now finds the cached path and loads it into the holder.
        outer.adapter.notifyItemChanged(outer.position);
        // Returning false in both methods lets Glide carry on with its normal handling of the
        // result.
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        OnlineCacheDatabase.getInstance().deleteByPath(outer.bean.getLayoutBannerOnline());
        return false;
    }
}
