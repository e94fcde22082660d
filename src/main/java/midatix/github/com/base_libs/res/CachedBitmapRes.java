/*
 * Loads resource bitmaps from assets, cache files or resources. Some asset paths are read through
 * a byte transform and kept in a shared static cache. loadBitmap(res, file, sample) is the central
 * decoder: paths containing "key" are XOR-decoded and stored per folder in bitmapCache, and other
 * paths are decoded straight from the asset stream. Instances sort by image file name.
 */
package midatix.github.com.base_libs.res;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import midatix.github.com.base_libs.crop.BitmapScaler;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CachedBitmapRes extends BaseImageRes implements Serializable, Comparable {
    /**
     * Static and shared by every instance; maps a folder path to a map from full asset path to its
     * decoded Bitmap. Only entries inside an existing folder map are added here, so that folder
     * map must exist before its assets load.
     */
    private static HashMap<String, Map> bitmapCache;

    // Decodes an asset whose bytes are stored XOR-ed with 0x63
    private static Bitmap decodeXorAsset(Resources res, String assetFile, BitmapFactory.Options opts) {
        Bitmap bitmap = null;
        try {
            InputStream input = res.getAssets().open(assetFile);
            List<Byte> byteList = new ArrayList();
            while (true) {
                // read returns one unsigned byte from 0 to 255, or -1 at end of stream, so only
                // the end of stream stops the loop.
                int b = input.read();
                if (b <= -1) {
                    break;
                }
                byteList.add(Byte.valueOf((byte) (b ^ 99)));
            }
            // decodeByteArray needs a primitive array, so the boxed list is copied into one.
            byte[] buffer = new byte[byteList.size()];
            int i = 0;
            for (Byte item : byteList) {
                buffer[i] = item.byteValue();
                i++;
            }
            bitmap = BitmapFactory.decodeByteArray(buffer, 0, byteList.size(), opts);
            input.close();
            byteList.clear();
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        }
        return bitmap;
    }

    public String getResFileName() {
        return getIconFileName();
    }

    public Bitmap loadBitmap() {
        Bitmap bitmap;
        if (getImageType() == ResType.ONLINE) {
            bitmap = super.loadBitmap();
        } else if (getImageType() == ResType.CACHE) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            opts.inSampleSize = 1;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(getIconFileName(), opts);
        } else {
            // Every type but ONLINE and CACHE is read as an asset named by the icon file, at half
            // width and height.
            bitmap = loadBitmap(getResources(), getIconFileName(), 2);
        }
        return bitmap;
    }

    /**
     * sampleSize is passed to the decoder; 2 halves each dimension.
     */
    public Bitmap loadBitmap(Resources res, String assetFile, int sampleSize) {
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inSampleSize = sampleSize;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inJustDecodeBounds = false;
        // Paths containing "key" are obfuscated assets kept in a per-folder cache
        if (assetFile.contains("key")) {
            // With no cache map at all, nothing is decoded and the method returns null.
            if (bitmapCache != null) {
                // Example: "stickers/key/a.png" gives the folder key "stickers/key". A path
                // without '/' makes lastIndexOf return -1, and substring then throws.
                String pkg = assetFile.substring(0, assetFile.lastIndexOf("/"));
                bitmap = (Bitmap) ((Map) bitmapCache.get(pkg)).get(assetFile);
                // A missing or recycled bitmap is decoded again and replaces the cache entry.
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = decodeXorAsset(res, assetFile, opts);
                    ((Map) bitmapCache.get(pkg)).put(assetFile, bitmap);
                }
            }
        } else {
            // An IOException is logged and leaves the result null.
            try {
                InputStream input = res.getAssets().open(assetFile);
                bitmap = BitmapFactory.decodeStream(input, null, opts);
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public Bitmap loadAssetOrResBitmap() {
        if (this.imageType == null) {
            return null;
        }
        if (this.imageType == ResType.RES) {
            return BitmapScaler.getResBitmap(getResources(), this.iconId);
        }
        if (this.imageType == ResType.ASSERT) {
            return BitmapScaler.getAssetBitmap(getResources(), this.imageFileName, 1);
        }
        // This branch tests the inherited type field, not imageType, and decodes iconFileName as a
        // file path at full size.
        if (this.type == ResType.CACHE) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(getIconFileName(), opts);
        }
        return super.loadAssetOrResBitmap();
    }

    public int compareTo(Object another) {
        // The cast throws ClassCastException when the other object is not a CachedBitmapRes.
        return compareByName((CachedBitmapRes)another);
    }

    public int compareByName(CachedBitmapRes another) {
        // Orders by String.compareTo on imageFileName, so that name must be non-null on this side,
        // and a null name on the other side also throws.
        return getImageFileName().compareTo(another.getImageFileName());
    }
}
