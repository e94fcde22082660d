package midatix.github.com.base_libs.sticker;

public abstract class AnimatedSticker extends StickerInfo {
    public abstract boolean isReady();

    public abstract void reset();

    public abstract int[] computeIndices(float progress);

    /**
     * Abstract sticker info whose frames are chosen by computeIndices from a progress value.
     */
    public AnimatedSticker(int type) {
        super(type);
    }
}
