package mobi.alriro.newsticker.collagelib.core;

import android.graphics.RectF;

/**
 * A cell of a collage layout: its rectangle, the moves of its four edges, its neighbours on each
 * side, hit testing and a name.
 */
public interface LayoutBase {
    void setLocationRect(RectF rectF);

    void getLocationRect(RectF rectF);

    void changeTopMobile(float vv);

    void changeLeftMobile(float vv);

    void changeRightMobile(float vv);

    void changeBottomMobile(float vv);

    void addLeftLayout(LayoutBase layoutBase);

    void addTopLayout(LayoutBase layoutBase);

    void addRightLayout(LayoutBase layoutBase);

    void addBottomLayout(LayoutBase layoutBase);

    boolean contains(float x, float y);

    float centreDistance(LayoutBase layoutBase);

    void setName(String name);

    String getName();
}
