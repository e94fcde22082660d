/*
 * Extends the zoomable image view base with its own gesture handling: one finger drags the
 * picture, two fingers pinch-scale and twist-rotate it, lifting one of two fingers snaps the
 * rotation to a nearby quarter turn, and lifting the last finger snaps the picture to center when
 * it is already close. A mode value shared with the base class (1 drag, 2 jump, 3 zoom) decides
 * how onTouchEvent applies each move. Every processed event is wrapped in TranslateSpaceListner
 * start and end calls, with rotate and scale deltas reported in between. Public helpers align
 * edges, center, rotate, flip and zoom from code.
 */
package mobi.alriro.squarequick.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.squarequick.imagezoom.ImageViewTouchBase;

public class PicViewTouch extends ImageViewTouchBase {

	static final float SCROLL_DELTA_THRESHOLD = 1.0F;
	private static final String TAG = "ImageViewTouch";

	/**
	 * Receives the same rotation deltas and scale factors that touch gestures apply to the matrix.
	 */
	public interface TranslateSpaceListner {
		public void rotate(float degrees);

		public void scale(float factor);

		public void updateStart();

		public void updatedEnd();
	};

	protected int mDoubleTapDirection;

	protected boolean mDoubleTapEnabled = true;
	protected boolean mScaleEnabled = true;
	protected boolean mScrollEnabled = true;
	private boolean mRotationEnabled = true;

	protected GestureDetector mGestureDetector;
	protected ScaleGestureDetector mScaleDetector;
	protected int mTouchSlop;
	protected float mScaleFactor;

	private OnCenterListener listener;
	private int radius = 30;
	private float mScale = 1;

	private int centerOffset = 16;
	/**
	 * Rotation within this many degrees of a multiple of 90 is snapped onto it by autoRotate.
	 */
	private float snapDegrees = 5;

	protected boolean lockTouch = false;
	private boolean keyUpDown = false;
	private int timer = 0;

	/**
	 * Created without a Looper, so it runs on the thread that builds the view; messages arrive
	 * after onTouchEvent has returned.
	 */
	private Handler clickHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Each touch-down ends up here, so the click listener fires on every press, not only
			// on a completed tap.
			case 0:
				keyUpDown = true;
				if (mClickListener != null) {

					mClickListener.CustomeClick(0);
				}
				break;
			case 1:
				break;

			}

		};
	};
	boolean f = false;

	public PicViewTouch(Context context) {
		super(context);
	}

	public PicViewTouch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public PicViewTouch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		super.init(context, attrs, defStyle);

		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mDoubleTapDirection = 1;
	}

	public void setScaleEnabled(boolean value) {
		mScaleEnabled = value;
	}

	public boolean GetScaleEnable() {
		return mScaleEnabled;
	}

	public int getRadius() {
		return radius;
	}

	public void changeRotation(float degrees) {
		postRotation(degrees);
		invalidate();
	}

	public void changeScale(float scale) {
		postScale(scale);
		invalidate();
	}

	public boolean getDoubleTapEnabled() {
		return mDoubleTapEnabled;
	}

	@Override
	protected void _setImageDrawable(final Drawable drawable,
			Matrix initial_matrix, float min_zoom, float max_zoom) {
		super._setImageDrawable(drawable, initial_matrix, min_zoom, max_zoom);
		// Recomputed for each new drawable from the base class's maximum zoom.
		mScaleFactor = getMaxScale() / 3;
	}

	public void setLockTouch(boolean lock) {
		lockTouch = lock;
		invalidate();
	}

	// mode: 1 = drag, 2 = jump, 3 = zoom
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (lockTouch) {

			// Returning false leaves the whole gesture, including later events, unhandled by this
			// view.
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			clickHandler.sendEmptyMessage(0);
			break;

		case MotionEvent.ACTION_UP:
			clickHandler.sendEmptyMessage(1);
			break;
		}
		// Called before the mode switch, so listeners get start and end around every event, even
		// ones that change nothing.
		if (translateSpaceListner != null) {
			translateSpaceListner.updateStart();
		}
		try {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mode = 1;
				mStart.set(event.getX(), event.getY());
				Log.v("ImageViewTouchBase", "ACTION_DOWN mode == DRAG");
				break;
			case MotionEvent.ACTION_POINTER_UP:
				if (mode == 3) {
					float[] values = new float[9];
					mSuppMatrix.getValues(values);
					// For a rotation by t, MSCALE_X is cos t and MSKEW_X is -sin t, so this gives
					// -t; autoRotate negates it back. Uniform scale cancels out in the ratio.
					degree = (float) (Math.atan2(values[Matrix.MSKEW_X],
							values[Matrix.MSCALE_X]) * (180 / Math.PI));
					autoRotate();
				}
				// Jump mode makes the next move restart the drag from the remaining finger instead
				// of jumping by the old offset.
				mode = 2;

				Log.v("ImageViewTouchBase", "ACTION_POINTER_UP mode == JUMP");
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == 1) {
					postTranslate(event.getX() - mStart.x, event.getY()
							- mStart.y);
					mStart.set(event.getX(), event.getY());
					Log.v("ImageViewTouchBase", "drag + event x = " + String.valueOf(event.getX())
							+ " event y = " + String.valueOf(event.getY()));
				}
				if (mode == 2) {
					/* 如果是wait状态，切换为drag状态，防止多点触碰时触发固定点的缩放，并初始化偏移初始点为抬起后第一个点 */
					mode = 1;
					mStart.set(event.getX(), event.getY());
					Log.v("ImageViewTouchBase", "jump + event x = " + String.valueOf(event.getX())
							+ " event y = " + String.valueOf(event.getY()));
				}
				/*
				 * 如果在zoom状态下，并且是双点触碰，进行判断.直接进行拉伸操作，并且更新oldist的值
				 */
				else if (mode == 3) {
					if (mScaleEnabled) {
						float newDist = spacing(event);
						// Skipped while oldDist is zero so the ratio never divides by zero; the
						// new distance still becomes the baseline.
						if (oldDist != 0) {
							float scale = newDist / oldDist;
							// Sudden shrinks are ignored: fingers going from 50 px to 8 px apart
							// give 0.16, which is not applied.
							if (scale >= 0.2F) {

								postScale(scale);
								if (translateSpaceListner != null) {
									translateSpaceListner.scale(scale);
								}

							}
						}
						oldDist = newDist;
					}
					
					if (mRotationEnabled) {
						float newDegree = rotation(event);
						// The difference from the last finger angle is applied, so rotation builds
						// up move by move.
						degree = newDegree - oldDegree;
						postRotation(degree);
						if (translateSpaceListner != null) {
							translateSpaceListner.rotate(degree);
						}
						oldDegree = newDegree;
						

					}
					break;
				}
				// outside of zoom mode, falls through into the pointer-down handling
			case MotionEvent.ACTION_POINTER_DOWN:
				// For ACTION_MOVE the action index is 0, so a drag or jump move that falls into
				// this case only logs.
				int idx = event.getActionIndex();
				if (idx >= 1 || (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
					oldDist = spacing(event);
					oldDegree = rotation(event);
					mode = 3;
					midPoint(mMid, event);
				}
				Log.v("ImageViewTouchBase", "ACTION_POINTER_DOWN mode == ZOOM idx = "
						+ String.valueOf(idx));
				break;
			case MotionEvent.ACTION_UP:
				autoCenter();
				break;
			}
		} catch (Exception e) {
			// Errors are only printed and the event still counts as handled; for example, reading
			// a second pointer when only one is down throws here.
			System.out.println("error:" + e.getMessage());
		}

		if (translateSpaceListner != null) {
			translateSpaceListner.updatedEnd();
		}
		return true;
	}

	public float getDegree() {
		return degree;
	}

	private float degree;

	/**
	 * Example with snapDegrees 5: a stored -87 becomes 87, falls in the 85 to 90 band and is
	 * rotated by 3 to reach 90. Exact multiples of 90 and angles more than 5 away give an offset
	 * of 0.
	 */
	private void autoRotate() {
		degree = -degree;

		float degreeOffset = 0;
		if (degree < -180 + snapDegrees && degree > -180) {
			degreeOffset = -180 - degree;
		} else if (degree < -90 && degree > -90 - snapDegrees) {
			degreeOffset = -90 - degree;
		} else if (degree < -90 + snapDegrees && degree > -90) {
			degreeOffset = -90 - degree;
		} else if (degree < 0 && degree > -snapDegrees) {
			degreeOffset = 0 - degree;
		} else if (degree < snapDegrees && degree > 0) {
			degreeOffset = 0 - degree;
		} else if (degree < 90 && degree > 90 - snapDegrees) {
			degreeOffset = 90 - degree;
		} else if (degree < 90 + snapDegrees && degree > 90) {
			degreeOffset = 90 - degree;
		} else if (degree < 180 && degree > 180 - snapDegrees) {
			degreeOffset = 180 - degree;
		}
		

		postRotation(degreeOffset);
		if (translateSpaceListner != null) {
			translateSpaceListner.rotate(degreeOffset);
		}
	}

	// 旋转90度
	public void setRotate() {
		if (mRotationEnabled) {
			postRotation(90);
			invalidate();
		}
	}

	public void setTop() {
		RectF bmprect = getBitmapRect();
		float deltaY = -bmprect.top;
		postTranslate(0, deltaY);
	}

	public void setBottom() {
		RectF bmprect = getBitmapRect();
		float deltaY = getHeight() - bmprect.bottom;
		postTranslate(0, deltaY);
	}

	public void setLeft() {
		RectF bmprect = getBitmapRect();
		float deltaX = -bmprect.left;
		postTranslate(deltaX, 0);
	}

	public void setRight() {
		RectF bmprect = getBitmapRect();
		float deltaX = getWidth() - bmprect.right;
		postTranslate(deltaX, 0);
	}

	public void autoCenter() {
		// Recentering happens only when both offsets from getCenter are less than centerOffset dip
		// converted to pixels in each direction.
		RectF rect = getCenter(mSuppMatrix, true, true);
		Log.d("MyTest", "rect.left " + rect.left + " rect.top " + rect.top);
		Log.d("MyTest", " " + ScreenInfoUtil.dip2px(getContext(), centerOffset));
		if (Math.abs(rect.left) < ScreenInfoUtil
				.dip2px(getContext(), centerOffset)
				&& Math.abs(rect.top) < ScreenInfoUtil.dip2px(getContext(),
						centerOffset)) {
			setCenter();
		}

	}

	/**
	 * The shift is the average of the moves that would align the left and right edges. Width 1000
	 * with the bitmap at 100 to 700 gives (-100 + 300) / 2 = 100, leaving 200 on each side.
	 */
	public void setCenter() {
		RectF bmprect = getBitmapRect();
		float deltaX1 = -bmprect.left;
		float deltaY1 = -bmprect.top;
		float deltaX2 = getWidth() - bmprect.right;
		float deltaY2 = getHeight() - bmprect.bottom;
		float deltaX = (deltaX1 + deltaX2) / 2;
		float deltaY = (deltaY1 + deltaY2) / 2;
		postTranslate(deltaX, deltaY);
		if (listener != null) {
			listener.centerListener();
		}
	}

	/**
	 * Needs at least two pointers; it reads pointer indexes 0 and 1.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Angle of the line from the second pointer to the first, from -180 to 180 degrees.
	 */
	private float rotation(MotionEvent event) {
		double deltaX = (event.getX(0) - event.getX(1));
		double deltaY = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(deltaY, deltaX);
		double degree = Math.toDegrees(radians);
		return (float) degree;
	}

	public void SetRotationEnable(boolean Enable) {
		mRotationEnabled = Enable;
	}

	public boolean GetRotationEnable() {
		return mRotationEnabled;
	}

	public void Zoom(float scale) {
		postScale(scale);
	}

	public void setOnCenterListener(OnCenterListener listener) {
		this.listener = listener;
	}

	private TranslateSpaceListner translateSpaceListner;

	public void setTranslateSapceListener(TranslateSpaceListner listner) {
		this.translateSpaceListner = listner;
	}

	public interface OnCenterListener {
		public void centerListener();
	}

	public interface OnCustomeClickListener {
		public void CustomeClick(int id);
	}

	/** 镜像 */
	public void flipHorizontal() {
		// A negative x scale mirrors the picture horizontally.
		postScale(-1F, 1F);
		zoomTo(getScale());
		invalidate();
	}

	/** 垂直 */
	public void flipVertical() {
		postScale(1F, -1F);
		zoomTo(getScale());
		invalidate();
	}

	public OnCustomeClickListener mClickListener;
}
