/*
 * Mutable holder for a single image source plus alpha, rotation and scale, all ints starting at 0.
 * setBitmap, setUri and setBackground each overwrite sourceType, so the last one called wins, and
 * the previously set fields stay as they were.
 */
package mobi.alriro.common.bean;

import android.graphics.Bitmap;
import android.net.Uri;

import app.background.BgItem;

public class SourceHolder {
    private Bitmap bitmap;
    private BgItem background;
    private int alpha;
    private int rotation;
    private int scale;
    private android.net.Uri uri;

    // 1 = background, 3 = bitmap, 4 = uri
    private int sourceType = 0;

    public SourceHolder() {

    }

    public Uri getUri() {
        return uri;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setBitmap(Bitmap bitmap) {
        // Bitmap is recorded as 3 here, while ImageHolder uses 2 for its bitmap and 3 for its
        // thumbnail, so the two classes' codes can't be compared directly.
        this.bitmap = bitmap;
        this.sourceType = 3;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
        this.sourceType = 4;
    }

    public void setBackground(BgItem background) {
        this.background = background;
        this.sourceType = 1;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public BgItem getBackground() {
        return background;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getRotation() {
        return rotation;
    }

    public int getScale() {
        return scale;
    }


}
