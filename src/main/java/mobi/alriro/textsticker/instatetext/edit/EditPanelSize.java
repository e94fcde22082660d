package mobi.alriro.textsticker.instatetext.edit;

/**
 * Size of the area the text panel may use, measured by the editor that hosts it (the collage
 * editor stores its divider view's size here once laid out).
 */
public class EditPanelSize {
    public static int viewWidth;
    public static int viewHeight;
}
