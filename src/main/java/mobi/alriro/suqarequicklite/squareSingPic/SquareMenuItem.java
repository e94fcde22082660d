/*
 * Pairs a title resource id with an icon resource id for one menu entry.
 */
package mobi.alriro.suqarequicklite.squareSingPic;

public class SquareMenuItem {

    public SquareMenuItem(int titleRes, int iconRes) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    public int titleRes, iconRes;
}
