/*
 * Plain holder the editor fills as the user picks a background and reads back to redraw it or to
 * restore the panels. No field depends on another, and nothing is checked or copied on set.
 * release() clears only image, patternBitmap and bgItem, so the uri, the numbers and the pattern
 * bean stay in place.
 */
package mobi.alriro.suqarequicklite.Template;

import android.graphics.Bitmap;
import android.net.Uri;

import app.background.BgItem;
import app.pattern.PatternBean;

/**
 * The background state of the editor: what the background is made of (a blurred photo, a colour
 * item, a picked image) and the pattern settings to bring back when the pattern panel reopens.
 */
public class BackBgBean {
    /**
     * Source of the photo background; release() keeps it, so the background can be rebuilt from it
     * after the pictures are dropped.
     */
    private Uri uri;
    private int strength;
    private int type;
    private BgItem bgItem;
    private Bitmap image;
    private Bitmap patternBitmap;
    /**
     * From here down is the pattern panel's state, stored as given and returned unchanged for the
     * panel to restore.
     */
    private int patternLayout;
    private int patternColor;
    private PatternBean patternBean;
    private int pagerPosition;
    private int selectedIndex;

    public Uri getUri() { return uri; }

    public void setUri(Uri uri) { this.uri = uri; }

    public int getStrength() { return strength; }

    public void setStrength(int strength) { this.strength = strength; }

    /** 4 is a blurred photo background. */
    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public BgItem getBgItem() { return bgItem; }

    public void setBgItem(BgItem bgItem) { this.bgItem = bgItem; }

    public Bitmap getImage() { return image; }

    /**
     * Only the reference is kept, not a copy, so a bitmap recycled elsewhere is recycled here too.
     */
    public void setImage(Bitmap image) { this.image = image; }

    public Bitmap getPatternBitmap() { return patternBitmap; }

    public void setPatternBitmap(Bitmap patternBitmap) { this.patternBitmap = patternBitmap; }

    public int getPatternLayout() { return patternLayout; }

    public void setPatternLayout(int patternLayout) { this.patternLayout = patternLayout; }

    public int getPatternColor() { return patternColor; }

    public void setPatternColor(int patternColor) { this.patternColor = patternColor; }

    public PatternBean getPatternBean() { return patternBean; }

    public void setPatternBean(PatternBean patternBean) { this.patternBean = patternBean; }

    public int getPagerPosition() { return pagerPosition; }

    public void setPagerPosition(int pagerPosition) { this.pagerPosition = pagerPosition; }

    public int getSelectedIndex() { return selectedIndex; }

    public void setSelectedIndex(int selectedIndex) { this.selectedIndex = selectedIndex; }

    /** Drops the held pictures. */
    public void release() {
        // The pictures are only unreferenced, not recycled; anything else holding them still keeps
        // them alive.
        image = null;
        patternBitmap = null;
        bgItem = null;
    }
}
