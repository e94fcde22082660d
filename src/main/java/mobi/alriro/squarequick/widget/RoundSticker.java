/*
 * A sticker type that only forwards the screen width to ImageLockSticker.
 */
package mobi.alriro.squarequick.widget;

/**
 * 圆形贴图
 */
public class RoundSticker extends ImageLockSticker {

    public RoundSticker(int screenWidth) {
        super(screenWidth);
    }
}
