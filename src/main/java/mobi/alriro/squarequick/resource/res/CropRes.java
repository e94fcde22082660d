package mobi.alriro.squarequick.resource.res;

import midatix.github.com.base_libs.res.BaseRes;

/** A crop ratio entry: x:y, with its label in the show text. */
public class CropRes extends BaseRes {
    private int x;
    private int y;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
