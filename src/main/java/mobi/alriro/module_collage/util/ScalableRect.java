/*
 * A plain rectangle that satisfies ScalableElement by keeping one RectF and moving its edges
 * independently. The sibling, child and parent methods do nothing, and getName returns null.
 */
package mobi.alriro.module_collage.util;

import android.graphics.RectF;

import mobi.alriro.module_collage.util.layout.ScalableElement;

public class ScalableRect implements ScalableElement {
	/**
	 * The RectF is owned here: the getter and setter copy values in and out, so callers never
	 * share this object.
	 */
	private RectF location = new RectF();
	@Override
	public void getLocationRect(RectF rect) {
		rect.set(location);
	}

	@Override
	public void setLocationRect(RectF rect) {
		location.set(rect);
	}

	@Override
	public void offsetTop(float offset) {
		location.top += offset;
	}

	@Override
	public void offsetRight(float offset) {
		location.right += offset;
	}

	@Override
	public void offsetLeft(float offset) {
		location.left += offset;
	}

	@Override
	public void offsetBottom(float offset) {
		location.bottom += offset;
	}

	@Override
	public void addSibling(ScalableElement sibling) {
		
	}

	@Override
	public void addChild(ScalableElement child) {
		
	}

	@Override
	public void setParent(ScalableElement parent) {
		
	}

	@Override
	public void removeChild(ScalableElement child) {
		
	}

	public float getHeight() {
		return location.height();
	}

	public float getWidth() {
		return location.width();
	}

	@Override
	public String getName() {
		return null;
	}

}
