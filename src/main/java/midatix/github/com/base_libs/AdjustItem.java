package midatix.github.com.base_libs;

/**
 * One entry of the adjust list (brightness, contrast, ...): its icons, slider range and values.
 * progress is the live slider value, savedValue the one kept by the last confirm, and -1 in
 * either means not set yet.
 */
public class AdjustItem {
    public static final int TYPE_BRIGHTNESS = 0;
    public static final int TYPE_CONTRAST = 1;
    public static final int TYPE_WARMTH = 2;
    public static final int TYPE_SATURATION = 3;
    public static final int TYPE_COLOR = 4;
    public static final int TYPE_HIGHLIGHTS = 5;
    public static final int TYPE_SHARPEN = 6;
    public static final int TYPE_VIGNETTE = 7;

    private boolean changed;
    private int selectedIconRes;
    private int type;
    private int max;
    private int progress;
    private int defaultValue;
    private int savedValue;
    private int iconRes;
    private String centerText;

    /**
     * progress starts at the given value, which is also the saved value until a confirm.
     */
    public AdjustItem(boolean changed, int selectedIconRes, int type, int max, int progress, int defaultValue, int iconRes) {
        this.changed = changed;
        this.selectedIconRes = selectedIconRes;
        this.type = type;
        this.max = max;
        this.progress = progress;
        this.savedValue = progress;
        this.defaultValue = defaultValue;
        this.iconRes = iconRes;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public int getSelectedIconRes() {
        return selectedIconRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getType() {
        return type;
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public int getSavedValue() {
        return savedValue;
    }

    public void setSavedValue(int savedValue) {
        this.savedValue = savedValue;
    }

    /** The name shown over the slider (set from the list's names). */
    public String getCenterText() {
        return centerText;
    }

    public void setCenterText(String centerText) {
        this.centerText = centerText;
    }
}
