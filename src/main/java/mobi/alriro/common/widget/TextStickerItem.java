/*
 * A Sticker subclass for text stickers. It adds highlight and enabled flags, a public reference to
 * a StickerTextView, and an origin box (x, y, width, height) that callers set and read. Several
 * methods only rename Sticker's own setters and getters: handles map to the highlight flag,
 * mirroring to setFlippedOnly, and asset type to the tag.
 */
package mobi.alriro.common.widget;

import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.base_libs.sticker2.Sticker;
import mobi.alriro.textsticker.newText.view.StickerTextView;

public class TextStickerItem extends Sticker {
    private boolean highlighted;
    public StickerTextView textView;
    private boolean enabled;
    /**
     * Origin width and height start at -1 until they are set, while x and y start at 0.
     */
    private float originX, originY, originWidth = -1, originHeight = -1;

    /**
     * operateType is passed unchanged to Sticker.
     */
    public TextStickerItem(int operateType) {
        super(operateType);
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Shows or hides the selection handles of this sticker. */
    public void setHandlesVisible(boolean visible) {
        setHighlighted(visible);
    }

    /** The sticker becomes the one being edited. */
    public void startEditing() {
        setEditable(true);
    }

    public void setMirrored(boolean mirrored) {
        setFlippedOnly(mirrored);
    }

    /**
     * The asset type lives in the Sticker tag, so any setTag call changes what this returns.
     */
    public BaseRes.ResType getAssetType() {
        return getTag();
    }

    public void setAssetType(BaseRes.ResType assetType) {
        setTag(assetType);
    }

    /** Largest side the sticker may show at: the canvas width it was made for. */
    public int getMaxWidth() {
        return getInitialSize();
    }

    /**
     * Returns the same getInitialSize value as getMaxWidth, so the height and width limits are
     * always equal.
     */
    public int getMaxHeight() {
        return getInitialSize();
    }

    public void setOriginX(float originX) {
        this.originX = originX;
    }

    public void setOriginY(float originY) {
        this.originY = originY;
    }

    public void setOriginWidth(float originWidth) {
        this.originWidth = originWidth;
    }

    public void setOriginHeight(float originHeight) {
        this.originHeight = originHeight;
    }

    public float getOriginX() {
        return originX;
    }

    public float getOriginY() {
        return originY;
    }

    public float getOriginWidth() {
        return originWidth;
    }

    public float getOriginHeight() {
        return originHeight;
    }
}
