/*
 * Extends Sticker with a name, moving and selected flags, and two stored points, last and lock.
 * The points are kept as PointF and passed in and out as two-element float arrays.
 */
package mobi.alriro.squarequick.widget;

import android.graphics.PointF;

import midatix.github.com.base_libs.sticker2.Sticker;

public class ImageLockSticker extends Sticker {

    private PointF lastPoint = new PointF();
    private PointF lockPoint = new PointF();
    private String name;

    public ImageLockSticker(int screenWidth) {
        super(screenWidth);

    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private boolean isMoving;
    private boolean isSelect;

    public boolean isMoving() {
        return isMoving;
    }

    public void setMoving(boolean moving) {
        isMoving = moving;
    }

    public   boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    /**
     * Returns a new array on each call, so changing it does not move the stored point.
     */
    public float[] getLastPoint() {
        return new float[]{lastPoint.x, lastPoint.y};
    }

    /**
     * A null array or one shorter than two leaves the point as it is; extra elements are ignored,
     * so {3, 4, 9} stores (3, 4).
     */
    public void setLastPoint(float[] matValue) {
        if (matValue == null || matValue.length < 2) {
            return;
        }
        lastPoint.set(matValue[0], matValue[1]);
    }

    public float[] getLockPoint() {
        return new float[]{lockPoint.x, lockPoint.y};
    }

    public void setLockPoint(float[] matValue) {
        if (matValue == null || matValue.length < 2) {
            return;
        }
        lockPoint.set(matValue[0], matValue[1]);
    }

}
