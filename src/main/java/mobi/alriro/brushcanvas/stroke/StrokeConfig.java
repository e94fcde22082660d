/*
 * Holds settings for textured strokes; TexturedStroke reads getSize, getColor and the name through
 * this type. Sizes default to 1, opacity to 0x78 (120 of 255) and spacing to 0.15, and both flags
 * start false. Setters store values without checking them.
 */
package mobi.alriro.brushcanvas.stroke;

import java.util.ArrayList;
import java.util.List;

public class StrokeConfig extends BrushConfig {
    private int minSize = 1;
    private int maxSize = 1;
    private int color;
    private int size;
    private boolean erase = false;

    private boolean smooth;
    private int lastIndex = -1;
    private List<String> tags = new ArrayList<>();

    public int getSize() {
        return this.size;
    }
    private float spacing = 0.15f;
    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }


    public void setErase(boolean value){
        this.erase = value;
    }
    public void setSmooth(boolean value){
        this.smooth = value;
    }
    public void setSize(int val){
        this.size = val;
    }
    public void setColor(int val){
        this.color = val;
    }
    public void setMinSize(int value){
        this.minSize = value;
    }
    public void setMaxSize(int value){
        this.maxSize = value;
    }

    public int getColor(){
        return this.color;
    }

    public boolean isSmooth(){
        return this.smooth;
    }
    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    private int opacity = 0x78;
}
