/*
 * Handles taps in the editor's background picker. onItemDownloaded applies the chosen background:
 * a gallery pick, a blur or mosaic of one collage photo, a round thumbnail, white, black, a
 * gradient, the eyedropper or, for any other icon, an overlay BannerView in bottomLayout2.
 * onItemClicked opens the adjustment panel in leftLayout and wires up its slider and confirm
 * button. With several photos it also wires thumbnails whose selection follows lastBgEffect. The
 * helper listeners reach the activity and panel through this object, and panel is set before any
 * of them is created.
 */
package mobi.alriro.suqarequicklite.Template;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.TranslateAnimation;

import midatix.github.com.base_libs.bean.NewBannerBean;

import midatix.github.com.base_libs.crop.BitmapScaler;

import com.common.log.LogUtil;

import mobi.alriro.common.utils.UriBitmapItem;
import mobi.alriro.module_bgview.newbgview.BackgroundBeans;

import app.banner.ui.BackgroundPickerView;
import app.banner.ui.ThumbnailAdapter;
import app.banner.ui.BannerView;
import app.adjust.AdjustPanel;
import app.bitmap.BitmapUtils;

import java.util.ArrayList;

class BannerClickListener implements BackgroundPickerView.PickerListener {
        /**
         * Stored in activity.lastBgEffect. MOSAIC makes the slider and thumbnails use
         * mosaicPhotoIndex; BLUR makes them use blurPhotoIndex.
         */
        static final int MOSAIC = 34;
        static final int BLUR = 35;

        /**
         * The editor whose views and shared fields (lastBgEffect, blurPhotoIndex,
         * mosaicPhotoIndex, overlayFrame) the listeners in this package read and write.
         */
        final QuickLiteTemplateActivity activity;

        BannerClickListener(QuickLiteTemplateActivity activity) {
            this.activity = activity;
        }

        /**
         * Built on the first onItemClicked and reused afterwards, so it is added to leftLayout
         * only once.
         */
        AdjustPanel panel;

        @Override
        public void onItemClicked(NewBannerBean bean, int position) {
            if (panel == null) {
                panel = new AdjustPanel(activity);
                if (!activity.isOnePic) {//显示缩略图
                    // The thumbnail bitmaps are taken from the collage once, when the panel is
                    // built.
                    activity.bitmapList = new ArrayList<>();
                    for (UriBitmapItem b : activity.collageView.getBitmaps()) {
                        activity.bitmapList.add(b.getBitmap());
                    }
                    // If the last effect was MOSAIC with mosaicPhotoIndex 2, the third thumbnail
                    // starts selected; with neither effect chosen yet, the first one does.
                    int offset = 0;
                    if (activity.lastBgEffect == MOSAIC) {
                        offset = activity.mosaicPhotoIndex;
                    } else if (activity.lastBgEffect == BannerClickListener.BLUR) {
                        offset = activity.blurPhotoIndex;
                    }
                    panel.showThumbnails(activity.bitmapList, offset, new MosaicPositionListener(this));//传入编辑的bitmap列表进行选择
                }
                activity.leftLayout.addView(panel);
            }
            //控制其显示状态
            if (activity.isOnePic && (bean.getIcon().equals(BackgroundBeans.blurIcon) || bean.getIcon().equals(BackgroundBeans.mosaicIcon))) {
                panel.setCentertv(bean.getItemName());
                panel.hideThumbnails();
            }

            //——调整  seek bar 的变化  progress
            panel.setAdjust_seek_bar(new AdjustSeekListener(this, bean));
            //——调整 确定！
            panel.setBtn_adjust_enter(new HideClickListener(this));
            //——初始状态：
            if (bean.getIcon().equals(BackgroundBeans.blurIcon)) {
                panel.setProgress(activity.collageView.getBlurProgress());
            } else if (bean.getIcon().equals(BackgroundBeans.mosaicIcon)) {
                panel.setProgress(activity.collageView.getMosaicProgress());
            }

            if (!activity.isOnePic) {
                // The selection is set again on every opening because lastBgEffect or the photo
                // indexes may have changed since the panel was built.
                int offset = 0;
                if (activity.lastBgEffect == MOSAIC) {
                    offset = activity.mosaicPhotoIndex;
                } else if (activity.lastBgEffect == BannerClickListener.BLUR) {
                    offset = activity.blurPhotoIndex;
                }
                panel.selectThumbnail(offset);
            }

            //——展示：
            activity.leftLayout.setVisibility(View.VISIBLE);
            // Slides leftLayout up by its own height into place over 300 ms.
            TranslateAnimation bottom = new TranslateAnimation(0, 0, activity.leftLayout.getHeight(), 0);
            bottom.setDuration(300);
            activity.leftLayout.startAnimation(bottom);
        }

        @Override
        public void onItemDownloaded(NewBannerBean bean, int position) {
            activity.hideBottomPanel();
            // While an overlay BannerView is showing, other picks only close the bottom panel and
            // apply nothing.
            if (activity.overlayFrame != null && activity.overlayFrame.getVisibility() == View.VISIBLE) {
                return;
            }

            if (bean.getIcon().equals(BackgroundBeans.photoIcon)) {
                LogUtil.log("chooseimg  ");
                try {
                    Intent getImages = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    getImages.setType("image/*");
                    // maxPhotos doubles as the request code, so the picked image comes back to the
                    // activity's onActivityResult under that code.
                    activity.startActivityForResult(getImages, QuickLiteTemplateActivity.maxPhotos);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                activity.logEvent("bg : " + BackgroundBeans.photoIcon);

            } else if (bean.getIcon().equals(BackgroundBeans.blurIcon)) {
                // An offset past the bitmap list is ignored. Recording BLUR makes later
                // adjustments and thumbnail taps use blurPhotoIndex.
                if (activity.collageView.getBitmaps().size() < activity.blurPhotoIndex + 1) return;
                Bitmap bitmap = BitmapScaler.scale(activity.collageView.getBitmaps().get(activity.blurPhotoIndex).getBitmap(), 300, 300);
                activity.collageView.applyBlurBitmap(bitmap, activity.collageView.getBlurProgress());
                activity.lastBgEffect = BannerClickListener.BLUR;
                activity.logEvent("bg : " + BackgroundBeans.blurIcon);

            } else if (bean.getIcon().equals(BackgroundBeans.mosaicIcon)) {
                if (activity.collageView.getBitmaps().size() < activity.mosaicPhotoIndex + 1) return;
                Bitmap bitmap = BitmapScaler.scale(activity.collageView.getBitmaps().get(activity.mosaicPhotoIndex).getBitmap(), 300, 300);
                activity.collageView.applyMosaic(bitmap, activity.collageView.getMosaicProgress());
                activity.lastBgEffect = MOSAIC;
                activity.logEvent("bg : " + BackgroundBeans.mosaicIcon);

            } else if (bean.getIcon().equals(BackgroundBeans.doubleBlurIcon)) {
                // Needs at least one collage photo; a round thumbnail of the first photo becomes
                // the background.
                if (activity.collageView.getBitmaps().size() < 1) return;
                Bitmap bitmap = BitmapUtils.createRoundThumb(activity.collageView.getBitmaps().get(0).getBitmap());
                activity.collageView.setBackground(bitmap);
                activity.logEvent("bg : " + BackgroundBeans.doubleBlurIcon);

            } else if (bean.getIcon().equals(BackgroundBeans.whiteIcon)) {
                activity.setSingleColor(Color.parseColor("#ffffff"), 0);
                activity.logEvent("bg : " + BackgroundBeans.whiteIcon);

            } else if (bean.getIcon().equals(BackgroundBeans.blackIcon)) {
                activity.setSingleColor(Color.parseColor("#000000"), 0);
                activity.logEvent("bg : " + BackgroundBeans.blackIcon);

            } else if (bean.getIcon().equals(BackgroundBeans.gradientIcon)) {
                if (activity.collageView.getBitmaps().size() < 1) return;
                Bitmap bitmap = activity.collageView.getBitmaps().get(0).getBitmap();
                if (bitmap != null) {
                    // The gradient runs between the pixel at (1,1) and the pixel two in from the
                    // bottom-right corner; for a 100 by 80 photo that is (1,1) and (98,78).
                    Bitmap grapdientBmp = BitmapUtils.createGradientFromPair(bitmap.getPixel(1, 1),
                            bitmap.getPixel(bitmap.getWidth() - 2, bitmap.getHeight() - 2), 0);
                    activity.collageView.setBackground(grapdientBmp);
                }
                activity.logEvent("bg : " + BackgroundBeans.gradientIcon);

            } else if (bean.getIcon().equals(BackgroundBeans.pickerIcon)) {
                // Fills with the eyedropper color first, then starts picking a color from the
                // image.
                activity.setSingleColor(Color.parseColor(ThumbnailAdapter.eyedropperIconColor), activity.blendMode);
                activity.doStrawSelect();
                activity.logEvent("bg : " + BackgroundBeans.pickerIcon);

            } else {
                // Hides the pattern view while the overlay is open and saves the current
                // background so cancel in BackgroundActionListener can restore it.
                activity.bgPatternView.setVisibility(View.INVISIBLE);
                activity.backgroundBitmap = activity.collageView.bgBitmap;
                if (bean.getIcon().equals(BackgroundBeans.colorIcon)) {
                    // The color overlay is built with two extra flags and a PanelDismissListener,
                    // which closes the bottom panel once the overlay leaves its first page.
                    activity.overlayFrame = new BannerView(activity, true, true, new PanelDismissListener(this));
                } else {
                    activity.overlayFrame = new BannerView(activity);
                }
                activity.overlayFrame.setSelectedListener(new ColorSelectListener(this));
                activity.overlayFrame.setBean(bean);
                activity.logEvent("bg : bean name : " + bean.getEn());
                activity.overlayFrame.setBgClick(new BackgroundActionListener(this));
                activity.bottomLayout2.addView(activity.overlayFrame);
                activity.bottomLayout2.setVisibility(View.VISIBLE);
                // Same 300 ms slide-up as the adjustment panel, here for bottomLayout2.
                TranslateAnimation bottom = new TranslateAnimation(0, 0, activity.bottomLayout2.getHeight(), 0);
                bottom.setDuration(300);
                activity.bottomLayout2.startAnimation(bottom);
            }
        }
    }
