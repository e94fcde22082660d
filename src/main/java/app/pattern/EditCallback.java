/*
 * Callback contract the pattern panels use to report save, close, background, color, layout and
 * adjust events.
 */
package app.pattern;

import android.graphics.Bitmap;

public interface EditCallback {
    void startFinally();
    void saveFinally();
    void close();
    void setRandomBackground(String path,Bitmap bitmap,int index);
    void setRandomColor(int color);
  void setRandomLayout(int i);
    void  showadjust();
}
