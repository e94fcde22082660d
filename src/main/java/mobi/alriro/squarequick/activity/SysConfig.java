package mobi.alriro.squarequick.activity;

import mobi.alriro.newsticker.collagelib.CollageConfig;

/** The old square editor's settings: export sizes, decode sizes by available memory, small screens. */
public class SysConfig {
    /** Export sizes (longest side, px) offered by the quality choice. */
    public static final int MINI = 720;
    public static final int MIDDLE = 1080;
    public static final int LARGE = 1600;
    /** Size the result is rendered at; the quality choice sets it. */
    public static int EXPORT_SIZE = LARGE;

    public static boolean isMinScreen() {
        return CollageConfig.isMinScreen();
    }

    /** Largest side a picture is decoded to for the one-picture editor, by the heap this app may use. */
    public static int getImageQuality() {
        long mb = Runtime.getRuntime().maxMemory() / (1024 * 1024);
        if (mb >= 256) return 1600;
        if (mb >= 128) return 1280;
        return 960;
    }

    /** Largest side of each picture of a collage: smaller than one picture, as several are held. */
    public static int getCollageImageQuality() {
        long mb = Runtime.getRuntime().maxMemory() / (1024 * 1024);
        if (mb >= 256) return 1024;
        if (mb >= 128) return 800;
        return 640;
    }
}
