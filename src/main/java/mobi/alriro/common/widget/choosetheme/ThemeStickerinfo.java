package mobi.alriro.common.widget.choosetheme;

/**
 * One sticker of a theme's sticker list (ThemeBean.getStickerinfo(), a JSON array): the picture's
 * path and its size, position and rotation in the theme's 360-unit design square.
 */
public class ThemeStickerinfo {
    private String path;
    private int w;
    private int h;
    private int left;
    private int top;
    private int roate;

    public String getPath() {
        return path;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRoate() {
        return roate;
    }
}
