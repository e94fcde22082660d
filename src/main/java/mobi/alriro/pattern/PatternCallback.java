/*
 * Declares the events that the pattern editing bars send to their host: close, save, cancel,
 * layout, color, background and showing the adjust panel.
 */
package mobi.alriro.pattern;

import android.graphics.Bitmap;

public interface PatternCallback {
    void close();

    void saveFinally(); //点saveButton

    void setRandomLayout(int index);

    void setRandomColor(int color); //设置颜色

    void setRandomBackground(String path,Bitmap bitmap,int color); //设置图片

    void startFinally(); //点closeButton

    void showadjust(); //展示seekbar
}
