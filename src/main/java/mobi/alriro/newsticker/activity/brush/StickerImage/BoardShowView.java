/*
 * Draws the selection frame for a sticker shown over a separate image view: a white outline
 * through four padded corners of the sticker, corner icons, and ring-shaped handles at the
 * midpoints of its edges. setSurfaceView must be called before setSticker. setSticker maps the
 * sticker's local box through a copy of its display matrix, then shifts the results by half the
 * size difference between this view and the surface view, so that points relative to the centered
 * surface view land in this view's coordinates. draw reads the stored arrays, the surface view's
 * brush flag and the transform panel's corner-handle setting to decide how much to paint.
 */
package mobi.alriro.newsticker.activity.brush.StickerImage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.screen.DensityUtils;
import midatix.github.com.base_libs.sticker2.StickerItem;

import app.sticker.touch.StickerTouchView;
import mobi.alriro.newsticker.activity.brush.StickerImageView;
import mobi.alriro.newsticker.R;

public class BoardShowView extends View {
    private Drawable topRightHandle;
    private Drawable topLeftHandle;
    private Drawable bottomRightHandle;
    private Drawable bottomLeftHandle;
    public StickerItem sticker;
    public Paint strokePaint;
    public Paint fillPaint;
    public StickerImageView surfaceView;
    /**
     * Half the side of each corner icon's square box, 15 dp converted to pixels, so each icon
     * spans 30 dp.
     */
    public float handleWidth;
    public float handleHeight;
    /**
     * Pixels added outward on every side of the sticker's box before mapping, so the outline and
     * handles sit just outside its content.
     */
    private float padding = 5;
    /**
     * Each array holds four x,y pairs in this view's coordinates; setSticker replaces both with
     * the arrays passed through offsetPoints.
     */
    public float[] outlinePoints = new float[8];
    public float[] handlePoints = new float[8];
    private Drawable topLeftIcon;
    private Drawable topRightIcon;
    private Drawable bottomLeftIcon;
    private Drawable bottomRightIcon;
    public BoardShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = AppHelper.density;
        initViews(context);
    }

    private void initViews(Context context) {
        strokePaint = new Paint();
        strokePaint.setColor(Color.parseColor("#ffffff"));
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(4);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        handleWidth = DensityUtils.dipToPx(context,15);
        handleHeight = DensityUtils.dipToPx(context,15);

        bottomRightIcon = context.getResources().getDrawable(R.drawable.board_corner_four);
        topLeftIcon = context.getResources().getDrawable(R.drawable.board_corner_two);
        topRightIcon = context.getResources().getDrawable(R.drawable.board_corner_one);
        bottomLeftIcon = context.getResources().getDrawable(R.drawable.board_corner_three);

        topRightHandle = context.getResources().getDrawable(R.drawable.board_handle);
        bottomLeftHandle = context.getResources().getDrawable(R.drawable.board_handle);
        bottomRightHandle = context.getResources().getDrawable(R.drawable.board_handle);
        topLeftHandle = context.getResources().getDrawable(R.drawable.board_handle);
    }
    // Composes the sticker's transforms, the first ones applied around its center
    public Matrix getStickerMatrix(StickerItem s) {
        // The sticker's scale, rotation, translation, zoom offset and position are composed in
        // its display matrix.
        return new Matrix(s.getDisplayMatrix());
    }

    /**
     * Shifts both arrays in place and keeps them as the drawn arrays; even indices are x and odd
     * indices are y. With this view 1200 wide and the surface view 1000 wide, offsetX is 100, so
     * an x of 40 becomes 140. The loop length comes from handles, so lines needs at least as many
     * entries, and a null handles leaves lines unshifted.
     */
    public void offsetPoints(float[] handles, float lines[]) {
        // Integer division, so an odd size difference drops half a pixel.
        int offsetX = (getWidth() - surfaceView.getWidth()) / 2;
        int offsetY = (getHeight() - surfaceView.getHeight()) / 2;
        handlePoints = handles;
        outlinePoints = lines;
        if (handles != null) {
            for (int i = 0; i < handles.length; i++) {
                if (i % 2 == 0){
                    lines[i] += offsetX;
                    handles[i] += offsetX;
                }else {
                    lines[i] += offsetY;
                    handles[i] += offsetY;
                }
            }
        }
        invalidate();
    }

    /**
     * Local points before mapping are the edge midpoints: left (-padding, h/2), top (w/2,
     * -padding), right (w+padding, h/2) and bottom (w/2, h+padding). For a 200 by 100 sticker with
     * padding 5 these are (-5,50), (100,-5), (205,50) and (100,105). Requires a non-null sticker.
     */
    public float[] getHandlePoints() {
        float[] pondPoints = new float[8];
        pondPoints[0] = 0 - padding;
        pondPoints[1] = sticker.getHeight() / 2.0F;
        pondPoints[2] = sticker.getWidth() / 2.0F;
        pondPoints[3] = 0 - padding;
        pondPoints[4] = sticker.getWidth() + padding;
        pondPoints[5] = sticker.getHeight() / 2.0F;
        pondPoints[6] = sticker.getWidth() / 2.0F;
        pondPoints[7] = sticker.getHeight() + padding;
        Matrix matrix = getStickerMatrix(sticker);
        // mapPoints transforms the array in place, so the returned values already carry the
        // sticker's scale, rotation and position.
        matrix.mapPoints(pondPoints);
        return pondPoints;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // With no sticker, only a transparent fill is drawn, which leaves no frame visible.
        if (sticker != null) {
            Path linePath = new Path();
            // The path returns to the first corner, so the stroke forms a closed quadrilateral
            // even when the sticker is rotated.
            linePath.moveTo(outlinePoints[0], outlinePoints[1]);
            linePath.lineTo(outlinePoints[2], outlinePoints[3]);
            linePath.lineTo(outlinePoints[4], outlinePoints[5]);
            linePath.lineTo(outlinePoints[6], outlinePoints[7]);
            linePath.lineTo(outlinePoints[0], outlinePoints[1]);
            canvas.drawPath(linePath, strokePaint);
            // In brush mode only the outline shows. Otherwise the icon at corner 4,5 always shows,
            // and the rest depend on the transform panel's showCornerHandles flag.
            if (!surfaceView.isBrush) {
                // Each icon's bounds are centered on its corner, extending handleWidth and
                // handleHeight each way, and the int casts truncate.
                bottomRightIcon.setBounds((int) (outlinePoints[4] - handleWidth), (int) (outlinePoints[5] - handleHeight), (int) (outlinePoints[4] + handleWidth), (int) (outlinePoints[5] + handleHeight));
                bottomRightIcon.draw(canvas);
                if (surfaceView.getSurfaceView().getImageTransformPanel().showCornerHandles) {
                    bottomLeftIcon.setBounds((int) (outlinePoints[6] - handleWidth), (int) (outlinePoints[7] - handleHeight), (int) (outlinePoints[6] + handleWidth), (int) (outlinePoints[7] + handleHeight));
                    bottomLeftIcon.draw(canvas);

                    topLeftIcon.setBounds((int) (outlinePoints[0] - handleWidth), (int) (outlinePoints[1] - handleHeight), (int) (outlinePoints[0] + handleWidth), (int) (outlinePoints[1] + handleHeight));
                    topLeftIcon.draw(canvas);

                    topRightIcon.setBounds((int) (outlinePoints[2] - handleWidth), (int) (outlinePoints[3] - handleHeight), (int) (outlinePoints[2] + handleWidth), (int) (outlinePoints[3] + handleHeight));
                    topRightIcon.draw(canvas);


                    // A blue circle of radius 20 and then a white one of radius 16 at the same
                    // centers leave a 4-pixel blue ring around each edge handle. Both passes share
                    // fillPaint, so the color is set before each pass.
                    fillPaint.setColor(Color.parseColor("#4285f4"));

                    canvas.drawCircle(handlePoints[0], handlePoints[1], 20, fillPaint);
                    canvas.drawCircle(handlePoints[2], handlePoints[3], 20, fillPaint);
                    canvas.drawCircle(handlePoints[4], handlePoints[5], 20, fillPaint);
                    canvas.drawCircle(handlePoints[6], handlePoints[7], 20, fillPaint);

                    fillPaint.setColor(Color.parseColor("#ffffff"));

                    canvas.drawCircle(handlePoints[0], handlePoints[1], 16, fillPaint);
                    canvas.drawCircle(handlePoints[2], handlePoints[3], 16, fillPaint);
                    canvas.drawCircle(handlePoints[4], handlePoints[5], 16, fillPaint);
                    canvas.drawCircle(handlePoints[6], handlePoints[7], 16, fillPaint);

                    topLeftHandle.setBounds((int) (handlePoints[0] - handleWidth * 1.2), (int) (handlePoints[1] - handleHeight * 1.2), (int) (handlePoints[0] + handleWidth * 1.2), (int) (handlePoints[1] + handleHeight * 1.2));
                    topRightHandle.setBounds((int) (handlePoints[2] - handleWidth * 1.2), (int) (handlePoints[3] - handleHeight * 1.2), (int) (handlePoints[2] + handleWidth * 1.2), (int) (handlePoints[3] + handleHeight * 1.2));
                    bottomRightHandle.setBounds((int) (handlePoints[4] - handleWidth * 1.2), (int) (handlePoints[5] - handleHeight * 1.2), (int) (handlePoints[4] + handleWidth * 1.2), (int) (handlePoints[5] + handleHeight * 1.2));
                    bottomLeftHandle.setBounds((int) (handlePoints[6] - handleWidth * 1.2), (int) (handlePoints[7] - handleHeight * 1.2), (int) (handlePoints[6] + handleWidth * 1.2), (int) (handlePoints[7] + handleHeight * 1.2));
                }
            }
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
    }

    /**
     * Local corners before mapping, padded outward, are (-p,-p), (-p,h+p), (w+p,h+p) and (w+p,-p).
     * For a 200 by 100 sticker these are (-5,-5), (-5,105), (205,105) and (205,-5). Requires a
     * non-null sticker.
     */
    public float[] getOutlinePoints() {
        float[] pondPoints = new float[8];
        pondPoints[0] = 0 - padding;
        pondPoints[1] = 0 - padding;
        pondPoints[2] = 0 - padding;
        pondPoints[3] = sticker.getHeight() + padding;
        pondPoints[4] = sticker.getWidth() + padding;
        pondPoints[5] = sticker.getHeight() + padding;
        pondPoints[6] = sticker.getWidth() + padding;
        pondPoints[7] = 0 - padding;
        Matrix matrix = getStickerMatrix(sticker);
        matrix.mapPoints(pondPoints);
        return pondPoints;
    }
    /**
     * Null clears the frame on the next draw. Otherwise both point sets are recomputed from the
     * sticker's current matrix, so this must be called again after the sticker moves for the frame
     * to follow it. The surface view must already be set.
     */
    public void setSticker(StickerItem sticker) {
        this.sticker = sticker;
        if (sticker == null) {
            invalidate();
        } else {
            offsetPoints(getHandlePoints(),getOutlinePoints());
        }
    }
    public void setPanel(StickerTouchView panel) {

    }

    public void setSurfaceView(StickerImageView surfaceView) {
        this.surfaceView = surfaceView;
    }
}
