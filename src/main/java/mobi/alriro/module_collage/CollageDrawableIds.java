/*
 * Exposes a single fixed int constant, assigned once in the static initializer.
 */
package mobi.alriro.module_collage;

public final class CollageDrawableIds {
    public static final int drawableId;

    static {
        drawableId = 2131231424;
    }
}
