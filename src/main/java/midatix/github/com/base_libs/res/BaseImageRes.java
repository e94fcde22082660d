/*
 * Adds a second image to a resource, kept apart from the inherited icon. imageType chooses whether
 * imageId names an Android resource or imageFileName names an asset, and both loaders decode from
 * that choice.
 */
package midatix.github.com.base_libs.res;

import android.graphics.Bitmap;

import midatix.github.com.base_libs.crop.BitmapScaler;

import java.io.File;

public class BaseImageRes extends BaseRes {
    private FitType fitType;
    protected String imageFileName;
    private int imageId;
    protected ResType imageType;

    public enum FitType {
        TITLE,
        SCALE
    }

    /**
     * The text labels the class WBImageRes and mixes in the inherited icon fields and the context.
     */
    public String toString() {
        return "WBImageRes{" +
                "fitType=" + this.fitType +
                ", imageFileName='" + this.imageFileName + '\'' +
                ", imageID=" + this.imageId +
                ", imageType=" + this.imageType +
                ", iconFileName='" + this.iconFileName + '\'' +
                ", selectIconFileName='" + this.selectIconFileName + '\'' +
                ", iconID=" + this.iconId +
                ", iconType=" + this.type +
                ", context=" + this.context +
                ", asyncIcon=" + this.asyncIcon +
                '}';
    }

    public void setImageType(ResType imageType) {
        this.imageType = imageType;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public String getImageFileName() {
        return this.imageFileName;
    }

    public ResType getImageType() {
        return this.imageType;
    }

    /**
     * RES decodes imageId and ASSERT decodes the asset imageFileName; a null type or any other
     * type, such as ONLINE or CACHE, returns null.
     */
    public Bitmap loadAssetOrResBitmap() {
        if (this.imageType == null) {
            return null;
        }
        if (this.imageType == ResType.RES) {
            return BitmapScaler.getResBitmap(getResources(), this.imageId);
        }
        if (this.imageType == ResType.ASSERT) {
            return BitmapScaler.getAssetBitmap(getResources(), this.imageFileName);
        }
        return null;
    }

    /**
     * Picks the source from imageType in the same way as loadAssetOrResBitmap, so the same three
     * cases lead to the same results.
     */
    public Bitmap loadFromFile(File file) {
        if (this.imageType == null) {
            return null;
        }
        if (this.imageType == ResType.RES) {
            return BitmapScaler.getResBitmap(getResources(), this.imageId);
        }
        if (this.imageType == ResType.ASSERT) {
            return BitmapScaler.getAssetBitmap(getResources(), this.imageFileName);
        }
        return null;
    }
}
