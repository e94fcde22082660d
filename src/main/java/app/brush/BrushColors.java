package app.brush;

import android.graphics.Color;

import java.util.Random;

public class BrushColors {

    private static String[] palette = {"", "", "", ""};

    public static int randomColor() {
        Random rand = new Random();
        int i = rand.nextInt(palette.length);
        return Color.parseColor(palette[i]);
    }

}
