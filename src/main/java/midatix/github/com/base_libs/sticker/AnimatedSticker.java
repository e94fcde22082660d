/*
 * Abstract Sticker whose subclasses report readiness, can be reset and map a float progress to an
 * array of indices.
 */
package midatix.github.com.base_libs.sticker;

import midatix.github.com.base_libs.sticker2.Sticker;

public abstract class AnimatedSticker extends Sticker {
    public abstract boolean isReady();

    public abstract void reset();

    public abstract int[] computeIndices(float progress);

    public AnimatedSticker(int type) {
        super(type);
    }
}
