/*
 * Handles the done and cancel actions of the background overlay panel that BannerClickListener
 * opens. Both hide the bottom panel, hide and empty overlayFrame, detach it from bottomLayout2 and
 * show bgPatternView again. Cancel also restores backgroundBitmap, the background saved before the
 * panel opened.
 */
package mobi.alriro.suqarequicklite.Template;

import android.view.View;

import app.banner.ui.BannerView;

// 背景操作监听器
class BackgroundActionListener implements BannerView.BgClickListener {
    final BannerClickListener owner;

    BackgroundActionListener(BannerClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClose() {
        owner.activity.logEvent("bg setDone");
        owner.activity.hideBottomPanel();
        owner.activity.overlayFrame.setVisibility(View.GONE);
        owner.activity.bgPatternView.setVisibility(View.VISIBLE);
        owner.activity.overlayFrame.removeAllViews();
        owner.activity.bottomLayout2.removeView(owner.activity.overlayFrame);
    }

    @Override
    public void cancel() {
        owner.activity.logEvent("bg setCancel");
        owner.activity.hideBottomPanel();
        // backgroundBitmap was copied from collageView.bgBitmap when the overlay opened, so this
        // undoes any background picked in it.
        owner.activity.collageView.setBackground(owner.activity.backgroundBitmap);
        owner.activity.overlayFrame.setVisibility(View.GONE);
        owner.activity.bgPatternView.setVisibility(View.VISIBLE);
        owner.activity.overlayFrame.removeAllViews();
        owner.activity.bottomLayout2.removeView(owner.activity.overlayFrame);
    }
}
