package app.background;

import android.graphics.Bitmap;

import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.res.BaseImageRes;

/**
 * One background entry: a group of the background picker (its banner bean) or one item of a
 * group, whose value is a colour ("#rrggbb"), a gradient (comma-separated colours) or an image
 * path (an asset path for local groups, a download-relative path for online ones).
 */
public class BgItem extends BaseImageRes {

    private NewBannerBean bannerBean;

    public NewBannerBean getBannerBean() {
        return bannerBean;
    }

    public void setBannerBean(NewBannerBean bannerBean) {
        this.bannerBean = bannerBean;
    }

    public void setSelectIconFileName(String selectIconFileName) {
        this.selectIconFileName = selectIconFileName;
    }

    /**
     * The colour, gradient or image path the item stands for.
     */
    public String getValue() {
        return imageFileName;
    }

    /**
     * Makes the item a plain colour (or gradient) entry.
     */
    public void setColor(String color) {
        this.iconFileName = color;
        this.imageFileName = color;
        this.type = ResType.COLOR;
        this.imageType = ResType.COLOR;
    }

    /**
     * The item's image as stored; subclasses that tile it over the background size override this.
     */
    public Bitmap getImageBitmap() {
        return loadAssetOrResBitmap();
    }
}
