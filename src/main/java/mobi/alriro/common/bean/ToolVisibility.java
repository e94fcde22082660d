/*
 * Keeps one on/off flag per tool and turns a numeric slot into a tool name. getToolName reads the
 * flags through their getters, so a slot yields its name only when that tool is on. Pattern and
 * background are tied: enabling pattern turns background off, and any call to setBackground turns
 * pattern off. All flags start false, and getToolCount reports the fixed number of slots.
 */
package mobi.alriro.common.bean;

public class ToolVisibility {
    private boolean template;
    private boolean framer;
    private boolean sticker;
    private boolean pattern;
    private boolean border;
    private boolean text;
    private boolean diysticker;
    private boolean brush;
    private boolean filter;
    private boolean background;
    private boolean ratio;
    private boolean addpic;
    private boolean shadow;
    //新增工具一定要在这里添加个数
    private int toolCount = 13;

    /**
     * Valid slots are 1 through 13, matching toolCount; slot 0, negatives and anything above 13
     * fall to default and give null. Slot order is not field order, e.g. 5 is ratio and 12 is
     * border, so getToolName(5) returns "ratio" only when setRatio(true) was called. A null result
     * therefore means either an unknown slot or a disabled tool.
     */
    public String getToolName(int index) {
        String toolName = null;
        switch (index) {
            case 1:
                if (getTemplate()) {
                    toolName = "template";
                }
                break;
            case 2:
                if (getFramer()) {
                    toolName = "framer";
                }
                break;
            case 3:
                if (getSticker()) {
                    toolName = "sticker";
                }
                break;
            case 4:
                if (getPattern()) {
                    toolName = "pattern";
                }
                break;
            case 5:
                if (getRatio()) {
                    toolName = "ratio";
                }
                break;
            case 6:
                if (getBrush()) {
                    toolName = "brush";
                }
                break;
            case 7:
                if (getShadow()) {
                    toolName = "shadow";
                }
                break;
            case 8:
                if (getDiysticker()) {
                    toolName = "diysticker";
                }
                break;
            case 9:
                if (getText()) {
                    toolName = "text";
                }
                break;
            case 10:
                if (getFilter()) {
                    toolName = "filter";
                }
                break;
            case 11:
                if (getBackground()) {
                    toolName = "background";
                }
                break;
            case 12:
                if (getBorder()) {
                    toolName = "border";
                }
                break;
            case 13:
                if (getAddpic()) {
                    toolName = "addpic";
                }
                break;
            default:
                break;
        }
        return toolName;
    }


    public void setTemplate(boolean template) {
        this.template = template;
    }

    public boolean getTemplate() {
        return template;
    }

    public void setFramer(boolean framer) {
        this.framer = framer;
    }

    public boolean getFramer() {
        return framer;
    }

    public void setSticker(boolean sticker) {
        this.sticker = sticker;
    }

    public boolean getSticker() {
        return sticker;
    }

    // pattern and background exclude each other
    public void setPattern(boolean pattern) {
        this.pattern = pattern;
        // Only true clears background; setPattern(false) leaves background as it was, so after
        // setBackground(true) then setPattern(false) background is still on.
        if (pattern) {
            background = false;
        }
    }

    public boolean getPattern() {
        return pattern;
    }

    public void setRatio(boolean ratio) {
        this.ratio = ratio;
    }

    public boolean getRatio() {
        return ratio;
    }

    public void setBrush(boolean brush) {
        this.brush = brush;
    }

    public boolean getBrush() {
        return brush;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public boolean getShadow() {
        return shadow;
    }

    public void setDiysticker(boolean diysticker) {
        this.diysticker = diysticker;
    }

    public boolean getDiysticker() {
        return diysticker;
    }

    public void setFilter(boolean filter) {
        this.filter = filter;
    }

    public boolean getText() {
        return text;
    }

    public void setBackground(boolean background) {
        this.background = background;
        // Runs for true and false alike, so setPattern(true) then setBackground(false) leaves both
        // pattern and background off.
        pattern = false;
    }

    public boolean getFilter() {
        return filter;
    }

    public void setBorder(boolean border) {
        this.border = border;
    }

    public boolean getBackground() {
        return background;
    }

    public void setAddpic(boolean addpic) {
        this.addpic = addpic;
    }

    public boolean getBorder() {
        return border;
    }

    public boolean getAddpic() {
        return addpic;
    }


    /**
     * Returns the hard-coded 13, which must stay equal to the number of cases in getToolName for a
     * loop from 1 to this count to reach every slot.
     */
    public int getToolCount() {
        return toolCount;
    }


}
