/*
 * Exposes two fixed int constants, both assigned in the static initializer when the class is first
 * used.
 */
package mobi.alriro.module_collage;

public final class CollageLayoutIds {
    public static final int itemLayoutId;
    public static final int pageLayoutId;

    static {
        itemLayoutId = 2131558758;
        pageLayoutId = 2131558786;
    }
}
