/*
 * A LayoutBase that only keeps a rectangle. The edge-move calls shift one side of it by the given
 * amount, get/setLocationRect copy it in and out, and width and height come from it. Neighbour
 * links and naming do nothing; hit testing, distance and name return false, 0 and null, so it
 * never claims a touch.
 */
package mobi.alriro.newsticker.collagelib;

import android.graphics.RectF;

import mobi.alriro.newsticker.collagelib.core.LayoutBase;

public class DetectorLayout implements LayoutBase {

	/**
	 * Values are copied in and out, so callers never share this rectangle.
	 */
	private RectF locationRect = new RectF();

	@Override
	public void setLocationRect(RectF rectF) {
		locationRect.set(rectF);
	}

	@Override
	public void getLocationRect(RectF rectF) {
		rectF.set(locationRect);
	}

	@Override
	public void changeTopMobile(float vv) {
		// Example: top 100 moved by -20 becomes 80, and the height grows by 20.
		locationRect.top += vv;
	}

	@Override
	public void changeLeftMobile(float vv) {
		locationRect.left += vv;
	}

	@Override
	public void changeRightMobile(float vv) {
		locationRect.right += vv;
	}

	@Override
	public void changeBottomMobile(float vv) {
		locationRect.bottom += vv;
	}

	@Override
	public void addLeftLayout(LayoutBase layoutBase) {
	}

	@Override
	public void addTopLayout(LayoutBase layoutBase) {
	}

	@Override
	public void addRightLayout(LayoutBase layoutBase) {
	}

	@Override
	public void addBottomLayout(LayoutBase layoutBase) {
	}

	@Override
	public boolean contains(float x, float y) {
		return false;
	}

	@Override
	public float centreDistance(LayoutBase layoutBase) {
		return 0;
	}

	@Override
	public void setName(String name) {
	}

	@Override
	public String getName() {
		return null;
	}

	public float getWidth() {
		return locationRect.width();
	}

	public float getHeight() {
		return locationRect.height();
	}
}
