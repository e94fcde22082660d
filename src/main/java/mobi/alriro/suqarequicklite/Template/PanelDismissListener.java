package mobi.alriro.suqarequicklite.Template;

import app.banner.ui.BannerView;

// 面板消失监听器
class PanelDismissListener implements BannerView.PageChangeListener {
    final BannerClickListener owner;

    PanelDismissListener(BannerClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onPageChanged(int p1) {
        // Any page except the first hides the bottom panel; page 0 leaves it shown.
        if (p1 != 0) {
            owner.activity.hideBottomPanel();
        }
    }
}
