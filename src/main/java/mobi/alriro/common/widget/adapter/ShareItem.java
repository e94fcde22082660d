package mobi.alriro.common.widget.adapter;

/**
 * Holds an int icon drawable id and an int text string resource id, both read by ShareAdapter when
 * binding a row.
 */
public class ShareItem {
    private int iconRes;
    private int text;

    public ShareItem() {
    }

    public ShareItem(int iconRes, int text) {
        this.iconRes = iconRes;
        this.text = text;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getText() {
        return text;
    }
}
