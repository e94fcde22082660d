package mobi.alriro.textsticker.instatetext.textview;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/**
 * The one typeface list of the text tools, filled at startup in FontManager order and rebuilt
 * when fonts are imported.
 */
public class TypefaceHolder {
    private static List<Typeface> tfList = new ArrayList<>();

    public static void setTfList(List<Typeface> list) {
        tfList = list;
    }

    public static List<Typeface> getTfList() {
        return tfList;
    }
}
