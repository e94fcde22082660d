package mobi.alriro.pattern;

import android.graphics.Bitmap;

public interface PatternCallback {
    void close();

    void saveFinally(); //点saveButton

    void setRandomLayout(int i);

    void setRandomColor(int i); //设置颜色

    void setRandomBackground(String str,Bitmap bitmap,int i); //设置图片

    void startFinally(); //点closeButton

    void showadjust(); //展示seekbar
}
