/*
 * Keeps the app's record of used stickers as real files in the /.history/ folder. record either
 * copies a sticker's image there from a file on disk or from the assets, or, when the image
 * already lies in that folder, leaves it in place. In both cases it then sets the file's
 * modification time to now. getStickerResHistory lists the folder unsorted; StickerHistory sorts
 * by that time to put the newest first. The single instance holds the application context, which
 * it needs to open asset paths.
 */
package mobi.alriro.newsticker.shared;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.collage.download.DownloadManager;
import com.common.log.LogUtil;
import midatix.github.com.base_libs.sticker2.StickerRes;

/**
 * Keeps the history of used stickers: each sticker added to a picture is copied into /.history/
 * (or touched when it is there already), so the history tab lists it, newest first.
 */
public class StickerRecorder {
    private static StickerRecorder instance;
    private final Context context;

    private StickerRecorder(Context context) {
        // The application context stops the single instance from keeping an activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first context creates the instance; later calls keep it.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new StickerRecorder(context);
        }
    }

    public static StickerRecorder getInstance(Context context) {
        init(context);
        return instance;
    }

    /**
     * The copy is named after the sticker, with '/' turned into '_'. Failures are only logged.
     */
    public void record(StickerRes sticker) {
        if (sticker == null || sticker.getImageFileName() == null) {
            return;
        }
        File dir = DownloadManager.getDirectory("/.history/");
        String source = sticker.getImageFileName();
        File target;
        // A sticker taken from the history tab already points into /.history/, so it is not copied
        // again, only touched below.
        if (new File(source).getParentFile() != null && dir.equals(new File(source).getParentFile())) {
            target = new File(source);
        } else {
            String name = sticker.getName();
            if (name == null || name.length() == 0) {
                name = new File(source).getName();
            }
            // A name such as "emoji/1.png" becomes "emoji_1.png", a single file directly in the
            // folder.
            target = new File(dir, name.replace('/', '_'));
            InputStream in = null;
            OutputStream out = null;
            try {
                // Online stickers are files on disk; any other image file name is an asset path.
                if (sticker.isOnline()) {
                    in = new FileInputStream(source);
                } else {
                    in = context.getAssets().open(source);
                }
                out = new FileOutputStream(target);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                LogUtil.log("history: " + e.getMessage());
                // A half-written copy is deleted, so it never shows up in the history, and
                // returning skips the touch.
                target.delete();
                return;
            } finally {
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The modification time is the sort key of the history, so a reused sticker moves to the
        // front.
        target.setLastModified(System.currentTimeMillis());
    }

    /** The sticker files of the history (the copies in /.history/). */
    public java.util.List<File> getStickerResHistory() {
        File[] files = DownloadManager.getDirectory("/.history/").listFiles();
        // listFiles gives null when the folder cannot be listed. Arrays.asList returns a
        // fixed-size list, so callers copy it before sorting.
        return files == null ? new java.util.ArrayList<File>() : java.util.Arrays.asList(files);
    }
}
