/*
 * A PointF that adds nothing beyond its x, y constructor.
 */
package mobi.alriro.newsticker.collagelib;

import android.graphics.PointF;

public class CrossPoint extends PointF {

	public CrossPoint(float x, float y) {
		super(x, y);
	}

}
