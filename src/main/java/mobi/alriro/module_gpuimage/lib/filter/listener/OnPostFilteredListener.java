package mobi.alriro.module_gpuimage.lib.filter.listener;

import android.graphics.Bitmap;

/**
 * Receives a filter result on the thread that started the filtering.
 */
public interface OnPostFilteredListener {
    void postFiltered(Bitmap bitmap);
}
