/*
 * Draws a selection frame and control icons around one StickerItem and turns touch gestures into
 * scale, rotate and translate changes on it. draw() rebuilds the mapped corner and mid-edge points
 * from the item's display matrix each frame and sets the icon bounds that the in*Area and
 * in*Handle hit tests later read, so every hit test answers for the last drawn frame. onTouchEvent
 * first lets an active brush edit take the event, then on finger-down picks a TouchMode from those
 * bounds and routes to onRotateTouch for the move icon, onHandleTouch for edge handles, or the
 * general one- and two-finger path. The gesture paths write delta matrices into the item and, on
 * finger-up, fold each total into its base and reset the delta to identity. In diy sprite mode,
 * drags and two-finger rotations also snap to a shared center point and to right angles, and
 * report through StickerTransformListener.
 */
package midatix.github.com.base_libs.touch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import midatix.github.com.base_libs.R;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.screen.DensityUtils;
import midatix.github.com.base_libs.sticker2.BrushSticker;
import midatix.github.com.base_libs.sticker2.PathSticker;
import midatix.github.com.base_libs.sticker2.StickerItem;
import midatix.github.com.base_libs.sticker2.StickerView;
import midatix.github.com.base_libs.touch.RotateDetector;
import com.common.log.LogUtil;

/**
 * The selected flag read by draw and the hit tests is inherited from StickerView. init must run
 * before draw or any touch handling, because the drawables, detectors and handleSize are only set
 * there.
 */
public class StickerControlView extends StickerView {

    /**
     * Sticker rotation in degrees, read at move-icon finger-down; onRotateTouch adds the finger's
     * angular change to it and snaps the sum.
     */
    public float initialDegrees;
    public StickerListener operationListener;
    /**
     * Set by onRotateTouch while the summed angle sits within 2 degrees of 0, 90, -90 or -180.
     * drawBorder draws the white guide lines only while this and narrow are both true.
     */
    public boolean snapped;
    /**
     * Finger position at single-finger ACTION_DOWN. The general drag measures from here, so transX
     * and transY are cumulative for the gesture, not per event. It is null until the first down.
     */
    public float[] downPoints;
    /**
     * Per-gesture reference values for onHandleTouch: the distance from the handle center to the
     * down point along the drag axis, and the down point's offset from the handle center.
     */
    float initialDistance, initialDx, initialDy;
    public boolean moved = false;
    /**
     * Set back to true on every ACTION_UP of the general path; while it is false, single-finger
     * translation is skipped.
     */
    public boolean allowDrag = true;
    public boolean locked = false;
    public boolean showHandles = false;
    public boolean suppressSnap = false;
    public PointF dragStart = new PointF(0, 0);
    public boolean visible = true;
    /** The current gesture started on the selected sticker (set on each finger-down). */
    public boolean stickerTouched;
    /** The four corner icons and edge handles of the straighten mode are shown. */
    public boolean showCornerHandles;
    /**
     * Static, so every instance shares one reference point. Diy sprite snapping treats (centerX,
     * centerY) as the target center and twice each value as the far edges. A centerX of 0 makes
     * the end-of-gesture offset report zero.
     */
    public static int centerX, centerY;
    private PointF touchDown = new PointF();
    private StickerItem sticker;
    private Drawable moveIcon, deleteIcon, copyIcon, flipIcon, editIcon;
    private Drawable topHandle, rightHandle, bottomHandle, leftHandle;
    private Drawable topRightCorner, bottomRightCorner, topLeftCorner, bottomLeftCorner;
    /**
     * Holds the sticker center during a move-icon drag and the handle center during an edge-handle
     * drag.
     */
    private PointF anchorPoint;
    /**
     * Chosen on finger-down, and set back to Normal on finger-up of the handle and move-icon
     * paths. setSticker sets SpriteChange, which onTouchEvent treats like Normal.
     */
    public TouchMode touchMode = TouchMode.Normal;
    private float rotationAngle = 0;
    /**
     * Angle in degrees between the down vector and the current vector from the sticker center,
     * after any right-angle snap.
     */
    private float rotationDelta;
    private float transX = 0;
    private float transY = 0;
    /**
     * Shared by the pinch detector, edge-handle drags and move-icon drags; each writes it as a
     * ratio against the gesture start. ACTION_UP of the general and move-icon paths resets it to
     * 1.
     */
    private float scaleFactor = 1;
    /**
     * Icon half-sizes, corner padding and the border stroke are divided by this, so doubling it
     * halves them in canvas units.
     */
    private float viewScale = 1;
    /**
     * Minimum distance from the sticker center to the move icon center before the delete, copy,
     * edit and edge handles are laid out and visible becomes true.
     */
    private float visibleThreshold = 36 * AppHelper.density;
    private boolean hasDelete = true, hasCopy = false;
    private boolean showEdit = false;
    private boolean unusedFlag = false;
    /**
     * Gap between the sticker's local edges and the frame. updateCorners divides it by viewScale;
     * updateBorder uses it unscaled.
     */
    private float handlePadding = 5;
    /**
     * Line through the sticker center and the down point, y = lineSlope * x + lineIntercept, set
     * for diagonal edge-handle drags.
     */
    private float lineSlope, lineIntercept;
    /**
     * Set at edge-handle down when the touch lies within 9 units of the sticker center on one
     * axis. Only UP or CANCEL clears them, because down only sets them.
     */
    private boolean horizontalDrag, verticalDrag;
    private int borderColor = Color.rgb(74, 144, 226);
    private boolean flipMode;
    private boolean mirrored = false;
    private boolean lockAspect = false;
    private StickerTransformListener transformListener;
    /**
     * Pixel distance of 5 dp within which a diy sprite drag snaps to the center or an edge.
     * Leaving a snap needs 1.5 times this.
     */
    private int snapThreshold = AppHelper.dipToPx(5);
    /**
     * True while the sticker is held at a snapped x or y; moves during a hold leave that axis
     * still.
     */
    private boolean snapXActive = false, snapYActive = false;
    /**
     * Finger x and y when the current snap was taken; the snap breaks once the finger moves more
     * than 1.5 * snapThreshold from here.
     */
    private float fingerDownX = 0, fingerDownY = 0;
    /**
     * Previous move position for the diy snapping drag, which moves in per-event steps rather than
     * from the down point.
     */
    private float lastTouchX, lastTouchY;
    /**
     * Pointer 0 and 1 positions when the second finger went down or a rotation snap began; angleOf
     * measures later twist against these.
     */
    private PointF firstPointA = new PointF(), firstPointB = new PointF();
    private ScaleGestureDetector scaleDetector;
    private RotateDetector rotateDetector;
    private Context context;
    /**
     * Right angle chosen when a rotation hold begins. If the rotation falls in none of the listed
     * ranges, it keeps the value from the previous hold.
     */
    private float snapAngle;
    /**
     * Rotation read from the item matrix when the second finger went down.
     */
    private float initialRotation;
    /**
     * Icon half-size in pixels (15 dp), divided by viewScale when drawn. It is also the half-width
     * of the snap square checked at diy sprite finger-up.
     */
    public int handleSize = 0;
    /**
     * While true, a two-finger rotation is held at the snap angle. rotateEndTime blocks a new hold
     * for 200 ms after one ends.
     */
    private boolean rotateMode;
    private long rotateEndTime;
    /**
     * Mapped frame corners as x,y pairs from updateCorners, in local order top-left, bottom-left,
     * bottom-right, top-right, each pushed outward by the padding.
     */
    public float[] cornerPoints;
    /**
     * Mapped mid-edge points from updateBorder, in the order left, top, right, bottom.
     */
    public float[] borderPoints;
    private boolean spriteSelectable = false;
    private boolean editing = false;
    /**
     * Set when a finger lifts during a two-finger gesture, so the rest of that gesture skips
     * single-finger translation; ACTION_UP clears it.
     */
    private boolean twoFingerEnded = false;
    /**
     * Cleared when a second finger lands or the finger leaves the brush area, so strokes do not
     * resume until a fresh ACTION_DOWN.
     */
    private boolean handleActive = true;
    /**
     * Tell the listener whether the drag is pulled onto the center line on each axis; edge snaps
     * leave them false.
     */
    private boolean snapY;
    private boolean snapX;
    /**
     * Time the last snap broke; a new snap on either axis waits 200 ms after it.
     */
    private long lastSnapTime;
    /**
     * Set by drawBorder when the mapped top edge is within 2 pixels of vertical or horizontal.
     * Only onRotateTouch's finger-up clears it, so once set it stays for the rest of that gesture.
     */
    private boolean narrow;

    /**
     * Leaves context and every drawable null; init must be called before use.
     */
    public StickerControlView() {

    }

    public StickerControlView(Context context) {
        init(context);
    }

    /**
     * Returns the angle at p1 between the rays to p2 and p3, in whole degrees from 0 to 180: acos
     * of the dot product over the product of the lengths, truncated. Example: p1 (0,0), p2 (10,0),
     * p3 (10,10) gives 45. If either ray has zero length, the division gives NaN and the int cast
     * returns 0.
     */
    private float angleOf(PointF p1, PointF p2, PointF p3) {
        double angle = 0;

        float cx = p1.x;
        float cy = p1.y;
        float x2 = p2.x;
        float y2 = p2.y;
        float x3 = p3.x;
        float y3 = p3.y;

        // Vector 1
        float ax = x2 - cx;
        float ay = y2 - cy;

        float bx = x3 - cx;
        float by = y3 - cy;

        // Calculate Vector Magnitude
        float ma = Math.abs((ax * ax)) + Math.abs((ay * ay));
        float mb = Math.abs((bx * bx)) + Math.abs((by * by));
        angle = Math.acos(((ax * bx) + (ay * by)) / Math.sqrt(ma * mb));
        return (int) (angle * 180 / Math.PI);
    }

    /**
     * Draws one icon at each mapped corner at two thirds of the normal icon size. The corner
     * drawables are created here, so the corner hit tests need at least one draw with showHandles
     * set first.
     */
    private void drawHandles(Canvas canvas) {
        float w = (handleSize / viewScale) / 1.5F;
        float h = (handleSize / viewScale) / 1.5F;

        topRightCorner = getContext().getResources().getDrawable(R.mipmap.stickertouch);
        bottomRightCorner = getContext().getResources().getDrawable(R.mipmap.stickertouch);
        topLeftCorner = getContext().getResources().getDrawable(R.mipmap.stickertouch);
        bottomLeftCorner = getContext().getResources().getDrawable(R.mipmap.stickertouch);

        topLeftCorner.setBounds((int) (cornerPoints[0] - w), (int) (cornerPoints[1] - h),
                (int) (cornerPoints[0] + w), (int) (cornerPoints[1] + h));
        topLeftCorner.draw(canvas);
        topRightCorner.setBounds((int) (cornerPoints[2] - w), (int) (cornerPoints[3] - h),
                (int) (cornerPoints[2] + w), (int) (cornerPoints[3] + h));
        topRightCorner.draw(canvas);
        bottomRightCorner.setBounds((int) (cornerPoints[4] - w), (int) (cornerPoints[5] - h),
                (int) (cornerPoints[4] + w), (int) (cornerPoints[5] + h));
        bottomRightCorner.draw(canvas);
        bottomLeftCorner.setBounds((int) (cornerPoints[6] - w), (int) (cornerPoints[7] - h),
                (int) (cornerPoints[6] + w), (int) (cornerPoints[7] + h));
        bottomLeftCorner.draw(canvas);
    }

    /**
     * Strokes the frame along the four mapped corners and, during a snapped move-icon rotation of
     * a near-axis-aligned sticker, adds dashed guide lines toward the center.
     */
    private void drawBorder(Canvas canvas) {
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        // One dp divided by viewScale, so the stroke scales inversely with the canvas scale.
        paint.setStrokeWidth(DensityUtils.dipToPx(getContext(), 1f) / viewScale);
        if (showHandles) {
            paint.setColor(Color.parseColor("#4a90e2"));
        } else {
            paint.setColor(borderColor);
        }
        paint.setAntiAlias(true);

        // Diy content gets a dashed, slightly translucent frame: 10 on, 5 off.
        if (isDiyMode()) {
            float[] dashes = {10f, 5f};
            paint.setPathEffect(new DashPathEffect(dashes, 1f));
            paint.setAlpha(200);
        }
        // Each edge is stroked as its own path between consecutive mapped corners.
        if (!sticker.getSticker().isBorderHidden()) {
            Path path = new Path();
            paint.setStyle(Paint.Style.STROKE);

            path.moveTo(cornerPoints[0], cornerPoints[1]);
            path.lineTo(cornerPoints[2], cornerPoints[3]);
            canvas.drawPath(path, paint);
            path.reset();
            path.moveTo(cornerPoints[2], cornerPoints[3]);
            path.lineTo(cornerPoints[4], cornerPoints[5]);
            canvas.drawPath(path, paint);
            path.reset();
            path.moveTo(cornerPoints[4], cornerPoints[5]);
            path.lineTo(cornerPoints[6], cornerPoints[7]);
            canvas.drawPath(path, paint);
            path.reset();
            path.moveTo(cornerPoints[6], cornerPoints[7]);
            path.lineTo(cornerPoints[0], cornerPoints[1]);
            canvas.drawPath(path, paint);

            // With suppressSnap set, the frame is drawn but narrow is not updated and no guide
            // lines appear.
            if (suppressSnap) return;

            // Compares the two ends of the top edge, local top-left and top-right. A difference
            // under 2 pixels in x or y means that edge is almost vertical or horizontal.
            float w = Math.abs(cornerPoints[0] - cornerPoints[6]);
            float h = Math.abs(cornerPoints[1] - cornerPoints[7]);
            if (w < 2 || h < 2) {
                // box is axis aligned on one side
                narrow = true;
            }

            if (narrow && snapped) {
                paint.setColor(Color.parseColor("#ffffff"));
                float[] dashes = {10f, 5f};
                paint.setPathEffect(new DashPathEffect(dashes, 1f));
                paint.setAlpha(200);
                //  do guide lines
                float useHeight = Math.min(sticker.getHeight(), sticker.getWidth());
                float middleOffset = sticker.getHeight() / 2;
                float midLine2 = sticker.getWidth() / 2;
                float quarterOffset = useHeight / 6F;
                float[] lines = {sticker.getWidth() / 2, 0 + quarterOffset, midLine2, middleOffset, sticker.getWidth() / 2, sticker.getHeight() - quarterOffset, midLine2, middleOffset,
                        quarterOffset, sticker.getHeight() / 2, midLine2, middleOffset, sticker.getWidth() - quarterOffset, sticker.getHeight() / 2, midLine2, middleOffset};
                //  transform these lines based on matrix so they show correctly
                sticker.getDisplayMatrix().mapPoints(lines);
                path.reset();
                path.moveTo(lines[0], lines[1]);
                path.lineTo(lines[2], lines[3]);
                path.moveTo(lines[4], lines[5]);
                path.lineTo(lines[6], lines[7]);
                path.moveTo(lines[8], lines[9]);
                path.lineTo(lines[10], lines[11]);
                path.moveTo(lines[12], lines[13]);
                path.lineTo(lines[14], lines[15]);
                path.close();
                canvas.drawPath(path, paint);
            }
        }
    }

    /**
     * Takes every event while editing and returns false otherwise, so onTouchEvent's transform
     * paths run only outside edit mode. Only BrushSticker content reacts: one finger inside the
     * brush bounds starts, continues and commits an eraser stroke.
     */
    private boolean onEditTouch(MotionEvent e) {

        if (editing) {
            BrushSticker brush = null;
            if (sticker.getSticker() instanceof BrushSticker) {
                brush = ((BrushSticker) sticker.getSticker());
                // Widened by 24 dp on each side so a finger just outside the brush still erases.
                RectF rectF = ((BrushSticker) sticker.getSticker()).getBounds();
                rectF.top -= 24 * AppHelper.density;
                rectF.bottom += 24 * AppHelper.density;
                rectF.left -= 24 * AppHelper.density;
                rectF.right += 24 * AppHelper.density;
                if (rectF.contains(e.getX(), e.getY())) {
                    // A second finger commits any open stroke and blocks further strokes until the
                    // next ACTION_DOWN.
                    if (e.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                        //  user is adding a second finger
                        //  note so that we don't resume drawing when this finger lifts back up
                        handleActive = false;
                        if (brush != null) {
                            brush.setEraser(false);
                            brush.commitStroke();
                        }
                    }

                    if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        //  user adds a new finger after having lifted all others
                        //  allow this to be a real touch down again
                        handleActive = true;
                    }

                    // Multi-finger events are consumed but do nothing.
                    if (e.getPointerCount() > 1) {
                        //  don't respond to events when more than one finger is down
                        return true;
                    }

                    if (handleActive) {
                        if (e.getAction() == MotionEvent.ACTION_DOWN) {
                            // Start erase mode
                            brush.startStroke(e.getX(), e.getY());
                            brush.setEraser(true);
                        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                            // Continue erase stroke

                            brush.continueStroke(e.getX(), e.getY());
                        } else if (e.getAction() == MotionEvent.ACTION_UP ||
                                e.getAction() == MotionEvent.ACTION_CANCEL) {
                            // End erase stroke and combine
                            brush.setEraser(false);
                            brush.commitStroke();
                        }
                    }
                } else {
                    //  finger is outside rect
                    //  ignore it
                    handleActive = false;
                    if (brush != null) {
                        brush.setEraser(false);
                        brush.commitStroke();
                    }
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * True when the content's typeName equals the fixed "fordiy" tag. Together with isSpriteMode
     * it enables center and edge snapping and the transform listener calls.
     */
    private boolean isDiyMode() {
        return sticker != null && sticker.getSticker().typeName.equals("fordiy");
    }

    private boolean isSpriteMode() {
        return sticker != null && sticker.getSticker().spriteMode;
    }

    /**
     * Maps the local center (W/2, H/2) through the display matrix. For 200x100 with a pure
     * translation of (50, 30), this gives (150, 80). Returns null without a sticker.
     */
    private PointF getStickerCenter() {
        if (sticker == null) return null;

        RectF box = new RectF(0, 0, sticker.getWidth(), sticker.getHeight());
        Matrix mtx = sticker.getDisplayMatrix();
        float[] points = {box.centerX(), box.centerY()};
        mtx.mapPoints(points);
        return new PointF(points[0], points[1]);
    }

    /**
     * Reads the bounds that draw last gave the drawable matched to the current touchMode, so it
     * needs a prior draw in flip mode.
     */
    private PointF getHandleCenter() {
        Rect bounds;
        if (touchMode == TouchMode.lefttouch) {
            bounds = leftHandle.copyBounds();
        } else if (touchMode == TouchMode.righttouch) {
            bounds = rightHandle.copyBounds();
        } else if (touchMode == TouchMode.toptouch) {
            bounds = bottomHandle.copyBounds();
        } else {
            bounds = topHandle.copyBounds();
        }
        return new PointF(bounds.centerX(), bounds.centerY());
    }

    /**
     * Casts the content to BrushSticker, so it must be one.
     */
    private void stopEditing() {
        if (sticker == null) return;
        ((BrushSticker) sticker.getSticker()).onFinish();
    }

    public float distance(PointF p1, PointF p2) {
        float x = p1.x - p2.x;
        float y = p1.y - p2.y;

        return (float) Math.sqrt(x * x + y * y);
    }

    public StickerItem getSticker() {
        return sticker;
    }

    /**
     * Divisor for icon, padding and stroke sizes in the next draw.
     */
    public void setViewScale(float scale) {
        this.viewScale = scale;
    }

    /**
     * Stores the context first, because getContext reads that field; handleSize is computed after
     * it is set. The flip, top and bottom drawables are loaded by setFlipMode instead.
     */
    public void init(Context context) {
        setContext(context);
        borderColor = getContext().getResources().getColor(R.color.border_color);
        moveIcon = getContext().getResources().getDrawable(R.drawable.sticker_move);
        copyIcon = getContext().getResources().getDrawable(R.drawable.sticker_copy);
        editIcon = getContext().getResources().getDrawable(R.drawable.sticker_editor);
        leftHandle = getContext().getResources().getDrawable(R.mipmap.stickertouch);
        rightHandle = getContext().getResources().getDrawable(R.mipmap.stickertouch);
        deleteIcon = getContext().getResources().getDrawable(R.drawable.sticker_delete);
        // Both detectors write into scaleFactor and rotationAngle through the inner listeners,
        // which the two-finger path then applies.
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        rotateDetector = new RotateDetector(context, new RotateListener());
        handleSize = DensityUtils.dipToPx(this.context, 15);
    }

    /**
     * Draws nothing unless a sticker is set and selected, is not keep-bitmap-size, and editing is
     * off. With showHandles set it returns after the corner icons, so the other icons keep their
     * previous bounds.
     */
    public void draw(Canvas canvas) {

        if (sticker != null && selected && !sticker.getSticker().isKeepBitmapSize() && !editing) {
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            // draw our boundary box

            updateCorners();

            // Flip mode hides the frame. The corner points are refreshed either way because the
            // icon bounds below read them.
            if (!isFlipMode()) {
                drawBorder(canvas);
            }

            // Recomputed every frame; touch handling uses the value from the last draw.
            if (sticker.getSticker() instanceof PathSticker) {
                spriteSelectable = ((PathSticker) sticker.getSticker()).isSelectable();
            } else {
                spriteSelectable = false;
            }

            // draw each control handle if we are active (and not a full view)
            float h = (handleSize / viewScale);
            // Icon half-size in canvas units. With handleSize 45 and viewScale 1.5 this is 30, a
            // 60x60 box centered on the corner.
            float w = (handleSize / viewScale);

            if (showHandles) {
                drawHandles(canvas);
                return;
            }

            // draw move handle
            if (!isFlipMode()) {
                // draw move icon
                moveIcon.setBounds((int) (cornerPoints[4] - w), (int) (cornerPoints[5] - h),
                        (int) (cornerPoints[4] + w),

                        (int) (cornerPoints[5] + h));
                moveIcon.draw(canvas);
            } else {
                // In flip mode the icons are not drawn but still get bounds 1.2 times larger, so
                // their hit tests work on an invisible, larger target.
                moveIcon.setBounds((int) (cornerPoints[4] - 1.2 * w), (int) (cornerPoints[5] - 1.2 * h),
                        (int) (cornerPoints[4] + 1.2 * w),
                        (int) (cornerPoints[5] + 1.2 * h));
            }


            Rect bounds = moveIcon.getBounds();

            // Distance from the sticker center to the move icon, used as a size measure. Below
            // visibleThreshold, visible turns false, which makes the delete, copy, flip and
            // edge-handle hit tests return false.
            int iconDistance = (int) Math.sqrt(Math.pow(getStickerCenter().x - bounds.centerX(), 2) + Math.pow(getStickerCenter().y - bounds.centerY(), 2));
            // only show the meaningful control points if the sticker is "big" enough
            if (iconDistance > visibleThreshold) {
                visible = true;
                if (hasDelete) {
                    if (!isFlipMode()) {
                        // draw delete handle
                        deleteIcon.setBounds((int) (cornerPoints[0] - w), (int) (cornerPoints[1] - h),
                                (int) (cornerPoints[0] + w),
                                (int) (cornerPoints[1] + h));
                        deleteIcon.draw(canvas);
                    } else {
                        deleteIcon.setBounds((int) (cornerPoints[0] - 1.2 * w), (int) (cornerPoints[1] - 1.2 * h),
                                (int) (cornerPoints[0] + 1.2 * w),
                                (int) (cornerPoints[1] + 1.2 * h));
                    }
                }
                if (hasCopy) {
                    if (!isFlipMode()) {
                        copyIcon.setBounds((int) (cornerPoints[2] - w), (int) (cornerPoints[3] - h),
                                (int) (cornerPoints[2] + w),
                                (int) (cornerPoints[3] + h));
                        copyIcon.draw(canvas);
                    } else {
                        copyIcon.setBounds((int) (cornerPoints[2] - 1.2 * w), (int) (cornerPoints[3] - 1.2 * h),
                                (int) (cornerPoints[2] + 1.2 * w),
                                (int) (cornerPoints[3] + 1.2 * h));
                    }
                }
                // The edit icon sits at the local top-right corner, at normal size, and is drawn
                // in flip mode too.
                if (showEdit) {
                    editIcon.setBounds((int) (cornerPoints[6] - w), (int) (cornerPoints[7] - h),
                            (int) (cornerPoints[6] + w),
                            (int) (cornerPoints[7] + h));
                    editIcon.draw(canvas);
                }
            } else {
                visible = false;
            }

            // Mid-edge points are needed only by the two handle layouts below.
            if (flipMode || spriteSelectable) {
                updateBorder();
            }

            if (spriteSelectable) {

                // The sprite handle is drawn at half the icon size at the mapped right mid-edge
                // point.
                float hh = h / 2;
                float hw = w / 2;

                leftHandle.setBounds((int) (borderPoints[4] - hw), (int) (borderPoints[5] - hh),
                        (int) (borderPoints[4] + hw),
                        (int) (borderPoints[5] + hh));
                if (iconDistance > visibleThreshold) {
                    visible = true;
                    leftHandle.draw(canvas);
                    // Gets bounds at the left mid-edge point but is not drawn here.
                    rightHandle.setBounds((int) (borderPoints[0] - hw), (int) (borderPoints[1] - hh),
                            (int) (borderPoints[0] + hw),
                            (int) (borderPoints[1] + hh));
                    // After drawing, the handle's bounds are widened 1.5 times, so its touch
                    // target is larger than the drawn icon.
                    hw = (float) (hw * 1.5);
                    hh = (float) (hh * 1.5);
                    leftHandle.setBounds((int) (borderPoints[4] - hw), (int) (borderPoints[5] - hh),
                            (int) (borderPoints[4] + hw),
                            (int) (borderPoints[5] + hh));
                } else {
                    visible = false;
                }

            } else if (flipMode) {
                // In flip mode the flip icon and the four edge handles only get bounds here; none
                // is drawn.
                if (iconDistance > visibleThreshold) {
                    visible = true;
                    flipIcon.setBounds((int) (cornerPoints[6] - 1.2 * w), (int) (cornerPoints[7] - 1.2 * h),
                            (int) (cornerPoints[6] + 1.2 * w),
                            (int) (cornerPoints[7] + 1.2 * h));
                    //      right

                    float ww = (w < 20 ? 20 : w);
                    // ww floors the width at 20, so each edge box is at least 48 wide (2 * 1.2 *
                    // 20) on a small or zoomed-out sticker.
                    rightHandle.setBounds((int) (borderPoints[0] - 1.2 * ww), (int) (borderPoints[1] - 1.2 * h),
                            (int) (borderPoints[0] + 1.2 * ww),
                            (int) (borderPoints[1] + 1.2 * h));

                    //      top
                    topHandle.setBounds((int) (borderPoints[2] - 1.2 * ww), (int) (borderPoints[3] - 1.2 * h),
                            (int) (borderPoints[2] + 1.2 * ww),
                            (int) (borderPoints[3] + 1.2 * h));
                    //      left
                    leftHandle.setBounds((int) (borderPoints[4] - 1.2 * ww), (int) (borderPoints[5] - 1.2 * h),
                            (int) (borderPoints[4] + 1.2 * ww),
                            (int) (borderPoints[5] + 1.2 * h));

                    //      bottom
                    bottomHandle.setBounds((int) (borderPoints[6] - 1.2 * ww), (int) (borderPoints[7] - 1.2 * h),
                            (int) (borderPoints[6] + 1.2 * ww),
                            (int) (borderPoints[7] + 1.2 * h));
                } else {
                    visible = false;
                }
            }
        }

    }

    public void setTransformListener(StickerTransformListener listener) {
        transformListener = listener;
    }

    public void setOperationListener(StickerListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * Switching to a different item sets touchMode to SpriteChange; passing the same item changes
     * nothing.
     */
    public void setSticker(StickerItem sticker) {
        if (this.sticker != sticker) {
            this.sticker = sticker;
            touchMode = TouchMode.SpriteChange;
        }
    }

    public void setLockAspect(boolean b) {
        lockAspect = b;
    }

    /**
     * Also true when showHandles is set, even with hasCopy false. The bounds are those from the
     * last draw.
     */
    public boolean inCopyArea(int x, int y) {
        if (visible && selected) {
            if (hasCopy || showHandles) {
                return copyIcon.getBounds().contains(x, y);
            }
        }
        return false;
    }

    /**
     * Sets stickerTouched, lets edit mode take the event, picks a TouchMode on down, and routes
     * handle and move-icon modes away. It then runs two-finger detection, single-finger
     * translation, two-finger scale and rotate, and finally folds the totals on ACTION_UP. It
     * returns true whenever a sticker is set.
     */
    public boolean onTouchEvent(MotionEvent e) {

        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // Computed before the null check, so it is reset on every down even when no sticker is
            // set.
            stickerTouched = sticker != null && sticker.contains(e.getX(), e.getY());
        }
        // No sticker? Then ignore
        if (sticker == null) return false;

        if (onEditTouch(e)) {
            return true;
        }

        // we need the rotation angle to work with later
        float[] matrixValues = new float[9];
        // atan2(MSKEW_X, MSCALE_X) in degrees, within [-180, 180]. snap is its remainder against
        // 90, within [0, 90): rotation -88 gives 272 % 90 = 2, read as near a right angle; 45
        // gives 45.
        sticker.getSticker().matrix.getValues(matrixValues);
        float rotation = (float) (Math.atan2(matrixValues[Matrix.MSKEW_X], matrixValues[Matrix.MSCALE_X]) * (180 / Math.PI));
        float snap = (360 + rotation) % 90;


        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // Each new gesture starts with no axis held or reported as snapped.
            if (e.getPointerCount() >= 1) {
                snapXActive = false;
                snapYActive = false;
                fingerDownX = 0;
                fingerDownY = 0;
                snapX = false;
                snapY = false;
            }

            snapped = false;
            // The move icon is tested first, but the sprite check below runs after it, so a touch
            // on both targets becomes righttouch.
            if (inMoveArea((int) e.getX(), (int) e.getY())) {
                touchMode = TouchMode.SingleFingleTrans;
            } else {
                if (flipMode) {
                    if (inLeftHandle((int) e.getX(), (int) e.getY())) {
                        touchMode = TouchMode.lefttouch;
                    } else if (inRightHandle((int) e.getX(), (int) e.getY())) {
                        touchMode = TouchMode.righttouch;
                    } else if (inTopHandle((int) e.getX(), (int) e.getY())) {
                        touchMode = TouchMode.toptouch;
                    } else if (inBottomHandle((int) e.getX(), (int) e.getY())) {
                        touchMode = TouchMode.bottomtouch;
                    }
                }
            }

            if (spriteSelectable) {
                if (inRightHandle((int) e.getX(), (int) e.getY())) {
                    touchMode = TouchMode.righttouch;
                }
            }

            // Drag translation is measured fresh for each gesture.
            transX = 0F;
            transY = 0F;
        }

        // Handle and move-icon modes consume the event here and never reach the two-finger path.
        // They stay until their own UP or CANCEL resets touchMode.
        if (touchMode == TouchMode.SingleFingleTrans) {
            onRotateTouch(e);
            return true;
        } else if (touchMode == TouchMode.lefttouch) {
            onHandleTouch(e);
            return true;
        } else if (touchMode == TouchMode.righttouch) {
            onHandleTouch(e);
            return true;
        } else if (touchMode == TouchMode.toptouch) {
            onHandleTouch(e);
            return true;
        } else if (touchMode == TouchMode.bottomtouch) {
            onHandleTouch(e);
            return true;
        }

        // The detectors only see events with two or more pointers outside flip mode; they update
        // scaleFactor and rotationAngle through the listeners.
        if (e.getPointerCount() >= 2 && !flipMode) {
            scaleDetector.onTouchEvent(e);
            rotateDetector.onTouchEvent(e);

            if (e.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                twoFingerEnded = true;
            }

            // Captures the rotation and both finger positions at the start of the two-finger
            // phase, used for later hold and snap decisions.
            if (e.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                initialRotation = rotation;
                firstPointA.x = e.getX(0);
                firstPointA.y = e.getY(0);
                firstPointB.x = e.getX(1);
                firstPointB.y = e.getY(1);
            }

        }

        // Single-finger translation runs only while selected and dragging is allowed, and not
        // after a finger lifted mid-pinch.
        if (!twoFingerEnded && selected && allowDrag) {
            // process single finger Move/translation
            Matrix translateDelta = new Matrix();
            Matrix offsetDelta = new Matrix();

            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                downPoints = new float[]{e.getX(), e.getY()};
                lastTouchX = e.getX();
                lastTouchY = e.getY();
            } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                moved = true;


                // if this is a diy sticker, and it has been moved to be close to x or y center,
                // then snap it there
                if (isDiyMode() && isSpriteMode() && e.getPointerCount() == 1) {
                    Matrix m = sticker.getSticker().matrix;
                    float[] points = {sticker.getWidth() / 2, sticker.getHeight() / 2};
                    RectF box = new RectF(0, 0, sticker.getWidth(), sticker.getHeight());
                    m.mapPoints(points);
                    m.mapRect(box);
                    float dx = 0, dy = 0;
                    // The far edges are taken as 2 * centerX and 2 * centerY, so (centerX,
                    // centerY) is treated as the middle of an area starting at 0.
                    float ox = centerX;
                    float oy = centerY;

                    float xCheck = Math.abs(ox - points[0]);
                    float yCheck = Math.abs(oy - points[1]);

                    long now = SystemClock.elapsedRealtime();
                    // A snap that just broke cannot reform for 200 ms, so the finger can pull
                    // free.
                    boolean canSnap = (now - lastSnapTime) > 200;

                    if (!snapXActive && canSnap) {
                        // Center snap example: centerX 540, sticker center x 543, threshold 15 px
                        // gives dx = -3, placing the center exactly on 540.
                        if (xCheck < snapThreshold) {
                            snapXActive = true;
                            dx = ox - points[0];
                            snapX = true;  // indicates we have snapped
                            fingerDownX = e.getX();
                        } else {
                            // Edge snaps need a rotation that is an exact multiple of 90 (snap ==
                            // 0): the left edge goes to 0, the right edge to 2 * centerX.
                            if (snap == 0 && Math.abs(box.left) < snapThreshold) {
                                snapXActive = true;
                                dx = -box.left;
                                fingerDownX = e.getX();
                            } else if (snap == 0 && Math.abs(box.right - (ox * 2)) < snapThreshold) {
                                snapXActive = true;
                                dx = -(box.right - (ox * 2));
                                fingerDownX = e.getX();
                            }
                        }
                    } else if (snapXActive) {
                        // The hold breaks once the finger travels more than 1.5 * threshold from
                        // where it began, e.g. 22.5 px at a threshold of 15. lastSnapTime then
                        // starts the cooldown.
                        if (Math.abs(e.getX() - fingerDownX) > (snapThreshold * 1.5)) {
                            snapXActive = false;
                            snapX = false;
                            lastSnapTime = SystemClock.elapsedRealtime();
                        }
                    }

                    if (!snapYActive && canSnap) {
                        if (yCheck < snapThreshold) {
                            snapYActive = true;
                            snapY = true;
                            dy = oy - points[1];
                            fingerDownY = e.getY();
                        } else {
                            if (snap == 0 && Math.abs(box.top) < snapThreshold) {
                                snapYActive = true;
                                dy = -box.top;
                                fingerDownY = e.getY();
                            } else if (snap == 0 && Math.abs(box.bottom - (oy * 2)) < snapThreshold) {
                                snapYActive = true;
                                dy = -(box.bottom - (oy * 2));
                                fingerDownY = e.getY();
                            }
                        }
                    } else if (snapYActive) {
                        if (Math.abs(e.getY() - fingerDownY) > (snapThreshold * 1.5)) {
                            snapYActive = false;
                            snapY = false;
                            lastSnapTime = SystemClock.elapsedRealtime();
                        }
                    }

                    Matrix translation = new Matrix();

                    float offsetX = e.getX() - lastTouchX;
                    float offsetY = e.getY() - lastTouchY;

                    // During a hold, dx stays 0 or the one-off correction, yet lastTouchX still
                    // advances, so finger travel during a hold is dropped rather than replayed on
                    // release.
                    if (!snapXActive) {
                        dx = offsetX;
                    }
                    if (!snapYActive) {
                        dy = offsetY;
                    }
                    // Reports center-line snap flags on every move; edge snaps are not flagged.
                    if (transformListener != null) {
                        transformListener.onSnapStateChanged(snapX, snapY);
                    }

                    translation.postTranslate(dx, dy);
                    lastTouchX = e.getX();
                    lastTouchY = e.getY();

                    // Returns before the general drag block, so translateDelta is left untouched
                    // on this path.
                    sticker.setTranslateBase(translation);
                    return true;
                }
                float[] point = new float[]{e.getX(), e.getY()};
                if (downPoints != null) {
                    // Offset from the down point, not from the previous event.
                    transX = point[0] - downPoints[0];
                    transY = point[1] - downPoints[1];
                    translateDelta.postTranslate(transX, transY);
                    sticker.setTranslateDelta(translateDelta);
                    float scale = sticker.getZoom();
                    // When zoomed in, an extra offset of trans * (zoom - 1) goes to the offset
                    // delta: trans 10 at zoom 2 adds 10.
                    if (scale > 1) {
                        offsetDelta.postTranslate((transX * scale) - transX, (transY * scale) - transY);
                        sticker.setOffsetDelta(offsetDelta);
                    }
                }
            }
        }

        // Scale and rotation deltas are reapplied on every multi-finger event outside flip mode.
        if (e.getPointerCount() >= 2 && !flipMode) {

            Matrix matrix = new Matrix();

            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                scaleFactor = sticker.getScaleTotal().mapRadius(scaleFactor);

            }
            // scaleFactor is the running, clamped ratio since the gesture began, applied as a
            // delta on the scale base.
            matrix.postScale(scaleFactor, scaleFactor);
            sticker.setScaleDelta(matrix);

            Matrix rotateDelta = new Matrix();

            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                float[] array = new float[9];
                Matrix m = sticker.getRotateTotal();
                m.getValues(array);
                float phi = (float) (Math.atan2(array[Matrix.MSKEW_X], array[Matrix.MSCALE_X]) * (180 / Math.PI));
                rotationAngle = rotationAngle + (-phi);
            }
            // In diy sprite mode, a two-finger rotation near a right angle is held there until the
            // fingers twist 7 degrees away.
            if (isSpriteMode() && isDiyMode()) {

                if (transformListener != null) {
                    transformListener.onSnapStateChanged(false, false);
                }

                long now = SystemClock.elapsedRealtime();
                boolean canRotate = (now - rotateEndTime) > 200;

                // A hold starts only when the rotation is within 5 degrees of a multiple of 90 and
                // the 200 ms cooldown has passed.
                if (!rotateMode && canRotate) {
                    if (snap < 5 || snap > 85) {
                        rotateMode = true;
                        // Maps the current rotation to the nearest right angle. Values between the
                        // listed ranges keep the previous snapAngle.
                        if (rotation < 30 && rotation > -30) {
                            snapAngle = 0;
                        } else if (rotation > -120 && rotation < -60) {
                            snapAngle = 90;
                        } else if (rotation > 60 && rotation < 120) {
                            snapAngle = -90;
                        } else if ((rotation > 150 && rotation < 210) || (rotation < -150 && rotation > -210)) {
                            snapAngle = 180;
                        }
                        firstPointA.x = e.getX(0);
                        firstPointA.y = e.getY(0);
                        firstPointB.x = e.getX(1);
                        firstPointB.y = e.getY(1);
                    }
                } else if (rotateMode) {
                    // Subtracts the first finger's movement from the second, so moving both
                    // fingers together gives an angle of 0. Twisting 7 degrees or more releases
                    // the hold and starts the cooldown.
                    float moveX = e.getX() - firstPointA.x;
                    float moveY = e.getY() - firstPointA.y;
                    PointF p2 = new PointF(e.getX(1) - moveX, e.getY(1) - moveY);
                    double angle = angleOf(firstPointA, firstPointB, p2);
                    if (angle >= 7) {
                        rotateMode = false;
                        rotateEndTime = SystemClock.elapsedRealtime();
                    }
                }

                if (rotateMode) {
                    // Replaces whatever the rotate detector accumulated with the held angle.
                    rotationAngle = initialRotation + snapAngle;
                    if (transformListener != null) {
                        Matrix m = sticker.getSticker().matrix;
                        float[] points = {sticker.getWidth() / 2, sticker.getHeight() / 2};
                        RectF box = new RectF(0, 0, sticker.getWidth(), sticker.getHeight());
                        m.mapPoints(points);
                        m.mapRect(box);
                        // Shorter side of the mapped bounding box, reported alongside the sticker
                        // center.
                        float spriteWidth = Math.min(Math.abs(box.right - box.left), Math.abs(box.bottom - box.top));
                        transformListener.onTransformUpdate(points[0], points[1], spriteWidth, rotateMode);
                    }
                } else if (transformListener != null) {
                    // Zeros tell the listener that no rotation hold is active.
                    transformListener.onTransformUpdate(0, 0, 0, false);
                }
            }

            // rotationAngle is accumulated by RotateListener, or set by the hold, and applied as a
            // delta on the rotate base.
            rotateDelta.postRotate(rotationAngle);
            sticker.setRotateDelta(rotateDelta);
        }

        // Each total becomes the new base and each delta returns to identity, so the next gesture
        // starts from how the sticker looks now.
        if (e.getAction() == MotionEvent.ACTION_UP) {
            snapX = false;
            snapY = false;
            twoFingerEnded = false;

            dragStart = new PointF(0, 0);
            allowDrag = true;
            sticker.setOffsetBase(sticker.getOffsetTotal());
            sticker.setOffsetDelta(new Matrix());
            sticker.setTranslateBase(sticker.getTranslateTotal());
            sticker.setTranslateDelta(new Matrix());
            sticker.setScaleBase(sticker.getScaleTotal());
            sticker.setScaleDelta(new Matrix());
            sticker.setRotateBase(sticker.getRotateTotal());
            sticker.setRotateDelta(new Matrix());
            scaleFactor = 1;
            rotationAngle = 0;
            transX = 0;
            transY = 0;
            // Restores the PathSticker width that edge-handle drags may have changed.
            if (spriteSelectable && sticker.getSticker() instanceof PathSticker) {
                ((PathSticker) sticker.getSticker()).restoreWidth();
            }

            if (isDiyMode() && isSpriteMode()) {
                // grab the matrix state after translation
                float[] finalValues = new float[9];
                Matrix m = sticker.getSticker().matrix;
                m.getValues(finalValues);
                // Final rotation read straight from the content matrix after all deltas.
                float snapAngle = (float) (Math.atan2(finalValues[Matrix.MSKEW_X], finalValues[Matrix.MSCALE_X]) * (180 / Math.PI));

                // only angles within 3 degrees of zero are reported, others are sent as zero
                if (-3 > snapAngle || snapAngle > 3) {
                    snapAngle = 0;
                }

                // Current sticker center in view coordinates, tested against a square around the
                // shared center.
                float[] points = {sticker.getWidth() / 2, sticker.getHeight() / 2};
                m.mapPoints(points);

                // Zero offsets are the "no translation" signal to the listener, so a computed 0 is
                // never converted.
                if (centerX == 0) {
                    // no way to compare, so just set it
                    points[0] = 0;
                    points[1] = 0;
                } else {
                    // Square of half-width handleSize around the shared center; handleSize 45 with
                    // centerX 540 accepts x from 495 to 585.
                    RectF snapArea = new RectF(centerX - handleSize, centerY - handleSize, centerX + handleSize, centerY + handleSize);
                    if (!snapArea.contains(points[0], points[1])) {
                        // outside, so send no translations
                        points[0] = 0F;
                        points[1] = 0F;
                    }
                }

                if (transformListener != null) {
                    // Converts the center position to an offset toward the shared center: a
                    // sticker center at 545 gives -5. An x of 0 is passed through as the
                    // no-translation signal.
                    if (points[0] != 0) {
                        points[0] = centerX - points[0];
                        points[1] = centerY - points[1];
                    }

                    transformListener.onTransformEnd(snapAngle, points[0], points[1]);
                }
            }
        }

        return true;

    }

    public void setTransY(float y) {
        this.transY = y;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Edge-handle drag. Scales the sticker along one axis by the ratio of the finger's current
     * distance from the handle center to its starting distance, measured along a horizontal,
     * vertical or diagonal line through the sticker center, and shifts it by half the change.
     */
    public void onHandleTouch(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            touchDown.set(e.getX(), e.getY());
            anchorPoint = getStickerCenter();
            // Offsets of the down point from the sticker center, before anchorPoint is switched to
            // the handle center.
            offsetX = touchDown.x - anchorPoint.x;
            offsetY = touchDown.y - anchorPoint.y;
            anchorPoint = getHandleCenter();
            // A touch within 9 units of the center's x is treated as a vertical drag, and within 9
            // of its y as horizontal; otherwise a diagonal line is used.
            if (-9 < offsetX && offsetX < 9) {
                verticalDrag = true;
                initialDistance = anchorPoint.y - touchDown.y;
            } else if (-9 < offsetY && offsetY < 9) {
                horizontalDrag = true;
                initialDistance = anchorPoint.x - touchDown.x;
            } else {
                // Line from the sticker center through the down point; offsetX is at least 9 in
                // size here, so the slope is finite.
                lineSlope = offsetY / offsetX;
                lineIntercept = touchDown.y - lineSlope * touchDown.x;
                initialDistance = distance(anchorPoint, touchDown);
            }
            initialDx = anchorPoint.x - touchDown.x;
            initialDy = anchorPoint.y - touchDown.y;
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            Matrix scaleDelta = new Matrix();
            Matrix offsetDelta = new Matrix();
            Matrix translateDelta = new Matrix();
            float dx = 0, dy = 0;
            float intersectX, intersectY;
            float dragDistance;
            float a, b, c;

            // Horizontal example: initial distance 100, now 140 gives dx = 20 and scaleFactor 1.4.
            if (horizontalDrag) {
                dragDistance = anchorPoint.x - e.getX();
                dx = (dragDistance - initialDistance) / 2;
            } else if (verticalDrag) {
                dragDistance = anchorPoint.y - e.getY();
                dy = (dragDistance - initialDistance) / 2;
            } else {
                // Find perpendicular line to bar
                a = -1 / lineSlope;
                b = e.getY() - a * e.getX();

                // Find intersection of pendicular line and bar
                c = lineSlope - a;
                // Solving lineSlope * x + lineIntercept = a * x + b gives x = (b - lineIntercept)
                // / (lineSlope - a), the foot of the finger's perpendicular on the line.
                intersectX = (b - lineIntercept) / c;
                intersectY = lineSlope * intersectX + lineIntercept;

                dragDistance = distance(anchorPoint, new PointF(intersectX, intersectY));
                dx = (dragDistance - initialDistance) / 2;
                // Half the distance change along the line, projected onto x by dividing by
                // sqrt(slope² + 1). The sign is flipped when the foot is past the down point's x,
                // and dy follows the slope.
                dx = (float) Math.sqrt((double) dx * dx / (lineSlope * lineSlope + 1));
                if (intersectX > touchDown.x) {
                    dx = dx * -1;
                }
                dy = lineSlope * dx;
            }
            // Ratio of current to starting distance along the drag axis, as in the worked example
            // above.
            scaleFactor = dragDistance / initialDistance;

            // Left and right handles scale x only; top and bottom scale y only.
            if (touchMode == TouchMode.lefttouch || touchMode == TouchMode.righttouch) {
                scaleDelta.postScale(scaleFactor, 1);
            } else if (touchMode == TouchMode.toptouch || touchMode == TouchMode.bottomtouch) {
                scaleDelta.postScale(1, scaleFactor);
            }
            BrushSticker itemSticker;
            if (sticker.getSticker() instanceof BrushSticker) {
                itemSticker = (BrushSticker) sticker.getSticker();
                // Text content is resized through getPaddedSize and the item's width and height
                // instead of a scale matrix.
                if (null != itemSticker.getTextContent()) {
                    //  its a text line, so just adjust the scale in the path
                    int[] newSizes = ((PathSticker) sticker.getSticker()).getPaddedSize(scaleFactor);
                    StickerItem stickerItem = getSticker();
                    stickerItem.width = newSizes[0];
                    stickerItem.height = newSizes[1];
                } else {
                    // just a bmp sticker
                    sticker.setScaleDelta(scaleDelta);

                    // need to allow for offset
                    translateDelta.setTranslate(-dx, -dy);

                }
            }
            // For content that is not a BrushSticker, no scale is applied and translateDelta stays
            // identity.
            sticker.setTranslateDelta(translateDelta);
            float scale = sticker.getZoom();
            if (scale > 1) {
                // When zoomed in, the offset delta gets the shift times (zoom - 1), mirroring the
                // general drag.
                offsetDelta.postTranslate((-dx * scale) - (-dx), (-dy * scale) - (-dy));
                sticker.setOffsetDelta(offsetDelta);
            }
        } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            // Folds offset, scale and translate; rotation is untouched by this path.
            sticker.setOffsetBase(sticker.getOffsetTotal());
            sticker.setOffsetDelta(new Matrix());
            sticker.setScaleBase(sticker.getScaleTotal());
            sticker.setScaleDelta(new Matrix());
            sticker.setTranslateBase(sticker.getTranslateTotal());
            sticker.setTranslateDelta(new Matrix());
            touchMode = TouchMode.Normal;
            if (sticker.getSticker() instanceof PathSticker) {
                ((PathSticker) sticker.getSticker()).restoreWidth();
            }
            horizontalDrag = false;
            verticalDrag = false;
        }
    }

    /**
     * The flip, top and bottom drawables load only when enabling and stay loaded after disabling.
     * setFlipMode(true) must come before any draw in flip mode.
     */
    public void setFlipMode(boolean f) {
        this.flipMode = f;
        if (!f) return;

        flipIcon = getContext().getResources().getDrawable(R.drawable.sticker_mirror);
        topHandle = getContext().getResources().getDrawable(R.mipmap.stickertouch);
        bottomHandle = getContext().getResources().getDrawable(R.mipmap.stickertouch);
    }

    public boolean isFlipMode() {
        return this.flipMode;
    }

    /**
     * Checks neither visible nor selected; uses the edit icon bounds from the last draw.
     */
    public boolean inEditArea(int x, int y) {
        if (showEdit || showHandles) {
            return editIcon.getBounds().contains(x, y);
        }
        return false;
    }

    public void setTransX(float x) {
        this.transX = x;
    }

    /**
     * Multiplies the running scaleFactor by each step and clamps it to [0.5, 2]: 1.8 * 1.3 = 2.34
     * becomes 2.0.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaleFactor *= detector.getScaleFactor();
            scaleFactor = Math.max(0.5f, Math.min(scaleFactor, 2.0f));
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
        }
    }

    /**
     * Subtracts each step's rotation delta from rotationAngle, which the two-finger path applies
     * on the next event.
     */
    private class RotateListener extends RotateDetector.RotateDetectorListener {

        @Override
        public boolean onRotate(RotateDetector detector) {
            rotationAngle -= detector.getRotationDelta();
            return true;
        }

        @Override
        public boolean onRotateBegin(RotateDetector detector) {
            return super.onRotateBegin(detector);
        }

        @Override
        public void onRotateEnd(RotateDetector detector) {
            super.onRotateEnd(detector);
        }
    }

    /**
     * Move-icon drag. Scales the sticker uniformly by the ratio of the finger's distance from the
     * sticker center to its down distance, and rotates it by the angle swept around that center,
     * snapping the result near right angles.
     */
    public void onRotateTouch(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            touchDown.set(e.getX(), e.getY());
            anchorPoint = getStickerCenter();

            initialDegrees = sticker.getRotation();
            LogUtil.log("initDegress = " + initialDegrees);
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // Lets a listener that also provides sizes refresh them before each step.
            if (operationListener != null && operationListener instanceof StickerSizeProvider) {
                ((StickerSizeProvider) operationListener).updateSize();
            }
            Matrix scaleDelta = new Matrix();
            if (anchorPoint != null && touchDown != null) {
                float initialDistance = distance(anchorPoint, touchDown);
                float dragDistance = distance(anchorPoint, new PointF(e.getX(), e.getY()));
                scaleFactor = dragDistance / initialDistance;
                // Example: down 100 from the center, now 150 gives a scale delta of 1.5, applied
                // with the origin as pivot.
                scaleDelta.setScale(scaleFactor, scaleFactor, 0, 0);
                sticker.setScaleDelta(scaleDelta);
                Vector2D v1 = new Vector2D(anchorPoint.x, anchorPoint.y);
                Vector2D v2 = new Vector2D(touchDown.x, touchDown.y);
                v2.subtract(v1);

                Vector2D v3 = new Vector2D(e.getX(), e.getY());
                v3.subtract(v1);

                rotationDelta = (float) Math.toDegrees(v3.angleBetween(v2));
                float currTempAngle = initialDegrees + rotationDelta;
                snapped = false;
                // Snap example: initialDegrees 30 and a swept 59 give 89, so the delta becomes 60
                // and the total exactly 90. Positive 180 is not in the list.
                if (currTempAngle > -2 && currTempAngle < 2) {
                    rotationDelta = 0 - initialDegrees;
                    snapped = true;
                } else if (currTempAngle > 88 && currTempAngle < 92) {
                    rotationDelta = 90 - initialDegrees;
                    snapped = true;
                } else if (currTempAngle < -88 && currTempAngle > -92) {
                    rotationDelta = -90 - initialDegrees;
                    snapped = true;
                } else if (currTempAngle < -178 && currTempAngle > -182) {
                    rotationDelta = -180 - initialDegrees;
                    snapped = true;
                }
                Matrix rotateDelta = new Matrix();
                rotateDelta.setRotate(rotationDelta);
                sticker.setRotateDelta(rotateDelta);
                // Stored on the item so the next down starts from this angle.
                sticker.setRotation(rotationDelta + initialDegrees);
            }
        } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            // Clears the guide-line state and folds scale and rotation only; translation is not
            // touched here.
            narrow = false;
            snapped = false;
            sticker.setScaleBase(sticker.getScaleTotal());
            sticker.setScaleDelta(new Matrix());
            sticker.setRotateBase(sticker.getRotateTotal());
            sticker.setRotateDelta(new Matrix());
            touchMode = TouchMode.Normal;
            scaleFactor = 1;
        }
    }

    public void setDeleteEnabled(boolean deleteEnabled) {
        hasDelete = deleteEnabled;
    }

    public boolean isEditing() {
        return editing;
    }

    public boolean inFlipArea(int x, int y) {
        if (visible && selected) {
            if (flipMode) {
                return flipIcon.getBounds().contains(x, y);
            }
        }
        return false;
    }

    /**
     * Local corners pushed out by the scaled padding, then mapped. For 200x100, padding 5 and
     * viewScale 1: (-5,-5), (-5,105), (205,105), (205,-5) before the matrix.
     */
    public void updateCorners() {
        float[] points = new float[8];
        float padding = handlePadding / viewScale;
        padding = 0 - padding;
        points[0] = padding;
        points[1] = padding;
        points[2] = padding;
        points[3] = sticker.getHeight() + (-padding);
        points[4] = sticker.getWidth() + (-padding);
        points[5] = sticker.getHeight() + (-padding);
        points[6] = sticker.getWidth() + (-padding);
        points[7] = padding;

        sticker.getDisplayMatrix().mapPoints(points);

        cornerPoints = points;
    }

    /**
     * Sets the angle the two-finger path applies as the rotate delta on its next event.
     */
    public void setRotation(float theta) {
        rotationAngle = theta;
    }

    public void setCornerHandlesVisible(boolean visible) {
        showCornerHandles = visible;
    }

    public void setShowHandles(boolean showHandles) {
        this.showHandles = showHandles;
    }

    public boolean inTopRightHandle(int x, int y) {
        if (showHandles) {
            return topRightCorner.getBounds().contains(x, y);
        }
        return false;
    }

    /**
     * Mid-edge points with unscaled padding. For 200x100 and padding 5: (-5,50), (100,-5),
     * (205,50), (100,105) before the matrix.
     */
    public void updateBorder() {
        float[] points = new float[8];
        float padding = handlePadding;
        padding = 0 - handlePadding;
        points[0] = 0 + (padding);
        points[1] = sticker.getHeight() / 2;
        points[2] = sticker.getWidth() / 2;
        points[3] = 0 + (padding);
        points[4] = sticker.getWidth() + (-padding);
        points[5] = sticker.getHeight() / 2;
        points[6] = sticker.getWidth() / 2;
        points[7] = sticker.getHeight() + (-padding);

        sticker.getDisplayMatrix().mapPoints(points);
        borderPoints = points;

    }

    public void setScaleFactor(float factor) {
        scaleFactor = factor;
    }

    /**
     * The copy icon becomes the mirror icon and copy turns on with mirroring; a later setHasCopy
     * can override the flag.
     */
    public void setMirrored(boolean mirror) {
        this.mirrored = mirror;
        LogUtil.log("mirror  = " + mirror);
        if (mirror) {
            hasCopy = true;
            copyIcon = getContext().getResources().getDrawable(R.drawable.sticker_mirror);
        } else {
            hasCopy = false;
            copyIcon = getContext().getResources().getDrawable(R.drawable.sticker_copy);
        }
    }

    public boolean inBottomRightHandle(int x, int y) {
        if (showHandles) {
            return bottomRightCorner.getBounds().contains(x, y);
        }
        return false;
    }

    public Context getContext() {
        return context;
    }

    public void setSuppressSnap(boolean suppressSnap) {
        this.suppressSnap = suppressSnap;
    }

    /**
     * Down-point offsets from the sticker center, set by onHandleTouch and used to choose its drag
     * axis.
     */
    private float offsetX, offsetY;
    public boolean inTopLeftHandle(int x, int y) {
        if (showHandles) {
            return topLeftCorner.getBounds().contains(x, y);
        }
        return false;
    }

    /**
     * Casts the content to BrushSticker, so it must be one.
     */
    public void startEditing() {
        if (sticker == null) return;
        ((BrushSticker) sticker.getSticker()).invertMatrix();
    }

    /**
     * The flag is set before the brush call; while it is true, draw skips the frame and
     * onEditTouch takes every event.
     */
    public void setEditing(boolean edit) {
        editing = edit;
        if (edit) {
            startEditing();
        } else {
            stopEditing();
        }
    }

    public boolean inBottomLeftHandle(int x, int y) {
        if (showHandles) {
            return bottomLeftCorner.getBounds().contains(x, y);
        }
        return false;
    }

    public void setHasCopy(boolean hasCopy) {
        this.hasCopy = hasCopy;
    }

    /**
     * Tests the bounds draw gave rightHandle; true only in flip mode.
     */
    public boolean inLeftHandle(int x, int y) {
        if (visible && selected) {
            if (flipMode) {
                return rightHandle.getBounds().contains(x, y);
            }
        }
        return false;
    }

    public void setShowEdit(boolean showEdit) {
        this.showEdit = showEdit;
    }

    /**
     * Tests the leftHandle bounds, which draw widens after drawing in sprite mode.
     */
    public boolean inRightHandle(int x, int y) {
        if (visible && selected) {
            if (flipMode || spriteSelectable) {
                return leftHandle.getBounds().contains(x, y);
            }
        }
        return false;
    }

    public boolean inTopHandle(int x, int y) {
        if (visible && selected) {
            if (flipMode) {
                return topHandle.getBounds().contains(x, y);
            }
        }
        return false;
    }

    public boolean inBottomHandle(int x, int y) {
        if (visible && selected) {
            if (flipMode) {
                return bottomHandle.getBounds().contains(x, y);
            }
        }
        return false;
    }

    /**
     * Checks neither visible nor selected. Before the first draw the icon has empty bounds, which
     * contain no point.
     */
    public boolean inMoveArea(int x, int y) {
        return moveIcon.getBounds().contains(x, y);
    }

    public boolean inDeleteArea(int x, int y) {
        if (visible && selected) {
            return deleteIcon.getBounds().contains(x, y);
        }
        return false;
    }

    /**
     * onTouchEvent dispatches only the move-icon and four edge modes; Normal and SpriteChange fall
     * through to the general gesture path.
     */
    public enum TouchMode {
        Normal,
        SpriteChange,
        SingleFingleTrans,
        lefttouch,
        righttouch,
        toptouch,
        bottomtouch
    }

    /**
     * Called only for diy sprite content: onSnapStateChanged while dragging and during two-finger
     * moves, onTransformUpdate during two-finger moves, and onTransformEnd on the final finger-up.
     */
    public interface StickerTransformListener {

        void onTransformEnd(float rotation, float x, float y);

        void onTransformUpdate(float x, float y, float scale, boolean isRotate);

        void onSnapStateChanged(boolean snapX, boolean snapY);
    }

}
