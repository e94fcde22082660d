package mobi.alriro.textsticker.instatetext.resource.manager;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.collage.download.DownloadManager;
import midatix.github.com.base_libs.Utils.AppHelper;
import mobi.alriro.textsticker.instatetext.resource.FontInfo;
import mobi.alriro.textsticker.instatetext.textview.TypefaceHolder;

/**
 * The fonts the text tools offer, in a fixed order: the fonts shipped in the assets folder "font/"
 * (by name), then the .ttf/.otf files in the font folder "/.font/" (imported or downloaded, by
 * name). The typeface list in TypefaceHolder is built in this order, so an index means the same
 * font in both.
 */
public class FontManager {
    public static final String ASSET_DIR = "font";
    public static final String FONT_DIR = "/.font/";
    /** Set by the application before the first getInstance(); falls back to AppHelper.appContext. */
    public static Context context;
    private static FontManager instance;
    private final List<FontInfo> fonts = new ArrayList<>();

    public static FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
            instance.load();
        }
        return instance;
    }

    /**
     * Scans the assets and the font folder again, so newly copied fonts are listed, and rebuilds
     * the typeface list in TypefaceHolder to match.
     */
    public static void reload() {
        FontManager manager = getInstance();
        manager.load();
        Context ctx = context != null ? context : AppHelper.appContext;
        List<Typeface> tfList = TypefaceHolder.getTfList();
        tfList.clear();
        for (int i = 0; i < manager.getCount(); i++) {
            tfList.add(manager.getItem(i).getTypeface(ctx));
        }
    }

    private void load() {
        fonts.clear();
        Context ctx = context != null ? context : AppHelper.appContext;
        try {
            String[] names = ctx.getAssets().list(ASSET_DIR);
            if (names != null) {
                Arrays.sort(names);
                for (String name : names) {
                    if (isFontName(name)) {
                        fonts.add(new FontInfo(ASSET_DIR + "/" + name, true));
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        File[] files = DownloadManager.getDirectory(FONT_DIR).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile() && isFontName(file.getName())) {
                    fonts.add(new FontInfo(file.getAbsolutePath(), false));
                }
            }
        }
    }

    private static boolean isFontName(String name) {
        String lower = name.toLowerCase();
        return lower.endsWith(".ttf") || lower.endsWith(".otf");
    }

    public int getCount() {
        return fonts.size();
    }

    public FontInfo getItem(int index) {
        return fonts.get(index);
    }
}
