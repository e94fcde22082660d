// Stand-in for GPUImage's off-screen renderer (EGL and a GL context, which the JVM has not), named in
// src/test/resources/robolectric.properties for the start command and every test: a filtered picture is
// an unfiltered copy.
package squarequick.standin;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * GPUImage itself runs (filters, its views' renderer set-up); only its two calls that render off screen
 * through a PixelBuffer (EGL) hand back a copy of the picture, as a phone without the GPU result would.
 */
@Implements(GPUImage.class)
public class ShadowGPUImage {
    @RealObject
    private GPUImage real;

    /** The picture given to setImage. */
    @Implementation
    public Bitmap getBitmapWithFilterApplied() {
        return getBitmapWithFilterApplied(ReflectionHelpers.<Bitmap>getField(real, "mCurrentBitmap"));
    }

    @Implementation
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
