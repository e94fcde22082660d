/*
 * Holds one background category: the banner bean that decides how BannerItemView loads its page,
 * and a list of ColorOption entries, on top of the BaseImageRes fields.
 */
package app.pattern;

import midatix.github.com.base_libs.bean.NewBannerBean;

import app.pattern.model.ColorOption;
import midatix.github.com.base_libs.res.BaseImageRes;

import java.util.List;

public class BgImageRes extends BaseImageRes {

    private String showName;

    /**
     * BannerItemView reads isLocal, the icon name and the online and save paths from this bean.
     */
    private NewBannerBean banner;

    private List<ColorOption> imageList;


    public NewBannerBean getBanner() {
        return banner;
    }

    public List<ColorOption> getImageList() {
        return imageList;
    }

    public void setBanner(NewBannerBean banner) {
        this.banner = banner;
    }


    public void setImageList(List<ColorOption> imageList) {
        this.imageList = imageList;
    }

    @Override
    public String toString() {
        // Prints the display name together with the image and icon fields inherited from
        // BaseImageRes.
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
}
