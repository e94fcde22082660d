package midatix.github.com.base_libs.sticker2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import midatix.github.com.base_libs.crop.BitmapScaler;
import midatix.github.com.base_libs.res.CachedBitmapRes;

/**
 * A sticker picture resource (asset, drawable or file) with its icon.
 */
public class StickerRes extends CachedBitmapRes {
    /**
     * Quality level of sticker pictures; the application raises it to 2 on high-memory devices.
     */
    public static int scaleLevel = 1;

    /**
     * Online (downloaded, history) stickers are files; the others are assets. sample is the
     * decoder's sample size (2 halves each side).
     */
    private Bitmap decode(String path, int sample) {
        if (path == null) {
            return null;
        }
        if (isOnline() || getType() == ResType.CACHE) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = Math.max(sample, 1);
            return BitmapFactory.decodeFile(path, opts);
        }
        return BitmapScaler.getAssetBitmap(getResources(), path, sample);
    }

    /**
     * The sticker picture itself.
     */
    public Bitmap getBitmap() {
        return decode(getImageFileName(), 1);
    }

    /**
     * The picture shown in the picker grid.
     */
    public Bitmap getIconBitmap() {
        return decode(getIconFileName(), 1);
    }

    public Bitmap getIconBitmap(int sample) {
        return decode(getIconFileName(), sample);
    }

    /**
     * An asset picture shown in this sticker's cell instead of its own, e.g. the weekday image.
     */
    public Bitmap getDayBitmap(String assetPath) {
        return BitmapScaler.getAssetBitmap(getResources(), assetPath);
    }
}
