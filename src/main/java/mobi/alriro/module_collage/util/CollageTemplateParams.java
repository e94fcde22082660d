package mobi.alriro.module_collage.util;

/**
 * Template-wide options read from the template file: the picture whose blur is the background
 * (1-based, 0 for none), a background colour, and whether margin or corner rounding may change.
 */
public class CollageTemplateParams {
    private int index;
    private String bgColor;
    private boolean marginDisabled;
    private boolean roundDisabled;

    public boolean hasValidIndex() {
        return index > 0;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean hasBgColor() {
        return bgColor != null && bgColor.length() > 0;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public boolean isMarginDisabled() {
        return marginDisabled;
    }

    public void setMarginDisabled(boolean marginDisabled) {
        this.marginDisabled = marginDisabled;
    }

    public boolean isRoundDisabled() {
        return roundDisabled;
    }

    public void setRoundDisabled(boolean roundDisabled) {
        this.roundDisabled = roundDisabled;
    }
}
