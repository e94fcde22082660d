package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for GPUImage for Android 1.4.0 (jp.co.cyberagent.android.gpuimage): OpenGL ES is a
 * device, and neither a plain JVM nor Robolectric has one (the served gpuimage-library-1.4.0.jar
 * holds no classes either). These classes keep the library's names and the members the app calls,
 * hold the filters' parameters, and run no GL:
 * - GPUImage.getBitmapWithFilterApplied() returns a copy of the image, unfiltered;
 * - GPUImageView shows the image it was given, unfiltered;
 * - PixelBuffer cannot make an offscreen surface: its constructor throws, so the app's
 *   AsyncGpuFliterUtil takes its own failure path and hands back the source bitmap, unfiltered
 *   (filter thumbnails, filter taps, distortion effects).
 * On a device the real library (and its GL) does the filtering.
 */
public class GPUImage {
    private GPUImageFilter filter = new GPUImageFilter();
    private Bitmap image;

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** No GL here: a copy of the image as it is. */
    public Bitmap getBitmapWithFilterApplied() {
        if (image == null) {
            return null;
        }
        return image.copy(image.getConfig() != null ? image.getConfig() : Bitmap.Config.ARGB_8888, true);
    }

    public void deleteImage() {
        image = null;
    }
}
