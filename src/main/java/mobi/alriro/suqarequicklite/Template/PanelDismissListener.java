/*
 * Closes the bottom panel when the color overlay's pager moves off its first page; while it stays
 * on page 0 the panel stays open.
 */
package mobi.alriro.suqarequicklite.Template;

import app.banner.ui.BannerView;

// 面板消失监听器
class PanelDismissListener implements BannerView.PageChangeListener {
    final BannerClickListener owner;

    PanelDismissListener(BannerClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onPageChanged(int page) {
        if (page != 0) {
            owner.activity.hideBottomPanel();
        }
    }
}
