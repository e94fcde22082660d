package mobi.alriro.suqarequicklite.Template;

/**
 * Which editor features were used before saving; each used feature is reported once as a label
 * (getLabel 1..getCount, null for an unused one).
 */
public class SaveClickBean {
    private static final String[] LABELS = {"scale", "pattern", "sticker", "border", "edit", "frame_color",
            "shadow", "add_pic", "bg_image", "diy_sticker", "brush", "layout", "adjust"};
    private final boolean[] used = new boolean[LABELS.length];

    private void mark(String label, boolean value) {
        for (int i = 0; i < LABELS.length; i++) {
            if (LABELS[i].equals(label)) {
                used[i] = value;
            }
        }
    }

    public void setScaleUsed(boolean value) { mark("scale", value); }

    public void setPatternUsed(boolean value) { mark("pattern", value); }

    public void setStickerUsed(boolean value) { mark("sticker", value); }

    public void setBorderChanged(boolean value) { mark("border", value); }

    public void setEdited(boolean value) { mark("edit", value); }

    public void setFrameColorChanged(boolean value) { mark("frame_color", value); }

    public void setShadowClicked(boolean value) { mark("shadow", value); }

    public void setAddPicClicked(boolean value) { mark("add_pic", value); }

    public void setBgImageClicked(boolean value) { mark("bg_image", value); }

    public void setDiyStickerClicked(boolean value) { mark("diy_sticker", value); }

    public void setBrushClicked(boolean value) { mark("brush", value); }

    public void setLayoutClicked(boolean value) { mark("layout", value); }

    public void setAdjustClicked(boolean value) { mark("adjust", value); }

    /** Number of features tracked. */
    public int getCount() {
        return LABELS.length;
    }

    /** The label of feature i (1-based) if it was used, else null. */
    public String getLabel(int i) {
        if (i < 1 || i > LABELS.length || !used[i - 1]) {
            return null;
        }
        return LABELS[i - 1];
    }
}
