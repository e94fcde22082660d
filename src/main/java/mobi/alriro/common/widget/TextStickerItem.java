package mobi.alriro.common.widget;

import midatix.github.com.base_libs.sticker2.Sticker;
import mobi.alriro.textsticker.newText.view.DraggableTextView;

public class TextStickerItem extends Sticker {
    private boolean highlighted;
    public DraggableTextView textView;
    private boolean enabled2;
    public TextStickerItem(int operateType) {
        super(operateType);
    }

    /**
     * The highlight and enabled flags are kept in this class and are not passed to Sticker.
     * getEnabled reads the local copy.
     */
    @Override
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean getEnabled() {
        return enabled2;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled2 = enabled;
    }
}
