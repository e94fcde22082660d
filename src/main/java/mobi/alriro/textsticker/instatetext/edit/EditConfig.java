package mobi.alriro.textsticker.instatetext.edit;

/**
 * Height of the editing canvas ("cr" view) that the text panel lays itself out against, stored by
 * the hosting editor after layout.
 */
public class EditConfig {
    public static int crHeight;
}
