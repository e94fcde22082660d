/*
 * Keeps an undo/redo history of bitmaps as full-quality JPEG files named by step number in an
 * image_cache folder under the app's files directory. getInstance must be called with a Context
 * first to set the folder. startHistory then saves step 0, and each addBitmap saves the next step.
 * undo and redo move the current step and decode its file. index is the current step and count is
 * the highest step redo can reach. stepTypes maps each added step to its type label, which the
 * listener receives on every change.
 */
package mobi.alriro.suqarequicklite.squareSingPic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class ImageHistoryCache {

    /**
     * Static and set only by the first getInstance call, so later contexts never change it. It
     * ends in a slash, so file names are appended directly.
     */
    private static String cacheDir;
    private static final ImageHistoryCache instance = new ImageHistoryCache();

    private ImageHistoryCache() {
    }

    /**
     * inScaled false decodes at the stored pixel size, with no density scaling.
     */
    private static Bitmap decodeBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Returns the path on success, or null if opening, compressing or closing the file throws.
     * addBitmap uses null to avoid advancing.
     */
    private static String saveBitmap(String path, Bitmap bitmap) {
        try {
            synchronized (bitmap) {
                FileOutputStream out = new FileOutputStream(path);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                } finally {
                    out.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return path;
    }

    public static ImageHistoryCache getInstance(Context context) {
        if (cacheDir == null) {
            cacheDir = context.getFilesDir().getAbsolutePath() + "/image_cache/";
        }
        return instance;
    }

    /**
     * File.list returns null when the folder does not exist, and then nothing is deleted.
     */
    public void clearCache() {
        File file = new File(cacheDir);
        String[] path = file.list();
        if (path != null) {
            for (String str : path) {
                new File(file.getAbsoluteFile() + "/" + str).delete();
            }
        }
    }

    /**
     * Highest saved step that redo can reach.
     */
    private int count = 0;
    /**
     * Current step; 0 is the base image.
     */
    private int index = 0;

    // Each history step is stored as <index>.jpg in the cache directory
    public void startHistory(Bitmap bitmap) {
        File file = new File(cacheDir);
        if (!file.exists())
            file.mkdirs();
        // Resets to step 0, the base image. stepTypes is replaced, which drops titles from the
        // previous history. Old files are overwritten by name, not deleted.
        index = 0;
        count = 0;
        stepTypes = new HashMap<>();
        saveBitmap(cacheDir + index + ".jpg", bitmap);
    }

    public void addBitmap(Bitmap bitmap, String type) {
        // Writes the next step before advancing, so a failed save leaves index and count
        // unchanged.
        String path = cacheDir + (index + 1) + ".jpg";
        if (saveBitmap(path, bitmap) == null)
            return;
        index++;
        // Discards redo steps. For example, with index 1 and count 3 after two undos, adding
        // writes 2.jpg and sets both to 2, so 3.jpg can no longer be reached.
        count = index;
        stepTypes.put(index, type);
        if (listener != null) {
            // Passes null as the string when a step is added.
            listener.onHistoryChanged(index, count, null);
        }
    }

    /**
     * Null until startHistory runs; it maps step numbers from 1 up to their type labels.
     */
    public Map<Integer, String> stepTypes;

    public interface OnHistoryChangeListener {
        void onHistoryChanged(int index, int count, String addedString);
    }

    private OnHistoryChangeListener listener;

    public void setOnHistoryChangeListener(OnHistoryChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null at step 0. Otherwise the listener gets the type of the step being left, e.g.
     * from index 2 it reports stepTypes.get(2), moves to 1 and decodes 1.jpg.
     */
    public Bitmap undo() {
        if (index < 1)
            return null;
        String name = stepTypes.get(index);
        index--;
        String path = cacheDir + index + ".jpg";
        if (listener != null)
            listener.onHistoryChanged(index, count, name);
        return decodeBitmap(path);
    }

    /**
     * Returns null when already at count. Otherwise it reports the type of the step entered.
     */
    public Bitmap redo() {
        if (index >= count)
            return null;
        index++;
        String path = cacheDir + index + ".jpg";
        if (listener != null)
            listener.onHistoryChanged(index, count, stepTypes.get(index));
        return decodeBitmap(path);
    }

    public int getCount() {
        return count;
    }
}
