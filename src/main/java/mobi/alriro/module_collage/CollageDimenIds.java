/*
 * Exposes a single fixed int constant, assigned once in the static initializer.
 */
package mobi.alriro.module_collage;

public final class CollageDimenIds {

    public static final int dimenId;

    static {
        dimenId = 2131166004;
    }
}
