/*
 * Holds one ratio choice: the width:height pair (RatioProvider uses 0:0 for original and -1:-1 for
 * full), the selected-state drawable, and the icon's box size in dp, which RatioAdapter scales to
 * pixels. The plain drawable and the context are set through BaseRes.
 */
package mobi.alriro.common.widget.ratio;

import midatix.github.com.base_libs.res.BaseRes;

public class RatioItem extends BaseRes {
    private int ratioWidth;
    private int ratioHeight;
    private int iconRes;

    private int widthDp;
    private int heightDp;

    public int getRatioWidth() {
        return ratioWidth;
    }

    public int getRatioHeight() {
        return ratioHeight;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getWidthDp() {
        return widthDp;
    }

    public void setRatioWidth(int ratioWidth) {
        this.ratioWidth = ratioWidth;
    }

    public void setRatioHeight(int ratioHeight) {
        this.ratioHeight = ratioHeight;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setWidthDp(int widthDp) {
        this.widthDp = widthDp;
    }

    public void setHeightDp(int heightDp) {
        this.heightDp = heightDp;
    }

    public int getHeightDp() {
        return heightDp;
    }
}
