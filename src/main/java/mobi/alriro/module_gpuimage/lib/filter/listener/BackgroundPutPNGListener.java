package mobi.alriro.module_gpuimage.lib.filter.listener;

import android.graphics.Bitmap;

/**
 * A filter listener that also gets the result on the filtering thread, before postFiltered, to
 * store it there.
 */
public interface BackgroundPutPNGListener extends OnPostFilteredListener {
    void putPNG(Bitmap bitmap);
}
