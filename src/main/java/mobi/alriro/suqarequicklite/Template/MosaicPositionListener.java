/*
 * Handles taps on the adjustment panel's photo thumbnails by moving the active mosaic or blur
 * background to the tapped photo. It reapplies the effect at the collage's stored strength, then
 * records the new index in the activity. Last, it moves the panel's highlight.
 */
package mobi.alriro.suqarequicklite.Template;

import android.graphics.Bitmap;

import midatix.github.com.base_libs.crop.BitmapScaler;

import app.adjust.ThumbnailAdapter;

// 马赛克位置监听器
class MosaicPositionListener implements ThumbnailAdapter.OnItemClickListener {
    final BannerClickListener owner;

    MosaicPositionListener(BannerClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(int position) {
        // mosaicPhotoIndex is the photo used for mosaic and blurPhotoIndex the photo used for blur. Taps are
        // ignored unless one of those two effects was last selected.
        switch (owner.activity.lastBgEffect) {
            case BannerClickListener.MOSAIC:
                // A tap on the photo already in use does nothing, and so does a position past the
                // collage's bitmaps, such as position 3 when there are three photos.
                if (position == owner.activity.mosaicPhotoIndex) return;
                if (owner.activity.collageView.getBitmaps().size() < position + 1) return;
                Bitmap bitmap = BitmapScaler.scale(owner.activity.collageView.getBitmaps().get(position).getBitmap(), 300, 300);
                owner.activity.collageView.applyMosaic(bitmap, owner.activity.collageView.getMosaicProgress());
                owner.activity.mosaicPhotoIndex = position;
                // The highlight moves only after the effect is applied, so a rejected tap leaves
                // it where it was.
                owner.panel.selectThumbnail(position);
                break;
            case BannerClickListener.BLUR:
                if (position == owner.activity.blurPhotoIndex) return;
                if (owner.activity.collageView.getBitmaps().size() < position + 1) return;
                bitmap = BitmapScaler.scale(owner.activity.collageView.getBitmaps().get(position).getBitmap(), 300, 300);
                owner.activity.collageView.applyBlurBitmap(bitmap, owner.activity.collageView.getBlurProgress());
                owner.activity.blurPhotoIndex = position;
                owner.panel.selectThumbnail(position);
                break;
        }
    }
}
