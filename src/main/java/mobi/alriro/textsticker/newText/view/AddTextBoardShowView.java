/*
 * Draws an overlay for one selected StickerTextView: a closed border through four corner points, a
 * zoom icon and an optional edit icon on two of those corners, a delete icon when AppHelper's
 * current app name matches the constant checked in draw, and a round rotate handle at the
 * right-edge midpoint. setSticker computes the points by mapping padded local coordinates through
 * the sticker's matrix and hands them to setPoints. The stored arrays drive both the drawing and
 * the icon bounds. onTouchEvent hit-tests those bounds: a touch down on zoom or rotate sets a drag
 * flag, and the gesture goes to the TouchCallback until the finger lifts, while edit and delete
 * are single taps.
 */
package mobi.alriro.textsticker.newText.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.screen.DensityUtils;
import com.common.log.LogUtil;
import mobi.alriro.textsticker.R;

/**
 * Draws the frame and the control icons of the selected text sticker.
 */
public class AddTextBoardShowView extends View {
    public Matrix matrix;
    public Paint borderPaint;
    public Paint handlePaint;
    public StickerTextView sticker;
    /**
     * Border corners in view coordinates, in the order top-left, bottom-left, bottom-right,
     * top-right as filled by computeCorners; setPoints replaces this array.
     */
    public float[] points = new float[8];
    /**
     * Edge midpoints in the order left, top, right, bottom from computeMidpoints; only the right
     * midpoint (indices 4 and 5) is read, for the rotate handle.
     */
    public float[] basePoints = new float[8];
    public Matrix tempMatrix;
    /**
     * Set on a touch down inside the zoom or rotate bounds and kept through the move events until
     * touch up, so the whole drag is forwarded.
     */
    public boolean zoomDragging;
    public boolean rotateDragging;
    public float handleWidth;
    public float handleHeight;
    public boolean brushMode;//画笔模式
    /**
     * Gap in pixels between the sticker's edges and the border on every side; for example, a
     * density of 2 gives 3 px.
     */
    private float padding = 1.5f * AppHelper.density;
    private float minSize = 60 * AppHelper.density;
    private Drawable zoomDrawable;
    private Drawable deleteDrawable;
    private Drawable editDrawable;
    private Drawable rotateDrawable;
    private Drawable touchDrawable1;
    private Drawable touchDrawable2;
    private Drawable touchDrawable3;
    private TouchCallback touchCallback;
    public boolean showEditButton = false;

    public AddTextBoardShowView(Context context) {
        super(context);
    }

    public AddTextBoardShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        matrix = new Matrix();
        tempMatrix = new Matrix();
        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#ffffff"));
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(2.0f);
        borderPaint.setStyle(Paint.Style.STROKE);
        handlePaint = new Paint();
        handlePaint.setAntiAlias(true);
        handlePaint.setStyle(Paint.Style.FILL);

        // Base half-size of a control icon in pixels (15 dp); the icon bounds in draw reach a
        // multiple of this on each side of a corner.
        handleWidth = DensityUtils.dipToPx(context, 15.0f);
        handleHeight = DensityUtils.dipToPx(context, 15.0f);

        zoomDrawable = context.getResources().getDrawable(R.mipmap.sticker_zoom_new);
        deleteDrawable = context.getResources().getDrawable(R.mipmap.sticker_delete);
        editDrawable = context.getResources().getDrawable(R.mipmap.sticker_editor);
        touchDrawable1 = context.getResources().getDrawable(R.drawable.stickertouch);
        touchDrawable3 = context.getResources().getDrawable(R.drawable.stickertouch);
        rotateDrawable = context.getResources().getDrawable(R.drawable.stickertouch);
        touchDrawable2 = context.getResources().getDrawable(R.drawable.stickertouch);
    }

    /**
     * This method to set the point of the control icon and the border of the
     * board.
     *
     * @param temp
     *            the midpoints, used for the rotate handle.
     * @param warp
     *            the corners, used for the border and the zoom, edit and
     *            delete icons.
     */
    public void setPoints(float[] temp, float[] warp) {
        // The passed arrays are stored as they are, so any later change the caller makes to them
        // shows up at the next draw.
        basePoints = temp;
        points = warp;
        if (temp != null) {
            float offset = 0;
            for (int i = 0; i < temp.length; i++) {
                if (i % 2 == 0) {
                    warp[i] += offset;
                    temp[i] += offset;
                } else {
                    warp[i] += offset;
                    temp[i] += offset;
                }
            }
        }
        // Schedules a redraw so the border and the icons move to the new points.
        invalidate();
    }

    /**
     * This method to compute the midpoints of boards.
     *
     * @return the midpoints of the board in left, top , right and bottom.
     */
    public float[] computeMidpoints() {
        // For a 200 x 100 sticker with a padding of 3, the local points are left (-3,50), top
        // (100,-3), right (203,50) and bottom (100,103). The halves use int division, so a height
        // of 101 gives 50.
        float[] pts = new float[8];
        pts[0] = 0 - padding;
        pts[1] = sticker.getHeight() / 2;
        pts[2] = sticker.getWidth() / 2;
        pts[3] = 0 - padding;
        pts[4] = sticker.getWidth() + padding;
        pts[5] = sticker.getHeight() / 2;// 旋转条的中心
        pts[6] = sticker.getWidth() / 2;
        pts[7] = sticker.getHeight() + padding;
        // mapPoints converts the padded local points in place through the matrix that
        // sticker.getMatrix() returns, so any rotation or scale in that matrix turns the handles
        // along with the sticker.
        Matrix matrix = sticker.getMatrix();
        matrix.mapPoints(pts);
        return pts;
    }

    /**
     * This method to compute the corners of boards.
     *
     * @return corners of the board
     */
    public float[] computeCorners() {
        // For the same 200 x 100 sticker with a padding of 3, the corners are (-3,-3), (-3,103),
        // (203,103) and (203,-3). draw uses the first as the delete position, the third as zoom
        // and the fourth as edit; the second serves only the border.
        float[] pts = new float[8];
        pts[0] = 0 - padding;
        pts[1] = 0 - padding;// 方框的上边
        pts[2] = 0 - padding;
        pts[3] = sticker.getHeight() + padding;
        pts[4] = sticker.getWidth() + padding;
        pts[5] = sticker.getHeight() + padding; // 方框的下边
        pts[6] = sticker.getWidth() + padding;
        pts[7] = 0 - padding;
        Matrix matrix = sticker.getMatrix();
        matrix.mapPoints(pts);
        return pts;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (sticker != null) {
            // The path returns to the first corner at the end, which closes the border.
            Path p = new Path();
            p.moveTo(points[0], points[1]);
            p.lineTo(points[2], points[3]);
            p.lineTo(points[4], points[5]);
            p.lineTo(points[6], points[7]);
            p.lineTo(points[0], points[1]);

            canvas.drawPath(p, borderPaint);

            // zoom sticker
            if(AppHelper.isSmallScreen()) {
                // On small screens the zoom icon is centered on the bottom-right corner and
                // reaches handleWidth/1.5 each way, 20 px for a 30 px handle. Otherwise it reaches
                // handleWidth/1.2 left and up but handleWidth*1.2 right and down, 25 and 36 px for
                // a 30 px handle.
                zoomDrawable.setBounds((int) (points[4] - handleWidth / 1.5f), (int) (points[5] - handleHeight / 1.5f),
                        (int) (points[4] + handleWidth / 1.5f), (int) (points[5] + handleHeight / 1.5f));
            }else{
                zoomDrawable.setBounds((int) (points[4] - handleWidth / 1.2f), (int) (points[5] - handleHeight / 1.2f),
                        (int) (points[4] + handleWidth * 1.2f), (int) (points[5] + handleHeight * 1.2f));
            }
            zoomDrawable.draw(canvas);

            // The edit icon's bounds on the top-right corner are set only here, and onTouchEvent
            // checks showEditButton before testing them.
            if (showEditButton) {
                if (AppHelper.isSmallScreen()) {
                    editDrawable.setBounds((int) (points[6] - handleWidth / 1.5f), (int) (points[7] - handleHeight / 1.5f),
                            (int) (points[6] + handleWidth / 1.5f), (int) (points[7] + handleHeight / 1.5f));
                } else {
                    editDrawable.setBounds((int) (points[6] - 1 * handleWidth), (int) (points[7] - 1 * handleHeight),
                            (int) (points[6] + 1 * handleWidth), (int) (points[7] + 1 * handleHeight));
                }
                editDrawable.draw(canvas);
            }

            // The delete icon on the top-left corner is laid out and drawn only for this app name;
            // onTouchEvent makes the same check before reporting a delete.
            if (AppHelper.currentAppName.equals(AppHelper.appNameSquareQuick)) {
                if (AppHelper.isSmallScreen()) {
                    deleteDrawable.setBounds((int) (points[0] - handleWidth / 1.5f), (int) (points[1] - handleHeight / 1.5f),
                            (int) (points[0] + handleWidth / 1.5f), (int) (points[1] + handleHeight / 1.5f));
                } else {
                    deleteDrawable.setBounds((int) (points[0] - 1 * handleWidth), (int) (points[1] - 1 * handleHeight),
                            (int) (points[0] + 1 * handleWidth), (int) (points[1] + 1 * handleHeight));
                }
                deleteDrawable.draw(canvas);
            }
            //rotateIcon
            if (AppHelper.isSmallScreen()) {
                // The rotate handle is a colored disc with a smaller white disc on top. The radii
                // are raw pixels: 16 and 12 on small screens, 20 and 16 otherwise.
                handlePaint.setColor(Color.parseColor("#4285f4"));
                canvas.drawCircle(basePoints[4], basePoints[5], 16, handlePaint);
                handlePaint.setColor(Color.WHITE);
                canvas.drawCircle(basePoints[4], basePoints[5], 12, handlePaint);
            } else {
                handlePaint.setColor(Color.parseColor("#4285f4"));
                canvas.drawCircle(basePoints[4], basePoints[5], 20, handlePaint);
                handlePaint.setColor(Color.WHITE);
                canvas.drawCircle(basePoints[4], basePoints[5], 16, handlePaint);
            }
            // These bounds reach 1.2 handle sizes each way around the right midpoint and are used
            // only by onTouchEvent to hit-test the rotate handle; rotateDrawable itself is never
            // drawn.
            rotateDrawable.setBounds((int) (this.basePoints[4] - 1.2 * handleWidth), (int) (this.basePoints[5] - 1.2 * handleHeight),
                    (int) (this.basePoints[4] + 1.2 * handleWidth), (int) (this.basePoints[5] + 1.2 * handleHeight));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touches are ignored in brush mode or when no sticker is selected, and returning
        // false lets them go to other views.
        if (brushMode || sticker == null)
            return false;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The hit tests run in a fixed order, so where icons overlap, zoom wins over edit,
            // edit over rotate, and rotate over delete. The bounds come from the last draw.
            if (zoomDrawable.getBounds().contains((int) event.getX(), (int) event.getY())) {
                zoomDragging = true;
            } else if (showEditButton && editDrawable.getBounds().contains((int) event.getX(), (int) event.getY())) {
                touchCallback.onEditClick(event);
                return true;
            } else if (rotateDrawable.getBounds().contains((int) event.getX(), (int) event.getY())) {
                rotateDragging = true;
            } else if (deleteDrawable.getBounds().contains((int) event.getX(), (int) event.getY())) {
                if (AppHelper.currentAppName.equals(AppHelper.appNameSquareQuick)) {
                    touchCallback.onDeleteClick(event);
                    return true;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Because the flags are cleared here, the up event itself is not forwarded; the
            // callback receives only the down event and the moves.
            zoomDragging = false;
            rotateDragging = false;

        }
        // Returning true after a down event on a handle claims the gesture, so the later move
        // events arrive here and are forwarded as well. touchCallback has to be set through
        // setOnTouchCallBack before then, since it is called without a null check.
        if (zoomDragging) {
            touchCallback.onZoomDrag(event);
            return true;
        } else if (rotateDragging) {
            touchCallback.onRotateDrag(event);
            return true;
        } else {
            return false;
        }
    }


    /**
     * This method to set current drawing mode.
     *
     * @param isBrush
     *            If true, touches are ignored.
     */
    public void setIsBrush(boolean isBrush) {
        this.brushMode = isBrush;
    }

    /**
     * This method to set the listener for touches on the control icons.
     *
     * @param touchCallback the callback
     */
    public void setOnTouchCallBack(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }


    /**
     * Redraws at once so the edit icon appears or disappears; its touch area follows the same
     * flag.
     */
    public void setShowEditButton(boolean isShow) {
        this.showEditButton = isShow;
        invalidate();
    }

    /**
     * This method to set the sticker whose frame and control icons are shown.
     *
     * @param sticker
     *            the selected sticker, or null to clear the selection.
     */
    public void setSticker(StickerTextView sticker) {
        // Stickers with isAddSnap true count as no selection, and that branch invalidates and
        // returns.
        this.sticker = sticker;
        if (this.sticker != null) {
            if (sticker.isAddSnap())// 添加的图不显示边框
            {
                this.sticker = null;
                invalidate();
                return;
            }

            // The points are computed once per call and draw has no other source for them. After
            // the sticker moves or resizes, setSticker or setPoints has to run again for the frame
            // to follow.
            float[] temp = computeMidpoints();
            float[] warp = computeCorners();
            setPoints(temp, warp);
        } else {
            LogUtil.log("取消文字选中");
            invalidate();
        }
    }

    /**
     * Receives touches on the control icons.
     */
    interface TouchCallback {
        /**
         * Receives a whole zoom or rotate drag: the down event and every move after it.
         */
        void onZoomDrag(MotionEvent event);

        void onRotateDrag(MotionEvent event);

        void onDeleteClick(MotionEvent event);

        void onEditClick(MotionEvent event);

    }
}
