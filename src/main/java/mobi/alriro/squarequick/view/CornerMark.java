package mobi.alriro.squarequick.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

/**
 * Fills a triangle in the top-right corner with bgColor and can centre an icon inside it.
 */
public class CornerMark extends View {

	private Bitmap shapeBitmap;
	private int bgColor = 0;

	private float shapeSizeScale = 0.38f;
	private float shapeCentreLocation = 0.72f;

	public CornerMark(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawInCanvas(canvas, getWidth(), getHeight());
	}

	public void drawInCanvas(Canvas canvas, int w, int h) {

		final Path path = new Path();
		// The path runs top-left, top-right, bottom-right, so the filled half lies above the
		// diagonal.
		path.moveTo(0, 0);
		path.lineTo(w, 0);
		path.lineTo(w, h);
		path.close();

		Paint p = new Paint();
		p.setColor(bgColor);
		p.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, p);
		if (null != shapeBitmap && !shapeBitmap.isRecycled()) {
			// The icon side is 38% of the width, centred 72% across and 28% down. For example, w =
			// h = 100 gives a 38 px icon at (53,9)-(91,47).
			float shapeSize = w * shapeSizeScale;
			PointF shapePoint = new PointF(w * shapeCentreLocation - shapeSize / 2,
					h * (1 - shapeCentreLocation) - shapeSize / 2);
			canvas.drawBitmap(shapeBitmap, new Rect(0, 0, shapeBitmap.getWidth(), shapeBitmap.getHeight()), new Rect(
					(int) shapePoint.x, (int) shapePoint.y, (int) (shapePoint.x + shapeSize), (int) (shapePoint.y
							+ shapeSize)), null);
		}

	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public int getBgColor() {
		return bgColor;
	}

	/**
	 * The previous bitmap is recycled here, so the view owns whatever bitmap it holds.
	 */
	public void setShapeBitmap(Bitmap shape) {
		if (this.shapeBitmap != null && shapeBitmap != shape && !shapeBitmap.isRecycled()) {
			shapeBitmap.recycle();
			shapeBitmap = null;
		}
		this.shapeBitmap = shape;
	}

	public void dispose() {
		if (null != shapeBitmap && !shapeBitmap.isRecycled()) {
			shapeBitmap.recycle();
			shapeBitmap = null;
		}
	}
}
