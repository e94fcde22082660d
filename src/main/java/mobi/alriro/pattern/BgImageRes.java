/*
 * Extends the base image resource with the data one pattern page needs: the banner that decides
 * how the page loads, a display name, and the list of pattern items. The pager casts each pattern
 * entry to this type before handing it to an image bar.
 */
package mobi.alriro.pattern;

import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.res.BaseImageRes;

import mobi.alriro.pattern.bean.PatternBean;

import java.util.List;

public class BgImageRes extends BaseImageRes {
    /**
     * Read by the image bar's init to choose between a local item list and an online banner, so it
     * must be set before that bar is initialised.
     */
    private NewBannerBean banner;
    private String showName;
    private List<PatternBean> items;

    public NewBannerBean getBanner() {
        return banner;
    }

    public void setBanner(NewBannerBean banner) {
        this.banner = banner;
    }


    @Override
    public String toString() {
        // Prints the inherited image and icon fields plus showName; the banner and item list are
        // not included.
        return "BgImageRes{" +
                ", showName='" + showName + '\'' +
                ", imageFileName='" + imageFileName + '\'' +
                ", imageType=" + imageType +
                ", iconFileName='" + iconFileName + '\'' +
                ", iconID=" + iconId +
                ", iconType=" + type +
                ", context=" + context +
                ", asyncIcon=" + asyncIcon +
                '}';
    }

    public void setItems(List<PatternBean> items) {
        this.items = items;
    }

    public List<PatternBean> getItems() {
        return items;
    }
}
