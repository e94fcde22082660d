/*
 * Holds one picture for the collage and serves it through the PhotoItem interface: its source Uri,
 * loaded bitmap, index, flip flags, crop path and rectangle, adjustment info and cache name.
 * Callers fill it through setters after construction, and the crop, adjustment and cache name stay
 * null until set. The bitmap can be dropped on its own with clearBitmap while the rest of the
 * state remains.
 */
package mobi.alriro.common.utils;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;

import midatix.github.com.base_libs.Utils.GPUFilterType;

import mobi.alriro.module_collage.layoutitem.PhotoItem;
import mobi.alriro.module_gpuimage.AdjustInfo;

public class UriBitmapItem implements PhotoItem {

    private Uri uri;
    private Bitmap bitmap;
    /**
     * Position given at construction and returned unchanged by getIndex; no setter changes it.
     */
    private int order;
    private boolean ismirror_w=false;
    private boolean ismirror_h=false;
    private int roatenum=0;
    private float bitheight;
    /**
     * Stored by setBitSize and returned unchanged by getPadding.
     */
    int bitsize=0;

    public UriBitmapItem(Uri uri, Bitmap bitmap, int order) {
        this.uri = uri;
        this.bitmap = bitmap;
        this.order = order;
    }

    @Override
    public int getIndex(){
        return order;
    }

    public void setBitSize(int size) {
        this.bitsize=size;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        this.bitmap=bitmap;
    }

    public void setCropPath(Path cropPath) {
        this.croppath=cropPath;
    }

    public void setCropRect(Rect cropRect) {
        this.cropRect=cropRect;
    }

    public void setUri(Uri uri) {
        this.uri=uri;
    }

    public void setGpuImage(AdjustInfo gpuImage) {
        this.adjustInfo=gpuImage;
    }

    private AdjustInfo adjustInfo;
    private Path croppath;

    public Uri getUri(){
        return uri;
    }

    private Rect cropRect;


    private GPUFilterType gputype;
    private int gpupos;

    private String cacheName;

    /** Name of the cached copy of the picture; null when the picture changed. */
    public void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }

    public String getCacheName() {
        return cacheName;
    }

    public Bitmap getBitmap(){
        return bitmap;
    }

    /**
     * 清除bitmap
     */
    public void clearBitmap(){
        // Only the bitmap reference is dropped; the uri, crop and flip state are kept, and
        // setBitmap can supply a new bitmap.
        bitmap=null;
    }

    @Override
    public boolean isEmpty() {
        return ismirror_w;
    }

    @Override
    public void flipHorizontal() {
        // Each call toggles the flag, so two calls restore the unflipped state.
        this.ismirror_w=!this.ismirror_w;
    }

    @Override
    public boolean isFlipped() {
        return ismirror_h;
    }

    @Override
    public void flipVertical() {
        this.ismirror_h=!this.ismirror_h;
    }

    @Override
    public int getRotation() {
        return roatenum;
    }

    @Override
    public Rect getBounds() {
        // Returns the same Rect object passed to setCropRect, or null before it is called.
        return cropRect;
    }

    @Override
    public int getPadding() {
        return bitsize;
    }

    public Path getCropPath() {
        return croppath;
    }

    public AdjustInfo getGpuImage() {
        return adjustInfo;
    }

    @Override
    public String toString() {
        // Adjustment info is printed under the label list and the crop rectangle under rectF.
        return "Bitwithuri{" +
                "uri=" + uri +
                ", bitmap=" + bitmap +
                ", order=" + order +
                ", ismirror_w=" + ismirror_w +
                ", ismirror_h=" + ismirror_h +
                ", roatenum=" + roatenum +
                ", bitheight=" + bitheight +
                ", bitsize=" + bitsize +
                ", list=" + adjustInfo +
                ", croppath=" + croppath +
                ", rectF=" + cropRect +
                ", gputype=" + gputype +
                ", gpupos=" + gpupos +
                '}';
    }
}
