/*
 * Holds the two BgFragment pages, color at index 0 and gradient at index 1, all built up front in
 * the constructor, and hands them out by index. The value kept as colorMode reaches each fragment
 * as its eyedropper flag.
 */
package app.background.picker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.n;

import midatix.github.com.base_libs.bean.NewBannerBean;

import java.util.ArrayList;
import java.util.List;

class BgPagerAdapter extends n {
    private NewBannerBean bean;
    private BgPanelView.OnBgItemSelectedListener listener;
    private boolean colorMode=false;
    private List<Fragment> fragments=new ArrayList<>();

    public BgPagerAdapter(FragmentManager fm,NewBannerBean bean,BgPanelView.OnBgItemSelectedListener listener,boolean colorMode) {
        super(fm);
        this.bean=bean;
        this.listener=listener;
        this.colorMode=colorMode;

        fragments.add(new BgFragment(0,bean,listener,colorMode));
        fragments.add(new BgFragment(1,bean,listener,colorMode));
    }

    /**
     * Returns the same prebuilt fragment each time; i must be 0 or 1.
     */
    @Override
    public Fragment a(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
