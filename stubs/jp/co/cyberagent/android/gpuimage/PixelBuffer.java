package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

/**
 * Stand-in (see GPUImage): an offscreen EGL surface needs a GL device, which is not here, so the
 * constructor throws IllegalStateException. Callers that catch it (AsyncGpuFliterUtil) hand back
 * their source bitmap unfiltered.
 */
public class PixelBuffer {

    public PixelBuffer(int width, int height) {
        throw new IllegalStateException("no OpenGL ES device for a " + width + "x" + height + " pbuffer");
    }

    public void setRenderer(GLSurfaceView.Renderer renderer) {
    }

    public Bitmap getBitmap() {
        return null;
    }

    public void destroy() {
    }
}
