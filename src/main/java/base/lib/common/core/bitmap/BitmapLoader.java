package base.lib.common.core.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

import midatix.github.com.base_libs.Utils.AppHelper;

/**
 * Hands bitmaps between screens by key: each key is one PNG file in the app's cache folder, so the
 * image outlives the screen that stored it.
 */
public class BitmapLoader {

    private static File fileFor(String key) {
        File dir = new File(AppHelper.appContext.getCacheDir(), "bitmaps");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, key);
    }

    /** Stores the bitmap under the key, replacing what was there; returns the file, or null on failure. */
    public static File putBitmap(String key, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = fileFor(key);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The bitmap stored under the key, or null when there is none. */
    public static Bitmap load(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * Writes a small copy (longest side about 200 px) of a DIY sticker file into the sibling
     * thumbnail folder (AppHelper.smallDiyStickerDir), under the same name.
     */
    public static File createThumbnail(String path) {
        File source = new File(path);
        File folder = source.getParentFile();
        if (folder == null || folder.getParentFile() == null) {
            return null;
        }
        File thumbDir = new File(folder.getParentFile(), AppHelper.smallDiyStickerDir);
        if (!thumbDir.exists()) {
            thumbDir.mkdirs();
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= 200) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        File target = new File(thumbDir, source.getName());
        try (FileOutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return target;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves a DIY sticker: the bitmap as a PNG at path, and a small copy (longest side about 200
     * px) at thumbPath. Returns false when either file could not be written.
     */
    public static boolean saveBitmap(String thumbPath, String path, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        float scale = Math.min(1f, 200f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        return writePng(new File(path), bitmap) && writePng(new File(thumbPath), thumb);
    }

    private static boolean writePng(File file, Bitmap bitmap) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
