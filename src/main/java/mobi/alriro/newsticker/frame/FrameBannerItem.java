/*
 * An image resource that also carries the NewBannerBean it was built from, which BannerAdapter2
 * and FrameBanners read back.
 */
package mobi.alriro.newsticker.frame;

import midatix.github.com.base_libs.bean.NewBannerBean;

import midatix.github.com.base_libs.res.BaseImageRes;

public class FrameBannerItem extends BaseImageRes {

    private NewBannerBean banner;

    public NewBannerBean getBanner() {
        return banner;
    }

    public void setBanner(NewBannerBean banner) {
        this.banner = banner;
    }
}
