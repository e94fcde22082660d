/*
 * Receives item picks from the overlay BannerView. The entry named "eyedropper_name" fills with
 * the eyedropper color and starts color picking. Any other item is cast to BgItem and set as the
 * collage background, and the bottom panel then closes.
 */
package mobi.alriro.suqarequicklite.Template;

import android.graphics.Color;

import midatix.github.com.base_libs.res.BaseRes;
import app.banner.ui.ThumbnailAdapter;

import app.background.BgItem;

import app.banner.ui.BannerView;

// 颜色选择监听器
class ColorSelectListener implements BannerView.ItemSelectedListener {
    final BannerClickListener owner;

    ColorSelectListener(BannerClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(BaseRes item, int scrolledItem) {
        if ("eyedropper_name".equals(item.getName())) {
            owner.activity.setSingleColor(Color.parseColor(ThumbnailAdapter.eyedropperIconColor), owner.activity.blendMode);
            owner.activity.doStrawSelect();
        } else {
            owner.activity.collageView.setBackground((BgItem) item);
            owner.activity.hideBottomPanel();
        }
    }
}
