/*
 * Texture brush settings: size, alpha and mirroring are stored, while the hardness, spacing, flip,
 * count and density setters discard their values.
 */
package app.brush;

import java.util.ArrayList;

public class BrushSettings extends BrushNode {


    /**
     * TextureBrush uses this as the pixel edge of its square texture tile.
     */
    private int size;
    private int alpha;
    private boolean mirrored;

    public BrushSettings() {
        new ArrayList<>();
    }


    public int getSize() {
        return size;
    }

    public int getAlpha() {
        return alpha;
    }


    public boolean isMirrored() {
        return mirrored;
    }


    public void setSize(int i) {
        this.size = i;
    }

    public void setAlpha(int i) {
        this.alpha = i;
    }

    public void setHardness(int i) {
        //ignore
    }

    public void setSpacing(float v) {
        //ignore
    }

    public void setFlipped(boolean b) {
        //ignore
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public void setCount(int i) {
        //ignore
    }

    public void setDensity(int i) {
        //ignore
    }
}
