/*
 * Holds one integer resource identifier, assigned in the static block.
 */
package app.res.ids;

public final class LayoutResIds {

    static {

        bottomsheet_dialog_theme = 2131886193;
    }

    public static final int bottomsheet_dialog_theme;
}
