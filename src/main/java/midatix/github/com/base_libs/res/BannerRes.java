/*
 * Holds a banner's data and loads its bitmap, choosing the source by image type and shrinking the
 * decode on devices with little memory. ONLINE defers to the inherited loader, CACHE decodes the
 * icon path as a file, and every other type reads the icon path as an asset.
 */
package midatix.github.com.base_libs.res;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import midatix.github.com.base_libs.crop.BitmapScaler;
import midatix.github.com.base_libs.bean.NewBannerBean;

public class BannerRes extends BaseImageRes {

    private NewBannerBean banner;

    public NewBannerBean getBanner() {
        return banner;
    }

    public void setBanner(NewBannerBean banner) {
        this.banner = banner;
    }

    @Override
    public Bitmap loadBitmap() {
        Bitmap bitmap;
        // getMemoryClass gives the per-app heap limit in megabytes; at 64 or less, asset images
        // decode at half width and height, so a 1000x600 image becomes 500x300.
        int memLimit = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        boolean isLow = false;
        if (memLimit <= 64) {
            isLow = true;
        }
        if (getImageType() == ResType.ONLINE) {
            // BaseRes.loadBitmap chooses by the type field, not imageType, so what ONLINE returns
            // depends on how type is set.
            bitmap = super.loadBitmap();
        } else if (getImageType() == ResType.CACHE) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            opts.inSampleSize = 3;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            // The flag ends false, so decodeFile returns pixels, sampled by 3 in each dimension.
            opts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(getIconFileName(), opts);
        } else {
            // Downsample on devices with a small memory class
            int sample = 1;
            if (isLow) {
                sample = 2;
            }
            bitmap = BitmapScaler.getAssetBitmap(getResources(), getIconFileName(), sample);
        }
        return bitmap;
    }

    public Bitmap loadAssetOrResBitmap() {
        if (this.imageType == ResType.ASSERT) {
            return BitmapScaler.getAssetBitmap(getResources(), this.imageFileName);
        }
        return super.loadAssetOrResBitmap();
    }
}
