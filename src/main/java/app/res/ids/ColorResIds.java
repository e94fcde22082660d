/*
 * Holds three integer color resource identifiers, each assigned once in the static block.
 */
package app.res.ids;

public final class ColorResIds {

    static {
        colorPrimary = 2131558470;
        colorSecondary = 2131558580;
        colorAccent = 2131558581;
    }

    public static final int colorPrimary;

    public static final int colorSecondary;

    public static final int colorAccent;
}
