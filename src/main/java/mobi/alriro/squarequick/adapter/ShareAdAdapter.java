/*
 * Pages through a fixed list of prepared views. A page's view is added to the container when the
 * page is instantiated and removed when it is destroyed. The view itself serves as the page key,
 * which isViewFromObject checks by identity.
 */
package mobi.alriro.squarequick.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享加载适配器
 */
public class ShareAdAdapter extends PagerAdapter {

    /**
     * The initial empty list is replaced by the constructor's list, which is kept as given rather
     * than copied.
     */
    private List<View> shareItemList = new ArrayList<View>();

    public ShareAdAdapter(List<View> itemList){
        this.shareItemList = itemList;
    }
    @Override
    public int getCount() {
        return shareItemList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(shareItemList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(shareItemList.get(position), 0);
        return shareItemList.get(position);
    }
}
