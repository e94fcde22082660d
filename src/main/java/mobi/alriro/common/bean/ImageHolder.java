/*
 * Mutable holder for one image's content and placement. Each content setter (bitmap, thumbnail,
 * Uri, background) also records itself in sourceType, so the last one called decides what
 * getSourceType reports. None of them clears the others, so readers should branch on getSourceType
 * rather than test fields for null. The pattern is created lazily, so getPattern does not return
 * null.
 */
package mobi.alriro.common.bean;

import android.graphics.Bitmap;
import android.net.Uri;

import app.background.BgItem;
import mobi.alriro.pattern.bean.PatternInfo;

public class ImageHolder {
    private Bitmap bitmap;
    private Bitmap thumbnail;
    private PatternInfo pattern;
    private BgItem background;
    private int selectedIndex = -1;
    private int alpha = 1;
    private int rotation;
    private int startX;
    private int startY;
    // 1 = background, 2 = bitmap, 3 = thumbnail, 4 = uri
    private int sourceType = 0;
    /**
     * In expressions inside this class the name Uri means this field, which is why setUri assigns
     * it without this; type positions still resolve to android.net.Uri.
     */
    private Uri Uri;

    public ImageHolder() {

    }

    /**
     * Creates an empty PatternInfo on first need. Because setPattern assigns after calling this,
     * setPattern(null) leaves null until the next getPattern replaces it.
     */
    private PatternInfo ensurePattern() {
        if (pattern == null) {
            pattern = new PatternInfo();
        }
        return pattern;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.sourceType = 2;
    }

    public void setUri(Uri uri) {
        Uri = uri;
        sourceType = 4;
    }

    public void setBackground(BgItem background) {
        this.background = background;
        sourceType = 1;
    }

    public void setPattern(PatternInfo pattern) {
        ensurePattern();
        this.pattern = pattern;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
        sourceType = 3;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public Uri getUri() {
        return Uri;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getRotation() {
        return rotation;
    }

    public void setStartX(int startX) {
        this.startX = startX;
    }

    public BgItem getBackground() {
        return background;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    /**
     * Nulls only the three media fields and keeps sourceType and background, so after setBitmap
     * then clearMedia getSourceType still reports 2 with a null bitmap.
     */
    public void clearMedia() {
        bitmap = null;
        thumbnail = null;
        Uri = null;

    }

    public int getSourceType() {
        return sourceType;
    }

    public PatternInfo getPattern() {
        ensurePattern();
        return pattern;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }
}
