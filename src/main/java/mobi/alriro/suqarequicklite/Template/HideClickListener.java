/*
 * Confirms the adjustment panel by hiding leftLayout, leaving the effect as the slider last set
 * it.
 */
package mobi.alriro.suqarequicklite.Template;

import android.view.View;

// 隐藏点击监听器
class HideClickListener implements View.OnClickListener {
    final BannerClickListener owner;

    HideClickListener(BannerClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activity.leftLayout.setVisibility(View.GONE);
    }
}
