/*
 * Returns one of four fixed palette colors, chosen with a fresh Random on each call.
 */
package app.brush;

import android.graphics.Color;

import java.util.Random;

public class BrushColors {

    private static String[] palette = {"#FF5A79", "#FFC93C", "#5AC8FA", "#7ED957"};

    public static int randomColor() {
        Random rand = new Random();
        int i = rand.nextInt(palette.length);
        return Color.parseColor(palette[i]);
    }

}
