package mobi.alriro.squarequick.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import mobi.alriro.lib.sysutillib.ScreenInfoUtil;

/**
 * Draws white guide lines through the centre as a cross with an open middle.
 */
public class MaskView extends View {
	private Paint mPaint;
	// 上下竖线的x（水平中心）
	private float startX;
	// 左右横线的y（竖直中心）
	private float startY;
	private float[] lastMap = new float[2];

	public MaskView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public MaskView(Context context) {
		this(context, null);
		initPaint();
	}

	public MaskView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		initPaint();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		startX = right / 2;
		startY = bottom / 2;
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The centre is recomputed from the current size on every draw, so the values set in
		// onLayout only hold until the first draw.
		startX = getWidth() / 2.0f;
		startY = getHeight() / 2.0f;
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		// Four segments of four floats each. The vertical line stops 120 dp above the centre and
		// resumes 130 dp below it. The horizontal line leaves a 130 dp gap on each side of the
		// centre.
		float[] pts = new float[] { startX, 0, startX, startY - ScreenInfoUtil.dip2px(getContext(), 120), 0, startY,
				startX - ScreenInfoUtil.dip2px(getContext(), 130), startY,

				startX + ScreenInfoUtil.dip2px(getContext(), 130), startY, startX * 2, startY,

				startX, startY + ScreenInfoUtil.dip2px(getContext(), 130), startX, startY * 2 };
		canvas.drawLines(pts, mPaint);

	}

	private void initPaint() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		// A 3 px stroke.
		mPaint.setStrokeWidth(3f);
		mPaint.setColor(Color.parseColor("#ffffff"));
	}
}
