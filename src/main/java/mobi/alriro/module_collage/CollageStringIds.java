/*
 * Exposes three fixed int constants assigned together in the static initializer; as final statics,
 * they cannot change after class initialization.
 */
package mobi.alriro.module_collage;

public final class CollageStringIds {
    public static final int titleStringId;
    public static final int messageStringId;
    public static final int buttonStringId;

    static {
        titleStringId = 2131886241;
        messageStringId = 2131886600;
        buttonStringId = 2131886711;
    }
}
