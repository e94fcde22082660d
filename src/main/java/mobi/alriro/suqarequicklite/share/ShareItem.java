/*
 * Holds one share-list entry: an icon and a title as resource ids, plus an optional subtitle. All
 * three can be changed, which lets a row be updated in place, as the save entry is after a save.
 */
package mobi.alriro.suqarequicklite.share;

public class ShareItem {
    private int iconRes;
    private int titleRes;
    private String subtitle;

    public ShareItem(int iconRes, int titleRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }
}
