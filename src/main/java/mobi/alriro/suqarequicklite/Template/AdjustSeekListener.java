/*
 * Drives the adjustment slider. Each progress change shows the value in the panel and reapplies
 * the blur or mosaic background chosen by the bean's icon, using a 300 by 300 scaled copy of one
 * collage photo. The owner supplies both the panel and the activity state. Any exception is caught
 * and logged, so a failed redraw does not stop later slider moves.
 */
package mobi.alriro.suqarequicklite.Template;

import android.graphics.Bitmap;
import android.widget.SeekBar;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.bean.NewBannerBean;

import midatix.github.com.base_libs.crop.BitmapScaler;

import mobi.alriro.module_bgview.newbgview.BackgroundBeans;

// 调整滚动条监听器
class AdjustSeekListener implements SeekBar.OnSeekBarChangeListener {
    final BannerClickListener owner;
    /**
     * The banner item that opened the panel; its icon picks the effect, and for any other icon the
     * slider only updates the shown value.
     */
    final NewBannerBean bean;

    AdjustSeekListener(BannerClickListener owner, NewBannerBean bean) {
        this.owner = owner;
        this.bean = bean;
    }

    /**
     * Each slider move redraws the background from the photo at the stored offset: blurPhotoIndex for
     * blur, mosaicPhotoIndex for mosaic.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            owner.panel.showProgress(progress);
            if (bean.getIcon().equals(BackgroundBeans.blurIcon)) {
                Bitmap bitmap = BitmapScaler.scale(owner.activity.collageView.getBitmaps().get(owner.activity.blurPhotoIndex).getBitmap(), 300, 300);
                // A progress of 0 is passed as 1, so the strength never reaches zero: progress 0
                // blurs at 1, progress 25 at 25.
                owner.activity.collageView.applyBlurBitmap(bitmap, progress <= 0 ? 1 : progress);
            } else if (bean.getIcon().equals(BackgroundBeans.mosaicIcon)) {
                Bitmap bitmap = BitmapScaler.scale(owner.activity.collageView.getBitmaps().get(owner.activity.mosaicPhotoIndex).getBitmap(), 300, 300);
                owner.activity.collageView.applyMosaic(bitmap, progress <= 0 ? 1.0F : progress);
            }
        } catch (Exception e) {
            AppHelper.getInstance().log("QuickLiteTemp adjustBarLayoutFor200 onProgressChanged" + e);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
