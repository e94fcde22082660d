package mobi.alriro.squarequick.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.View;

import midatix.github.com.base_libs.sticker2.Sticker;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;

/**
 * Sticker drawn from a bitmap snapshot of a view. Its size stays 0 until updateBitmap has run.
 */
public class TagSticker extends Sticker {

	private Bitmap srcBitmap;
	private View drawTextView;
	private CharSequence charSequence;

	public TagSticker(Context context, View view) {
		super(ScreenInfoUtil.screenWidth(context));
		this.drawTextView = view;
	}
	
	/**
	 * The snapshot uses the view's current size, so call this after layout and again whenever the
	 * view's content changes.
	 */
	public void updateBitmap(){
		this.srcBitmap = convertViewToBitmap(drawTextView, drawTextView.getWidth(), drawTextView.getHeight());
	}

	@Override
	public int getWidth() {
		// This is 0 before the first snapshot and after releaseImage.
		return srcBitmap != null ? srcBitmap.getWidth() : 0;
	}

	@Override
	public int getHeight() {
		return srcBitmap != null ? srcBitmap.getHeight() : 0;
	}

	@Override
	public void draw(Canvas c) {
		
		
		if (srcBitmap != null) {
			
			Matrix fitMatrix = matrix;
			if (srcBitmap != null) {
				float sx = srcBitmap.getWidth() / srcBitmap.getWidth();
				float sy = srcBitmap.getHeight() / srcBitmap.getHeight();
				float fitS;
				if (sx < sy) {
					fitS = sx;
				} else {
					fitS = sy;
				}
				fitMatrix.postScale(fitS, fitS);
			}

			c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
					| Paint.FILTER_BITMAP_FLAG));
			Paint p = new Paint();
			p.setAlpha(alpha);
			p.setAntiAlias(true);

			if (srcBitmap != null)
				c.drawBitmap(srcBitmap, fitMatrix, p);

		}
	}
	
	/**
	 * Renders the view into a bitmap; a size of 0 becomes 100 px.
	 * 
	 * @param view
	 *            The view to be converted.
	 * @return A bitmap rendering of the specified view.
	 */
	private Bitmap convertViewToBitmap(View view, int curWidth, int curHeight) {
		// An unmeasured view reports 0, and createBitmap rejects a zero size, so each zero side
		// becomes 100 px.
		Bitmap bitmap = Bitmap.createBitmap(curWidth==0 ? 100 : curWidth, curHeight == 0 ? 100 : curHeight,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		view.draw(c);
		return bitmap;
	}

	/**
	 * Leaves the sticker empty, and drawing skips it until updateBitmap runs again.
	 */
	public void releaseImage() {
		if (null != srcBitmap && !srcBitmap.isRecycled()) {
			srcBitmap.recycle();
		}
		srcBitmap = null;
	}

	public View getDrawTextView() {
		return drawTextView;
	}

	public void setDrawTextView(View drawTextView) {
		this.drawTextView = drawTextView;
	}

	public CharSequence getCharSequence() {
		return charSequence;
	}

	public void setCharSequence(CharSequence charSequence) {
		this.charSequence = charSequence;
	}
}
