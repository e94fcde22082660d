package mobi.alriro.module_collage.layout;

/**
 * Per-cell template options: which picture goes in the cell (1-based, 0 for the next free one)
 * and whether the picture starts mirrored.
 */
public class ImageExtras {
    private int orderIndex;
    private boolean mirrorW;
    private boolean mirrorH;

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public boolean isMirrorW() {
        return mirrorW;
    }

    public void setMirrorW(boolean mirrorW) {
        this.mirrorW = mirrorW;
    }

    public boolean isMirrorH() {
        return mirrorH;
    }

    public void setMirrorH(boolean mirrorH) {
        this.mirrorH = mirrorH;
    }
}
