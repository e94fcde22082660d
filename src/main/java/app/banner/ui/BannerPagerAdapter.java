/*
 * Supplies the banner pager with two prebuilt BannerPageFragment pages, index 0 and 1, which share
 * the same bean, selection listener and eye-dropper flag; getItem returns those same instances.
 */
package app.banner.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import midatix.github.com.base_libs.bean.NewBannerBean;

import java.util.ArrayList;
import java.util.List;

class BannerPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments=new ArrayList<>();

    private boolean eyeDropperEnabled;
    public BannerPagerAdapter(FragmentManager fm, NewBannerBean bean, BannerView.ItemSelectedListener selectedListener, boolean eyeDropperEnabled) {
        super(fm);
        this.eyeDropperEnabled = eyeDropperEnabled;
        fragments.add(new BannerPageFragment(0,bean,selectedListener,this.eyeDropperEnabled));
        fragments.add(new BannerPageFragment(1,bean,selectedListener,this.eyeDropperEnabled));
    }

    @Override
    public Fragment getItem(int i) {
        return  fragments.get(i);
    }

    /** Own fragment tags per adapter: a panel opened again must not find the pages of a closed one. */
    @Override
    public long getItemId(int position) {
        // Shifting the identity hash left by one and adding the position keeps the two pages
        // apart: a hash of 100 gives ids 200 and 201.
        return ((long) System.identityHashCode(this) << 1) + position;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
