package mobi.alriro.suqarequicklite;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The JVM has no OpenGL (EGL), so GPUImage cannot render off screen under Robolectric: this shadow
 * hands back a copy of the picture unfiltered, as a phone without the GPU result would. Use it with
 * instrumentedPackages = "jp.co.cyberagent.android.gpuimage".
 */
@Implements(GPUImage.class)
public class ShadowGPUImage {
    private Bitmap image;

    @Implementation
    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    @Implementation
    public Bitmap getBitmapWithFilterApplied() {
        return getBitmapWithFilterApplied(image);
    }

    @Implementation
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
