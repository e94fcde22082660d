/*
 * Turns touch gestures into matrix updates on a StickerItem, and draws the selection border and
 * handle drawables around it. onTouchEvent picks a TouchMode on ACTION_DOWN by hit-testing handle
 * bounds that draw() laid out on the last frame. It then sends the gesture to handleRotateEvent
 * (corner scale and rotate), to handleScaleEvent (one-axis stretch from side handles), or to its
 * own drag and two-finger pinch path. Gestures write translate, scale, rotate and offset delta
 * matrices, and gesture end copies the totals they touched into their bases and clears the deltas.
 * For "fordiy" sprite stickers, moves snap to the canvas middle, edges and right angles and are
 * reported through TouchCallback, so initResources must run before any drawing or touch handling.
 */
package app.sticker.touch;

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

import com.common.log.LogUtil;
import midatix.github.com.base_libs.R;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.screen.DensityUtils;
import midatix.github.com.base_libs.sticker.AnimatedSticker;
import midatix.github.com.base_libs.sticker2.BrushSticker;
import midatix.github.com.base_libs.sticker2.StickerItem;
import midatix.github.com.base_libs.sticker2.StickerView;
import midatix.github.com.base_libs.touch.RotateDetector;
import midatix.github.com.base_libs.touch.StickerListener;
import midatix.github.com.base_libs.touch.StickerSizeProvider;
import midatix.github.com.base_libs.touch.Vector2D;

public class StickerTouchView extends StickerView {

    /**
     * Padded sticker corners in view coordinates, as x,y pairs in the order top-left, bottom-left,
     * bottom-right, top-right of the unmapped sticker. updateCornerPoints refills it on each draw,
     * and the border, every handle layout and the guide test in drawBorder read it.
     */
    public float[] cornerPoints;
    /**
     * Padded edge midpoints as x,y pairs in the order left, top, right, bottom. It is only
     * refreshed in draw when side handles or textRotatable are on, so it can hold stale points
     * otherwise.
     */
    public float[] sidePoints;
    /**
     * Screen position of the ACTION_DOWN. The plain drag path measures the whole move from it, so
     * its translate delta is cumulative, not per event.
     */
    public float[] touchDown;
    /**
     * Set on the first ACTION_MOVE that reaches the drag branch; nothing in this class clears it.
     */
    public boolean moved = false;
    /**
     * When false, the drag branch of onTouchEvent is skipped; ACTION_UP sets it back to true.
     */
    public boolean allowTouch = true;
    public boolean showBorder = false;
    public boolean showCornerHandles = false;
    public boolean handlesHidden = false;
    /**
     * Static, so they are shared by every instance. The snap code treats them as the canvas
     * midpoint: centerX * 2 is used as the right edge and centerY * 2 as the bottom edge, and a
     * zero centerX makes onGestureEnd report no offset.
     */
    public static int centerX, centerY;
    /**
     * Handle half-extent in pixels, 15dp from initResources, divided by zoom when laid out. The
     * gesture-end centring test in onTouchEvent also reuses it as the capture radius.
     */
    public int handleSize;
    /**
     * Written by draw: false when the scale handle lies within minSize of the sticker centre. Most
     * hit tests then fail, so a sticker too small on screen cannot be grabbed by those handles.
     */
    public boolean visible = true;
    /**
     * True while handleRotateEvent holds the rotation on a right angle; drawBorder draws the
     * centre guides only while it is set.
     */
    public boolean snapped;
    /** The picture's own transform (not the canvas) follows the gestures, e.g. after a quick-fit. */
    public boolean transformOn;
    /**
     * Set on ACTION_DOWN when a handle is hit, and put back to Normal when a handle gesture ends.
     * A down that hits no handle keeps the current mode.
     */
    public TouchMode touchMode = TouchMode.Normal;
    public StickerListener stickerListener;

    /**
     * Sticker rotation read at the start of a scale-handle gesture. The drag angle is added to it
     * to get the total that is snapped and stored back.
     */
    public float initialDegrees;
    /**
     * Distance from the anchor handle to the first touch along the drag axis, measured at
     * ACTION_DOWN. It is the divisor of the side-handle scaleFactor, and it is signed for straight
     * drags.
     */
    float startOffset;

    /**
     * Handle drawables drawn around the sticker
     * 控制点
     */
    private Drawable rotateHandle, scaleHandle, mirrorHandle, flipHandle, leftHandle, rightHandle, topHandle, bottomHandle, topLeftHandle, topRightHandle, bottomLeftHandle, bottomRightHandle, extraHandle;
    private Context context;
    /**
     * rotation is the two-finger rotate delta in degrees; scaleFactor is shared by the pinch,
     * scale-handle and side-handle gestures; zoom divides paddings and handle sizes; minSize is
     * 36dp; slope and intercept describe the diagonal drag line; pressX and pressY hold where a
     * snap engaged.
     */
    private float rotation = 0, deltaX, deltaY, transX = 0, transY = 0, scaleFactor = 1f, zoom = 1f, startAngle, snapAngleDelta, angle, minSize = 36f * AppHelper.density, slope, intercept, pressX = 0, pressY = 0;
    /**
     * touchCenter is the sticker centre for scale-handle gestures and the opposite handle's centre
     * (the fixed anchor) for side-handle gestures.
     */
    private PointF touchCenter, touchPoint = new PointF(), firstPointer = new PointF(), secondPointer = new PointF();
    private RotateDetector rotateDetector;
    private ScaleGestureDetector scaleDetector;
    /**
     * pointerChanged is set when a pointer lifts mid-gesture and blocks single-finger drags until
     * ACTION_UP, so the remaining finger does not jump the sticker by a stale touchDown offset.
     * textRotatable is recomputed in draw on each frame from AnimatedSticker.isReady.
     */
    private boolean mirrored = false, rotateEnabled = true, flipEnabled = false, textRotatable, editing, pointerChanged, touchOnSticker = true, horizontalDrag, verticalDrag;

    private float borderPadding = 5f, downX, downY;
    /**
     * Default only; initResources replaces it with the border_color resource.
     */
    private int borderColor = Color.rgb(74, 144, 226);

    /**
     * xDragging and yDragging mean a position snap is holding that axis. twoFingerRotating means a
     * pinch is holding the rotation on a right angle.
     */
    private boolean xDragging = false, yDragging = false, twoFingerRotating;
    // whether the sticker is snapped to the horizontal / vertical center, and whether its edges are axis-aligned
    private boolean xSnapped, ySnapped, verticalAligned;

    /**
     * Capture radius for position snaps; a held snap lets go when the finger strays 1.5 times this
     * far from where it engaged.
     */
    private int touchSlop = AppHelper.dipToPx(5);
    private StickerItem sticker;
    private boolean sideHandlesEnabled;
    private TouchCallback touchCallback;
    /**
     * Time a position snap let go; for 200 ms after that, no new snap can engage, which lets the
     * finger pull the sticker away.
     */
    private long lastSnapTime;
    private long lastRotateTime;


    /**
     * Leaves the context, drawables and detectors null; initResources must be called before draw
     * or onTouchEvent.
     */
    public StickerTouchView() {
    }

    public void setLocked(boolean locked) {
    }

    public StickerTouchView(Context context) {
        initResources(context);
    }

    /**
     * Assumes the wrapped sticker is a BrushSticker; the cast throws for any other type.
     * setEditing calls this when editing turns on.
     */
    public void startEditing() {
        if (sticker == null)
            return;
        BrushSticker sticker = (BrushSticker) this.sticker.getSticker();
        sticker.invertMatrix();
    }

    /**
     * The same BrushSticker assumption holds; called when editing turns off, to let the brush
     * sticker finish.
     */
    private void stopEditing() {
        if (sticker == null)
            return;
        BrushSticker sticker = (BrushSticker) this.sticker.getSticker();
        sticker.onFinish();
    }

    /**
     * Plain Euclidean distance; the scale-handle and side-handle gestures use it to turn finger
     * travel into a scale factor.
     */
    public float distance(PointF first, PointF second) {
        return (float) Math.sqrt((second.x - first.x) * (second.x - first.x) + (second.y - first.y) * (second.y - first.y));
    }

    /**
     * True only for a sticker whose typeName is "fordiy". Together with isRotatable, it gates
     * position snapping, the right-angle pinch snap and the gesture-end report.
     */
    private boolean isDiyMode() {
        return sticker != null && sticker.getSticker().typeName.equals("fordiy");
    }

    /**
     * Reads the wrapped sticker's spriteMode flag; false when no sticker is set.
     */
    private boolean isRotatable() {
        return sticker != null && sticker.getSticker().spriteMode;
    }

    // angle in whole degrees at a between the directions to b and to c
    private float computeAngle(PointF a, PointF b, PointF c) {
        float pbax = b.x - a.x;
        float pcax = c.x - a.x;
        float pbay = b.y - a.y;
        float pcay = c.y - a.y;
        // The cosine comes from the dot product divided by the product of the vector lengths; the
        // abs calls do not change the squares. The cast truncates toward zero, and a zero-length
        // vector gives NaN, which casts to 0.
        double angle = Math.acos((pbax * pcax + pbay * pcay) / Math.sqrt((Math.abs(pbax * pbax) + Math.abs(pbay * pbay)) * (Math.abs(pcax * pcax) + Math.abs(pcay * pcay))));
        return (int) (angle * 180 / Math.PI);
    }

    /**
     * While editing, it turns single-finger touches into erase strokes on the BrushSticker and
     * consumes every event, even those outside the sticker or for other sticker types. It returns
     * false only when not editing, so that onTouchEvent goes on with normal gestures.
     */
    private boolean handleStickerEvent(MotionEvent motionEvent) {
        if (editing) {
            if (sticker.getSticker() instanceof BrushSticker) {
                BrushSticker textSticker = (BrushSticker) sticker.getSticker();
                RectF rectF = ((BrushSticker) sticker.getSticker()).getBounds();
                // The hit area is the sticker bounds grown by 24dp on each side, so strokes may
                // start a little outside the visible drawing.
                rectF.top -= 24 * AppHelper.density;
                rectF.bottom += 24 * AppHelper.density;
                rectF.left -= 24 * AppHelper.density;
                rectF.right += 24 * AppHelper.density;
                if (rectF.contains(motionEvent.getX(), motionEvent.getY())) {
                    // A second finger landing commits the current stroke and clears
                    // touchOnSticker, so the first finger draws nothing more until a fresh
                    // ACTION_DOWN.
                    if (motionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                        touchOnSticker = false;
                        if (textSticker != null) {
                            textSticker.setEraser(false);
                            textSticker.commitStroke();
                        }
                    }
                    if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN)
                        touchOnSticker = true;
                    // Multi-finger events are swallowed without drawing.
                    if (motionEvent.getPointerCount() > 1)
                        return true;
                    if (touchOnSticker) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            textSticker.startStroke(motionEvent.getX(), motionEvent.getY());
                            textSticker.setEraser(true);
                        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                            textSticker.continueStroke(motionEvent.getX(), motionEvent.getY());
                        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                            textSticker.setEraser(false);
                            textSticker.commitStroke();
                        }
                    }
                } else {
                    touchOnSticker = false;
                    if (textSticker != null) {
                        textSticker.setEraser(false);
                        textSticker.commitStroke();
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns false with no sticker so the event can go elsewhere; otherwise it consumes every
     * event. The editing path goes first, then handle gestures chosen on ACTION_DOWN, then drag
     * and pinch.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (sticker == null)
            return false;
        Matrix translateMatrix;
        Matrix deltaMatrix;
        if (handleStickerEvent(motionEvent))
            return true;

        float[] values = new float[9];
        sticker.getSticker().matrix.getValues(values);
        // Multiplying by 57.29577951308232 (180 / π) converts radians to degrees. MSKEW_X holds
        // minus the sine, so this angle has the opposite sign of the angle given to setRotate. The
        // local angle hides the angle field for the rest of this method.
        float angle = (float) (Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]) * 57.29577951308232);
        // rotation left over within a quarter turn; 0 when the sticker is axis-aligned
        float quarterAngle = (angle + 360) % 90;
        // Snap state is reset for each new gesture so that a snap held at the end of the last
        // gesture does not carry over.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (motionEvent.getPointerCount() >= 1) {
                xDragging = false;
                yDragging = false;
                pressX = 0;
                pressY = 0;
                xSnapped = false;
                ySnapped = false;
            }
            snapped = false;
            // Hit tests use the bounds draw() set on the last frame. The scale handle is tested
            // first and the side handles only when they are enabled.
            if (hitScaleHandle((int) motionEvent.getX(), (int) motionEvent.getY())) {
                touchMode = TouchMode.SingleFingleTrans;
            } else if (sideHandlesEnabled) {
                if (hitLeftHandle((int) motionEvent.getX(), (int) motionEvent.getY())) {
                    touchMode = TouchMode.lefttouch;
                } else if (hitRightHandle((int) motionEvent.getX(), (int) motionEvent.getY())) {
                    touchMode = TouchMode.righttouch;
                } else if (hitTopHandle((int) motionEvent.getX(), (int) motionEvent.getY())) {
                    touchMode = TouchMode.toptouch;
                } else if (hitBottomHandle((int) motionEvent.getX(), (int) motionEvent.getY())) {
                    touchMode = TouchMode.bottomtouch;
                }
            }
            // Checked after the others, so when textRotatable is on a right-handle hit wins, even
            // over the scale handle.
            if (textRotatable) {
                if (hitRightHandle((int) motionEvent.getX(), (int) motionEvent.getY())) {
                    touchMode = TouchMode.righttouch;

                }
            }

            transX = 0f;
            transY = 0f;
        }

        // The mode chosen on ACTION_DOWN lasts for the whole gesture. Each handler puts it back to
        // Normal on ACTION_UP or ACTION_CANCEL.
        if (touchMode == TouchMode.SingleFingleTrans) {
            handleRotateEvent(motionEvent);
            return true;
        }
        if (touchMode == TouchMode.lefttouch) {
            handleScaleEvent(motionEvent);
            return true;
        }
        if (touchMode == TouchMode.righttouch) {
            handleScaleEvent(motionEvent);
            return true;
        }
        if (touchMode == TouchMode.toptouch) {
            handleScaleEvent(motionEvent);
            return true;
        }
        if (touchMode == TouchMode.bottomtouch) {
            handleScaleEvent(motionEvent);
            return true;
        }

        // With two or more pointers, both detectors are fed; their listeners update scaleFactor
        // and rotation, which are applied below. Side-handle stickers get no pinch.
        if (motionEvent.getPointerCount() >= 2 && !sideHandlesEnabled) {
            scaleDetector.onTouchEvent(motionEvent);
            rotateDetector.onTouchEvent(motionEvent);
            // Once any pointer lifts, dragging stays off until ACTION_UP clears pointerChanged.
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                pointerChanged = true;
            }
            // Takes the local matrix angle as the reference for the right-angle snap, and stores
            // both pointers as the reference for the snap-release test.
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                startAngle = angle;
                firstPointer.x = motionEvent.getX(0);
                firstPointer.y = motionEvent.getY(0);
                secondPointer.x = motionEvent.getX(1);
                secondPointer.y = motionEvent.getY(1);
            }
        }

        // The drag runs only for a selected sticker with allowTouch set and no pointer lifted
        // during this gesture; selected comes from StickerView.
        if (pointerChanged || !selected || !allowTouch) {

        } else {
            translateMatrix = new Matrix();
            deltaMatrix = new Matrix();
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                touchDown = new float[]{motionEvent.getX(), motionEvent.getY()};
                downX = motionEvent.getX();
                downY = motionEvent.getY();
            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                moved = true;
                // In "fordiy" sprite mode a single finger moves the sticker step by step with
                // snapping, then returns early so the pinch block is skipped.
                if (isDiyMode() && isRotatable() && motionEvent.getPointerCount() == 1) {
                    Matrix stickerMatrix = sticker.getSticker().matrix;
                    // pm is the sticker centre and rectF its bounds, both mapped by the sticker's
                    // own matrix into the coordinates that centerX and centerY use.
                    float[] pm = new float[]{sticker.getWidth() / 2.0F, sticker.getHeight() / 2.0F};
                    RectF rectF = new RectF(0f, 0f, sticker.getWidth(), sticker.getHeight());
                    stickerMatrix.mapPoints(pm);
                    stickerMatrix.mapRect(rectF);
                    float xdiff = Math.abs(centerX - pm[0]);
                    float ydiff = Math.abs(centerY - pm[1]);
                    boolean canStick = SystemClock.elapsedRealtime() - lastSnapTime > 200;
                    float snapX = 0f;
                    float snapY = 0f;
                    // A snap engages for the centre first, then for the left edge at 0, then for
                    // the right edge at centerX * 2; edge snaps need the sticker axis-aligned.
                    // Example: with a 10 px slop and centerX 540, a centre at x = 536 gives snapX
                    // = 4, which lands it exactly on 540.
                    if (!xDragging && canStick) {
                        if (xdiff < touchSlop) {
                            xDragging = true;
                            snapX = (centerX - pm[0]);
                            // Only centre snaps set xSnapped, so TouchCallback hears about centre
                            // snaps and never about edge snaps.
                            xSnapped = true;
                            pressX = motionEvent.getX();
                        } else if (quarterAngle == 0 && Math.abs(rectF.left) < touchSlop) {
                            xDragging = true;
                            snapX = -rectF.left;
                            pressX = motionEvent.getX();
                        } else if (quarterAngle == 0 && Math.abs(rectF.right - (centerX * 2)) < touchSlop) {
                            xDragging = true;
                            snapX = -(rectF.right - centerX * 2);
                            pressX = motionEvent.getX();
                        }
                    } else if (xDragging) {
                        // While the snap is held, snapX stays 0 after the first event, so the
                        // sticker does not move on this axis. It lets go when the finger is more
                        // than 1.5 slop from pressX; the finger travel made during the hold is
                        // dropped, not replayed.
                        if (Math.abs(motionEvent.getX() - pressX) > touchSlop * 1.5) {
                            xDragging = false;
                            xSnapped = false;
                            lastSnapTime = SystemClock.elapsedRealtime();
                        }
                    }

                    // The vertical axis follows the same rules, using the top edge at 0, the
                    // bottom edge at centerY * 2 and the centre at centerY.
                    if (!yDragging && canStick) {
                        if (ydiff < touchSlop) {
                            yDragging = true;
                            ySnapped = true;
                            snapY = (centerY - pm[1]);
                            pressY = motionEvent.getY();
                        } else if (quarterAngle == 0 && Math.abs(rectF.top) < touchSlop) {
                            yDragging = true;
                            snapY = -rectF.top;
                            pressY = motionEvent.getY();
                        } else if (quarterAngle == 0 && Math.abs(rectF.bottom - (centerY * 2)) < touchSlop) {
                            yDragging = true;
                            snapY = -(rectF.bottom - centerY * 2);
                            pressY = motionEvent.getY();
                        }
                    } else if (yDragging) {
                        if (Math.abs(motionEvent.getY() - pressY) > touchSlop * 1.5) {
                            yDragging = false;
                            ySnapped = false;
                            lastSnapTime = SystemClock.elapsedRealtime();
                        }
                    }
                    // On a snapped axis the step is replaced by the snap correction, or by 0 while
                    // the snap holds; otherwise it is the finger's move since the last event.
                    Matrix moveMatrix = new Matrix();
                    float vx = motionEvent.getX() - downX;
                    float vy = motionEvent.getY() - downY;
                    if (xDragging) {
                        vx = snapX;
                    }
                    if (yDragging) {
                        vy = snapY;
                    }
                    if (touchCallback != null) {
                        touchCallback.onSnapChanged(xSnapped, ySnapped);
                    }
                    moveMatrix.postTranslate(vx, vy);
                    // Storing the current point makes the next step incremental; it is passed
                    // straight to setTranslateBase rather than added as a delta.
                    downX = motionEvent.getX();
                    downY = motionEvent.getY();
                    sticker.setTranslateBase(moveMatrix);
                    return true;
                }

                // The plain drag sets the translate delta to the total move since touchDown.
                float[] currentTouch = new float[]{motionEvent.getX(), motionEvent.getY()};
                if (touchDown != null) {
                    transX = currentTouch[0] - touchDown[0];
                    transY = currentTouch[1] - touchDown[1];
                    translateMatrix.postTranslate(transX, transY);
                    sticker.setTranslateDelta(translateMatrix);
                    float scale = sticker.getZoom();
                    // Above a zoom of 1, an extra offset of (zoom - 1) times the move is added;
                    // for zoom 2 and a 10 px move, that is 10 px more.
                    if (scale > 1) {
                        deltaMatrix.postTranslate((transX * scale) - transX, (transY * scale) - transY);
                        sticker.setOffsetDelta(deltaMatrix);
                    }
                }
            }
        }
        // Pinch path: scaleFactor, already clamped to 0.5–2 by ScaleGestureListener, becomes a
        // uniform scale delta relative to the gesture start.
        if (motionEvent.getPointerCount() >= 2 && !sideHandlesEnabled) {
            Matrix scaleMatrix = new Matrix();
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                scaleFactor = sticker.getScaleTotal().mapRadius(scaleFactor);
            }
            scaleMatrix.postScale(scaleFactor, scaleFactor);
            sticker.setScaleDelta(scaleMatrix);
            deltaMatrix = new Matrix();
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                float[] rotateValues = new float[9];
                sticker.getRotateTotal().getValues(rotateValues);
                float rotateDegrees = (float) (Math.atan2(rotateValues[Matrix.MSKEW_X], rotateValues[Matrix.MSCALE_X]) * 57.29577951308232);
                rotation += -rotateDegrees;

            }
            // In "fordiy" sprite mode the position-snap guides are cleared, and rotation may be
            // held on a right angle.
            if (isRotatable() && isDiyMode()) {
                if (touchCallback != null) {
                    touchCallback.onSnapChanged(false, false);
                }
                boolean canStick = SystemClock.elapsedRealtime() - lastRotateTime > 200;
                if (!twoFingerRotating && canStick) {
                    // A hold engages when the sticker is within 5° of a right angle, and
                    // snapAngleDelta is picked by which right angle is near. Example: angle -88
                    // gives quarterAngle 2 and range (-120, -60), so the delta is 90 and the
                    // rotation delta becomes -88 + 90 = 2.
                    if (quarterAngle < 5 || quarterAngle > 85) {
                        twoFingerRotating = true;
                        if (angle < 30 && angle > -30) {
                            snapAngleDelta = 0;
                        } else if (angle > -120 && angle < -60) {
                            snapAngleDelta = 90;
                        } else if (angle > 60 && angle < 120) {
                            snapAngleDelta = -90;
                        } else if (angle > 150 && angle < 210 || angle < -150 && angle > -210) {
                            snapAngleDelta = 180;
                        }
                        firstPointer.x = motionEvent.getX(0);
                        firstPointer.y = motionEvent.getY(0);
                        secondPointer.x = motionEvent.getX(1);
                        secondPointer.y = motionEvent.getY(1);
                    }
                } else if (twoFingerRotating) {
                    // Moves the second pointer back by the first pointer's travel, so that only
                    // the pair's turn is left. When that turn reaches 7° the hold lets go, and for
                    // 200 ms no new hold can start.
                    float dx = motionEvent.getX() - firstPointer.x;
                    float dy = motionEvent.getY() - firstPointer.y;
                    PointF currentPointer = new PointF(motionEvent.getX(1) - dx, motionEvent.getY(1) - dy);
                    float currentAngle = computeAngle(firstPointer, secondPointer, currentPointer);
                    if (currentAngle >= 7) {
                        twoFingerRotating = false;
                        lastRotateTime = SystemClock.elapsedRealtime();
                    }

                }
                // While held, the detector's accumulated rotation is overridden. The callback gets
                // the mapped centre and the shorter side of the mapped bounds while the hold
                // lasts, and zeros otherwise.
                if (twoFingerRotating) {
                    rotation = startAngle + snapAngleDelta;
                    if (touchCallback != null) {
                        Matrix m = sticker.getSticker().matrix;
                        float[] pm = new float[]{sticker.getWidth() / 2.0F, sticker.getHeight() / 2.0F};
                        RectF frame = new RectF(0, 0, sticker.getWidth(), sticker.getHeight());
                        m.mapPoints(pm);
                        m.mapRect(frame);
                        float w = Math.min(Math.abs(frame.right - frame.left), Math.abs(frame.bottom - frame.top));
                        touchCallback.onScaleUpdate(pm[0], pm[1], w, twoFingerRotating);
                    }

                } else if (touchCallback != null) {
                    touchCallback.onScaleUpdate(0, 0, 0, false);
                }
            }

            deltaMatrix.postRotate(rotation);
            sticker.setRotateDelta(deltaMatrix);
        }
        // Runs on ACTION_UP: each total becomes its base and each delta is cleared, so the next
        // gesture starts from the committed transform; the gesture state is zeroed as well.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            xSnapped = false;
            ySnapped = false;
            pointerChanged = false;
            allowTouch = true;
            sticker.setOffsetBase(sticker.getOffsetTotal());
            sticker.setOffsetDelta(new Matrix());
            sticker.setTranslateBase(sticker.getTranslateTotal());
            sticker.setTranslateDelta(new Matrix());
            sticker.setScaleBase(sticker.getScaleTotal());
            sticker.setScaleDelta(new Matrix());
            sticker.setRotateBase(sticker.getRotateTotal());
            sticker.setRotateDelta(new Matrix());
            scaleFactor = 1f;
            rotation = 0f;
            transX = 0f;
            transY = 0f;
            if (textRotatable && sticker.getSticker() instanceof AnimatedSticker)
                ((AnimatedSticker) sticker.getSticker()).reset();
            // Reports the final rotation only when it is within 3° of zero (otherwise 0). It also
            // reports the offset that would centre the sticker when its centre lies inside a box
            // of handleSize around the canvas middle, else 0,0. Example: handleSize 30, middle
            // (540, 960), centre (530, 960) reports 10, 0.
            if (isDiyMode() && isRotatable()) {

                float[] matrixValues = new float[9];
                Matrix m = sticker.getSticker().matrix;
                m.getValues(matrixValues);
                float degrees = (float) (Math.atan2(matrixValues[Matrix.MSKEW_X], matrixValues[Matrix.MSCALE_X]) * 57.29577951308232);
                if (-3 > degrees || degrees > 3)
                    degrees = 0;
                float[] pm = new float[]{sticker.getWidth() / 2.0F, sticker.getHeight() / 2.0F};
                m.mapPoints(pm);
                if (centerX != 0) {

                    if (new RectF(centerX - handleSize, centerY - handleSize, centerX + handleSize, centerY + handleSize).contains(pm[0], pm[1]) == false) {
                        pm[0] = 0;
                        pm[1] = 0;
                    }
                } else {
                    pm[0] = 0;
                    pm[1] = 0;
                }
                if (touchCallback != null) {
                    if (pm[0] != 0) {
                        pm[0] = centerX - pm[0];
                        pm[1] = centerY - pm[1];

                    }
                    touchCallback.onGestureEnd(degrees, pm[0], pm[1]);
                }
            }
        }
        return true;
    }

    /**
     * Padding is divided by zoom, as are the handle sizes and the stroke width, so the gap is
     * smaller in canvas units at higher zoom; a padding of 5 at zoom 2 gives 2.5.
     */
    public void updateCornerPoints() {
        float[] points = new float[]{
                0 - borderPadding / zoom, 0 - borderPadding / zoom,
                0 - borderPadding / zoom, sticker.getHeight() + borderPadding / zoom,
                sticker.getWidth() + borderPadding / zoom, sticker.getHeight() + borderPadding / zoom,
                sticker.getWidth() + borderPadding / zoom, 0 - borderPadding / zoom
        };

        sticker.getDisplayMatrix().mapPoints(points);
        cornerPoints = points;

    }

    /**
     * Unlike the corners, this padding is not divided by zoom.
     */
    public void updateSidePoints() {
        float[] points = new float[]{
                0 - borderPadding, sticker.getHeight() / 2f,
                sticker.getWidth() / 2f, 0 - borderPadding,
                sticker.getWidth() + borderPadding, sticker.getHeight() / 2f,
                sticker.getWidth() / 2f , sticker.getHeight() + borderPadding,
        };

        sticker.getDisplayMatrix().mapPoints(points);
        sidePoints = points;

    }

    /**
     * Draws only for a selected, non-editing sticker that does not keep its bitmap size. It also
     * lays out handle bounds that onTouchEvent hit-tests, so a handle becomes touchable only after
     * a frame has been drawn.
     */
    public void draw(Canvas canvas) {
        StickerItem sticker = this.sticker;
        if (sticker != null && selected && !sticker.getSticker().isKeepBitmapSize() && !this.editing) {
            float handleHalfWidth, handleHalfHeight;
            float sideHalfWidth, sideHalfHeight;
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            updateCornerPoints();
            if (!isSideHandlesEnabled()) {
                drawBorder(canvas);
            }
            if (sticker.getSticker() instanceof AnimatedSticker) {
                // Written here on every frame; onTouchEvent and hitRightHandle read this value.
                textRotatable = ((AnimatedSticker) sticker.getSticker()).isReady();
            } else {
                textRotatable = false;
            }
            handleHalfWidth = (float) handleSize / zoom;
            handleHalfHeight = (float) handleSize / zoom;
            // Corner-handle mode draws the four corner handles and returns, leaving the other
            // handle bounds and visible as the last frame set them.
            if (showCornerHandles) {
                drawCornerHandles(canvas);
                return;
            }
            // With side handles enabled, the scale handle gets bounds 1.2 times larger but is not
            // drawn, so it can still be hit. The rotate and mirror handles below follow the same
            // rule.
            if (!isSideHandlesEnabled()) {
                scaleHandle.setBounds((int) (cornerPoints[4] - handleHalfWidth), (int) (cornerPoints[5] - handleHalfHeight), (int) (cornerPoints[4] + handleHalfWidth), (int) (cornerPoints[5] + handleHalfHeight));
                scaleHandle.draw(canvas);
            } else {
                scaleHandle.setBounds((int) (cornerPoints[4] - handleHalfWidth * 1.2), (int) (cornerPoints[5] - handleHalfHeight * 1.2), (int) (cornerPoints[4] + handleHalfWidth * 1.2), (int) (cornerPoints[5] + handleHalfHeight * 1.2));

            }
            Rect scaleRect = scaleHandle.getBounds();

            // Distance from the sticker centre to the scale handle. Under minSize (72 px at
            // density 2) the sticker counts as too small, and the rotate, mirror and flip handles
            // are neither drawn nor placed.
            int distance = (int) Math.sqrt(Math.pow((double) (getCenterPoint().x - scaleRect.centerX()), 2.0d) + Math.pow((double) (getCenterPoint().y - scaleRect.centerY()), 2.0d));
            if (distance > this.minSize) {
                this.visible = true;
                if (this.rotateEnabled) {
                    if (!isSideHandlesEnabled()) {
                        this.rotateHandle.setBounds((int) (cornerPoints[0] - handleHalfWidth), (int) (cornerPoints[1] - handleHalfHeight), (int) (cornerPoints[0] + handleHalfWidth), (int) (cornerPoints[1] + handleHalfHeight));
                        this.rotateHandle.draw(canvas);
                    } else {
                        this.rotateHandle.setBounds((int) (cornerPoints[0] - handleHalfWidth * 1.2), (int) (cornerPoints[1] - handleHalfHeight * 1.2), (int) (cornerPoints[0] + handleHalfWidth * 1.2), (int) (cornerPoints[1] + handleHalfHeight * 1.2));

                    }
                }
                if (this.mirrored) {
                    if (!isSideHandlesEnabled()) {
                        this.mirrorHandle.setBounds((int) (cornerPoints[2] - handleHalfWidth), (int) (cornerPoints[3] - handleHalfHeight), (int) (cornerPoints[2] + handleHalfWidth), (int) (cornerPoints[3] + handleHalfHeight));
                        this.mirrorHandle.draw(canvas);
                    } else {
                        this.mirrorHandle.setBounds((int) (cornerPoints[2] - handleHalfWidth * 1.2), (int) (cornerPoints[3] - handleHalfHeight * 1.2), (int) (cornerPoints[2] + handleHalfWidth * 1.2), (int) (cornerPoints[3] + handleHalfHeight * 1.2));

                    }
                }
                if (flipEnabled) {
                    this.flipHandle.setBounds((int) (cornerPoints[6] - handleHalfWidth), (int) (cornerPoints[7] - handleHalfHeight), (int) (cornerPoints[6] + handleHalfWidth), (int) (cornerPoints[7] + handleHalfHeight));
                    this.flipHandle.draw(canvas);
                }
            } else {
                this.visible = false;
            }
            if (sideHandlesEnabled || textRotatable) {
                updateSidePoints();
            }
            if (textRotatable) {
                // The right handle's bounds are set before the size check, so they exist even when
                // the sticker is too small.
                this.rightHandle.setBounds((int) (sidePoints[4] - handleHalfWidth / 2), (int) (sidePoints[5] - handleHalfHeight / 2), (int) (sidePoints[4] + handleHalfWidth / 2), (int) (sidePoints[5] + handleHalfHeight / 2));

                if (distance > this.minSize) {
                    this.visible = true;
                    this.rightHandle.draw(canvas);
                    this.leftHandle.setBounds((int) (sidePoints[0] - handleHalfWidth / 2), (int) (sidePoints[1] - handleHalfHeight / 2), (int) (sidePoints[0] + handleHalfWidth / 2), (int) (sidePoints[1] + handleHalfHeight / 2));
                    // The handle is drawn at half-extent handleHalfWidth / 2, then its hit bounds are
                    // widened to 0.75 × handleHalfWidth. The left handle gets bounds but is not drawn.
                    handleHalfWidth = (float) (handleHalfWidth / 2 * 1.5);
                    handleHalfHeight = (float) (handleHalfHeight / 2 * 1.5);
                    rightHandle.setBounds((int) (sidePoints[4] - handleHalfWidth), (int) (sidePoints[5] - handleHalfHeight), (int) (sidePoints[4] + handleHalfWidth), (int) (sidePoints[5] + handleHalfHeight));

                } else {
                    this.visible = false;
                }
            } else if (sideHandlesEnabled) {
                if (distance > this.minSize) {
                    this.visible = true;
                    extraHandle.setBounds((int) (cornerPoints[6] - handleHalfWidth * 1.2), (int) (cornerPoints[7] - handleHalfHeight * 1.2), (int) (cornerPoints[6] + handleHalfWidth * 1.2), (int) (cornerPoints[7] + handleHalfHeight * 1.2));
                    // Side handles keep a half-width of at least 20 px. Example: handleSize 30 at
                    // zoom 2 gives 15, which is raised to 20, then times 1.2 gives 24 px.
                    sideHalfWidth = handleHalfWidth < 20f ? 20f : handleHalfWidth;
                    sideHalfHeight = handleHalfHeight;
                    this.leftHandle.setBounds((int) (sidePoints[0] - sideHalfWidth * 1.2), (int) (sidePoints[1] - sideHalfHeight * 1.2), (int) (sidePoints[0] + sideHalfWidth * 1.2), (int) (sidePoints[1] + sideHalfHeight * 1.2));

                    this.topHandle.setBounds((int) (sidePoints[2] - sideHalfWidth * 1.2), (int) (sidePoints[3] - sideHalfHeight * 1.2), (int) (sidePoints[2] + sideHalfWidth * 1.2), (int) (sidePoints[3] + sideHalfHeight * 1.2));
                    this.rightHandle.setBounds((int) (sidePoints[4] - sideHalfWidth * 1.2), (int) (sidePoints[5] - sideHalfHeight * 1.2), (int) (sidePoints[4] + sideHalfWidth * 1.2), (int) (sidePoints[5] + sideHalfHeight * 1.2));

                    this.bottomHandle.setBounds((int) (sidePoints[6] - sideHalfWidth * 1.2), (int) (sidePoints[7] - sideHalfHeight * 1.2), (int) (sidePoints[6] + sideHalfWidth * 1.2), (int) (sidePoints[7] + sideHalfHeight * 1.2));

                } else {
                    this.visible = false;
                }

            }

        }
    }

    /**
     * Like every hit test here, it checks bounds from the last draw.
     */
    public boolean hitRotateHandle(int x, int y) {
        return this.visible && this.selected && this.rotateHandle.getBounds().contains(x, y);
    }

    public boolean hitExtraHandle(int x, int y) {
        return this.visible && this.selected && this.sideHandlesEnabled && this.extraHandle.getBounds().contains(x, y);
    }

    /**
     * The right handle is active for side-handle stickers and for ready AnimatedStickers.
     */
    public boolean hitRightHandle(int x, int y) {
        if (this.visible && this.selected) {
            if (this.sideHandlesEnabled == false && textRotatable == false)
                return false;
            return this.rightHandle.getBounds().contains(x, y);
        }
        return false;
    }

    public boolean hitLeftHandle(int x, int y) {
        return this.visible && this.selected && this.sideHandlesEnabled && this.leftHandle.getBounds().contains(x, y);
    }

    public boolean hitTopHandle(int x, int y) {
        return this.visible && this.selected && this.sideHandlesEnabled && this.topHandle.getBounds().contains(x, y);
    }

    public boolean hitBottomHandle(int x, int y) {
        return this.visible && this.selected && this.sideHandlesEnabled && this.bottomHandle.getBounds().contains(x, y);
    }

    /**
     * Checks only the bounds, not visible or selected, so it can match even on a sticker that is
     * too small or unselected.
     */
    public boolean hitScaleHandle(int x, int y) {
        return this.scaleHandle.getBounds().contains(x, y);
    }

    /**
     * The mirror handle counts only while mirrored or corner handles are on.
     */
    public boolean hitMirrorHandle(int x, int y) {
        if (this.visible && this.selected) {
            if (this.mirrored == false && showCornerHandles == false)
                return false;
            return this.mirrorHandle.getBounds().contains(x, y);
        }
        return false;
    }

    /**
     * Needs flipEnabled or corner handles; visible and selected are not checked.
     */
    public boolean hitFlipHandle(int x, int y) {
        if (this.flipEnabled || this.showCornerHandles)
            return this.flipHandle.getBounds().contains(x, y);

        return false;
    }

    /** The old panel's switch: picture stickers get the copy handle, text stickers none. */
    public void setPicture(boolean picture) {
        mirrored = picture;
        // Loads the copy drawable whatever the flag is, through the context that initResources
        // stores.
        mirrorHandle = this.getContext().getResources().getDrawable(R.drawable.sticker_copy);
    }

    public void setFlipEnabled(boolean enabled) {
        this.flipEnabled = enabled;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setStickerListener(StickerListener stickerListener) {
        this.stickerListener = stickerListener;
    }

    /**
     * Setting the same sticker again does nothing. SpriteChange is tested by no branch of
     * onTouchEvent, so it routes like Normal until a handle gesture resets the mode.
     */
    public void setSticker(StickerItem sticker) {
        if (this.sticker != sticker) {
            this.sticker = sticker;
            this.touchMode = TouchMode.SpriteChange;
        }
    }

    public void setHandlesHidden(boolean hidden) {
        this.handlesHidden = hidden;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public StickerItem getSticker() {
        return this.sticker;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public void setTransX(float transX) {
        this.transX = transX;
    }

    public void setTransY(float transY) {
        this.transY = transY;
    }

    public void setCornerHandlesVisible(boolean visible) {
        this.showCornerHandles = visible;
    }

    /**
     * Top, bottom and extra handle drawables exist only after this is called with true;
     * getTouchHandleCenter and the side-handle hit tests rely on them.
     */
    public void setSideHandlesEnabled(boolean sideHandlesEnabled) {
        this.sideHandlesEnabled = sideHandlesEnabled;
        if (sideHandlesEnabled) {
            extraHandle = this.context.getResources().getDrawable(R.drawable.sticker_mirror);
            topHandle = this.context.getResources().getDrawable(R.mipmap.stickertouch);
            bottomHandle = this.context.getResources().getDrawable(R.mipmap.stickertouch);
        }
    }

    /**
     * Every call runs startEditing or stopEditing, even when the value does not change.
     */
    public void setEditing(boolean b) {
        editing = b;
        if (editing)
            startEditing();
        else
            stopEditing();

    }

    public void setRotateEnabled(boolean b) {
        rotateEnabled = b;
    }

    /**
     * The flag and the drawable change together, so draw and hitMirrorHandle see the matching
     * icon.
     */
    public void setMirrored(boolean mirror) {
        LogUtil.log("mirror  = " + mirror);
        if (mirror) {
            mirrored = true;
            mirrorHandle = this.getContext().getResources().getDrawable(R.drawable.sticker_mirror);
        } else {
            mirrored = false;
            mirrorHandle = this.getContext().getResources().getDrawable(R.drawable.sticker_copy);
        }

    }

    /**
     * Changes only the flag; the current drawable is kept.
     */
    public void setMirrorHandleVisible(boolean b) {
        mirrored = b;
    }

    public void setTouchCallback(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    /**
     * Draws the four edges as separate paths, dashed and translucent in "fordiy" mode; a sticker
     * with isBorderHidden draws nothing.
     */
    private void drawBorder(Canvas canvas) {
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setStrokeWidth(DensityUtils.dipToPx(getContext(), 1.0f) / zoom);
        if (showCornerHandles) {
            paint.setColor(Color.parseColor("#4a90e2"));
        } else {
            paint.setColor(borderColor);
        }
        paint.setAntiAlias(true);
        if (isDiyMode()) {
            paint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 1));
            paint.setAlpha(200);
        }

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
            // With handles hidden, only the outline is drawn, never the guides.
            if (handlesHidden)
                return;
            // Compares the top-left and top-right corners: a top edge within 2 px of vertical or
            // horizontal marks the sticker as axis-aligned. Only handleRotateEvent clears the
            // flag, on gesture end.
            float xdiff = Math.abs(cornerPoints[0] - cornerPoints[6]);
            float ydiff = Math.abs(cornerPoints[1] - cornerPoints[7]);
            if (xdiff < 2 || ydiff < 2) {
                verticalAligned = true;
            }

            if (verticalAligned && snapped) {
                paint.setColor(Color.parseColor("#ffffff"));
                paint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 1));
                paint.setAlpha(200);

                // Guides are four spokes from the centre toward each edge midpoint, stopping a
                // sixth of the shorter side short of the edge. Example: for 120 × 60 the inset is
                // 10, so the top spoke runs from (60, 10) to (60, 30) and the right one from (110,
                // 30).
                float min = Math.min(sticker.getHeight(), sticker.getWidth());
                float midY = (float) sticker.getHeight() / 2f;
                float midX = (float) sticker.getWidth() / 2f;
                float inset = min / 6f;
                min = 0f + inset;
                float maxX = 0f + (sticker.getWidth() - inset);
                float maxY = 0f + (sticker.getHeight() - inset);
                float[] spokes = new float[]{
                        sticker.getWidth() / 2f, min,
                        midX, midY,

                        sticker.getWidth() / 2f, maxY,
                        midX, midY,

                        min, sticker.getHeight() / 2f,
                        midX, midY,

                        maxX, sticker.getHeight() / 2f,
                        midX, midY
                };
                sticker.getDisplayMatrix().mapPoints(spokes);

                path.reset();
                path.moveTo(spokes[0], spokes[1]);
                path.lineTo(spokes[2], spokes[3]);
                path.moveTo(spokes[4], spokes[5]);
                path.lineTo(spokes[6], spokes[7]);
                path.moveTo(spokes[8], spokes[9]);
                path.lineTo(spokes[10], spokes[11]);
                path.moveTo(spokes[12], spokes[13]);
                path.lineTo(spokes[14], spokes[15]);
                path.close();
                canvas.drawPath(path, paint);
            }


        }
    }

    /**
     * Must run before draw or onTouchEvent: it stores the context, loads the base handle drawables
     * and both gesture detectors, and sets handleSize to 15dp.
     */
    public void initResources(Context context) {
        setContext(context);
        borderColor = this.context.getResources().getColor(R.color.border_color);
        rotateHandle = this.context.getResources().getDrawable(R.drawable.sticker_delete);
        scaleHandle = this.context.getResources().getDrawable(R.drawable.sticker_move);
        mirrorHandle = this.context.getResources().getDrawable(R.drawable.sticker_copy);
        flipHandle = this.context.getResources().getDrawable(R.drawable.sticker_editor);
        leftHandle = this.context.getResources().getDrawable(R.mipmap.stickertouch);
        rightHandle = this.context.getResources().getDrawable(R.mipmap.stickertouch);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
        rotateDetector = new RotateDetector(context, new RotateGestureListener());
        handleSize = DensityUtils.dipToPx(this.context, 15.0f);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }

    public boolean isSideHandlesEnabled() {
        return this.sideHandlesEnabled;
    }

    public boolean isEditing() {
        return this.editing;
    }

    /**
     * Scale-handle gesture: the scale is the finger's current distance from the sticker centre
     * divided by its starting distance, applied about 0,0, and the rotation is the angle swept
     * around that centre. Example: a start 100 px from the centre and a current 150 px give
     * scaleFactor 1.5.
     */
    public void handleRotateEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            touchPoint.set(motionEvent.getX(), motionEvent.getY());
            touchCenter = getCenterPoint();
            // The stored rotation is read once per gesture and written back at each move, so the
            // next gesture starts from the total reached.
            initialDegrees = sticker.getRotation();
            LogUtil.log("initDegress = " + initialDegrees);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            if (stickerListener != null) {
                if (stickerListener instanceof StickerSizeProvider) {
                    ((StickerSizeProvider) stickerListener).updateSize();
                }
            }
            Matrix matrix = new Matrix();
            if (touchCenter != null) {
                if (touchPoint != null) {
                    float startDistance = distance(touchCenter, touchPoint);
                    float currentDistance = distance(touchCenter, new PointF(motionEvent.getX(), motionEvent.getY()));
                    scaleFactor = currentDistance / startDistance;
                    matrix.setScale(scaleFactor, scaleFactor, 0.0f, 0.0f);
                    sticker.setScaleDelta(matrix);
                    Vector2D centerVector = new Vector2D(touchCenter.x, touchCenter.y);
                    Vector2D startVector = new Vector2D(touchPoint.x, touchPoint.y);
                    startVector.subtract(centerVector);
                    Vector2D currentVector = new Vector2D(motionEvent.getX(), motionEvent.getY());
                    currentVector.subtract(centerVector);
                    float degrees = (float) Math.toDegrees(currentVector.angleBetween(startVector));
                    angle = degrees;
                    degrees += initialDegrees;
                    snapped = false;
                    // A total within 2° of 0, 90, -90 or -180 is pulled exactly onto it. Example:
                    // initialDegrees 30 plus a drag of 59 gives 89, so angle becomes 60 and the
                    // total becomes 90.
                    if (degrees > -2 && degrees < 2) {
                        angle = 0 - initialDegrees;
                        snapped = true;
                    } else if (degrees > 88 && degrees < 92) {
                        angle = 90 - initialDegrees;
                        snapped = true;
                    } else if (degrees < -88 && degrees > -92) {
                        angle = -90 - initialDegrees;
                        snapped = true;
                    } else if (degrees < -178 && degrees > -182) {
                        angle = -180 - initialDegrees;
                        snapped = true;
                    }

                    matrix = new Matrix();
                    matrix.setRotate(angle);
                    this.sticker.setRotateDelta(matrix);
                    this.sticker.setRotation(angle + initialDegrees);
                    return;
                }
            }
            return;

        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            verticalAligned = false;
            snapped = false;
            sticker.setScaleBase(sticker.getScaleTotal());
            sticker.setScaleDelta(new Matrix());
            sticker.setRotateBase(sticker.getRotateTotal());
            sticker.setRotateDelta(new Matrix());
            touchMode = TouchMode.Normal;
            scaleFactor = 1f;
        }
    }

    /**
     * Side-handle stretch: the opposite handle stays fixed, and the sticker scales along one axis
     * by the finger's distance from it over the starting distance, shifting by half the change to
     * keep that side in place.
     */
    public void handleScaleEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            touchPoint.set(motionEvent.getX(), motionEvent.getY());
            touchCenter = getCenterPoint();
            deltaX = touchPoint.x - touchCenter.x;
            deltaY = touchPoint.y - touchCenter.y;
            touchCenter = getTouchHandleCenter();
            // The drag axis comes from where the touch sits relative to the sticker centre. Within
            // 9 px horizontally the drag is vertical, within 9 px vertically it is horizontal, and
            // otherwise it follows the line from the centre through the touch.
            if (-9 < deltaX && deltaX < 9) {
                verticalDrag = true;
                startOffset = touchCenter.y - touchPoint.y;
            } else if (-9 < deltaY && deltaY < 9) {
                horizontalDrag = true;
                startOffset = touchCenter.x - touchPoint.x;
            } else {
                slope = deltaY / deltaX;
                intercept = touchPoint.y - (slope * touchPoint.x);
                startOffset = distance(touchCenter, touchPoint);
            }
            float[] xArr = new float[]{touchCenter.x, touchPoint.x};
            float[] yArr = new float[]{touchCenter.y, touchPoint.y};


        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            // length: handle distance along the drag axis; x, y: translation applied after scaling
            float length, x = 0, y;
            Matrix scaleMatrix = new Matrix();
            Matrix translateMatrix = new Matrix();
            Matrix offsetMatrix = new Matrix();
            if (horizontalDrag) {
                // Example: the anchor at x 100 and a touch at 300 give startOffset -200. Moving to
                // 340 gives length -240, x = -20 and scaleFactor 1.2, so the translate becomes
                // +20, half the 40 px finger move.
                length = (touchCenter.x - motionEvent.getX());
                x = (length - startOffset) / 2;
                y = 0;
            } else if (verticalDrag) {
                length = (touchCenter.y - motionEvent.getY());
                y = (length - startOffset) / 2;
            } else {
                // Projects the finger onto the drag line through the perpendicular that passes it,
                // so only motion along the line counts.
                float perpslope = -1 / slope;
                float intercept2 = motionEvent.getY() - (motionEvent.getX() * perpslope);
                float newX = (intercept2 - intercept) / (slope - perpslope);
                float newY = slope * newX + intercept;
                length = distance(touchCenter, new PointF(newX, newY));

                double half = (length - startOffset) / 2;
                // x is the horizontal part of half the length change along a line of this slope.
                // Its sign is flipped when the projection lies right of the first touch, and y
                // then follows the slope.
                x = (float) Math.sqrt(half * half / ((slope * slope) + 1));
                if (newX > touchPoint.x)
                    x *= -1;
                y = slope * x;
            }
            scaleFactor = length / startOffset;
            if (touchMode == TouchMode.lefttouch || touchMode == TouchMode.righttouch) {
                scaleMatrix.postScale(scaleFactor, 1f);
            } else if (touchMode == TouchMode.toptouch || touchMode == TouchMode.bottomtouch) {

                scaleMatrix.postScale(1f, scaleFactor);
            }

            // Only a TextSticker is scaled. One with frames picks frame indices instead, which
            // also needs it to be an AnimatedSticker. In that case translateMatrix stays identity and no
            // shift is applied.
            if (sticker.getSticker() instanceof BrushSticker) {
                if (((BrushSticker) sticker.getSticker()).getTextContent() != null) {

                    int[] arr = ((AnimatedSticker) sticker.getSticker()).computeIndices(scaleFactor);
                    StickerItem stickerView = getSticker();
                    stickerView.width = arr[0];
                    stickerView.height = arr[1];

                } else {
                    sticker.setScaleDelta(scaleMatrix);
                    translateMatrix.setTranslate(-x, -y);
                }


            }
            // Always set, so when the sticker is not scaled here the translate delta is identity.
            sticker.setTranslateDelta(translateMatrix);
            float scale = sticker.getZoom();
            if (scale > 1) {
                offsetMatrix.postTranslate((-x * scale) - -x, (scale * -y) - -y);
                sticker.setOffsetDelta(offsetMatrix);
            }


        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            sticker.setOffsetBase(sticker.getOffsetTotal());
            sticker.setOffsetDelta(new Matrix());
            sticker.setScaleBase(sticker.getScaleTotal());
            sticker.setScaleDelta(new Matrix());
            sticker.setTranslateBase(sticker.getTranslateTotal());
            sticker.setTranslateDelta(new Matrix());
            touchMode = TouchMode.Normal;
            if (sticker.getSticker() instanceof AnimatedSticker)
                ((AnimatedSticker) sticker.getSticker()).reset();
            horizontalDrag = false;
            verticalDrag = false;
        }
    }

    /**
     * Returns null without a sticker; otherwise it maps the centre of the unscaled width × height
     * through the display matrix.
     */
    private PointF getCenterPoint() {
        if (this.sticker == null)
            return null;
        RectF rectF = new RectF(0f, 0f, sticker.getWidth(), sticker.getHeight());
        Matrix matrix = this.sticker.getDisplayMatrix();
        float[] center = new float[]{rectF.centerX(), rectF.centerY()};
        matrix.mapPoints(center);
        return new PointF(center[0], center[1]);
    }

    /**
     * Returns the centre of the handle opposite the dragged one, which serves as the fixed anchor.
     * The bottom mode and any other mode fall to the top handle, and the bounds come from the last
     * draw.
     */
    private PointF getTouchHandleCenter() {
        Rect rect;
        if (touchMode == TouchMode.lefttouch)
            rect = rightHandle.copyBounds();
        else if (touchMode == TouchMode.righttouch)
            rect = leftHandle.copyBounds();
        else if (touchMode == TouchMode.toptouch)
            rect = bottomHandle.copyBounds();
        else
            rect = topHandle.copyBounds();
        return new PointF(rect.centerX(), rect.centerY());
    }

    /**
     * The corner drawables are created only in drawCornerHandles, so these tests work once corner
     * handles have been drawn.
     */
    public boolean hitTopLeftHandle(int x, int y) {
        return this.showCornerHandles && this.topLeftHandle.getBounds().contains(x, y);
    }

    public boolean hitTopRightHandle(int x, int y) {
        return this.showCornerHandles && this.topRightHandle.getBounds().contains(x, y);
    }

    public boolean hitBottomLeftHandle(int x, int y) {
        return this.showCornerHandles && this.bottomLeftHandle.getBounds().contains(x, y);
    }

    public boolean hitBottomRightHandle(int x, int y) {
        return this.showCornerHandles && this.bottomRightHandle.getBounds().contains(x, y);
    }

    private void drawCornerHandles(Canvas canvas) {
        // Example: handleSize 30 at zoom 1 gives a 20 px half-extent, a 40 px square. The four
        // drawables are reloaded on every call.
        float halfWidth = this.handleSize / this.zoom / 1.5f;
        float halfHeight = this.handleSize / this.zoom / 1.5f;
        this.topRightHandle = this.context.getResources().getDrawable(R.mipmap.stickertouch);
        this.bottomRightHandle = this.context.getResources().getDrawable(R.mipmap.stickertouch);
        this.topLeftHandle = this.context.getResources().getDrawable(R.mipmap.stickertouch);
        this.bottomLeftHandle = this.context.getResources().getDrawable(R.mipmap.stickertouch);

        this.topLeftHandle.setBounds((int) (cornerPoints[0] - halfWidth), (int) (cornerPoints[1] - halfHeight), (int) (cornerPoints[0] + halfWidth), (int) (cornerPoints[1] + halfHeight));
        this.topLeftHandle.draw(canvas);
        this.topRightHandle.setBounds((int) (cornerPoints[6] - halfWidth), (int) (cornerPoints[7] - halfHeight), (int) (cornerPoints[6] + halfWidth), (int) (cornerPoints[7] + halfHeight));
        this.topRightHandle.draw(canvas);
        this.bottomRightHandle.setBounds((int) (cornerPoints[4] - halfWidth), (int) (cornerPoints[5] - halfHeight), (int) (cornerPoints[4] + halfWidth), (int) (cornerPoints[5] + halfHeight));
        this.bottomRightHandle.draw(canvas);
        this.bottomLeftHandle.setBounds((int) (cornerPoints[2] - halfWidth), (int) (cornerPoints[3] - halfHeight), (int) (cornerPoints[2] + halfWidth), (int) (cornerPoints[3] + halfHeight));
        this.bottomLeftHandle.draw(canvas);
    }

    /**
     * Normal and SpriteChange go to the drag and pinch path, SingleFingleTrans goes to
     * handleRotateEvent, and the four side modes go to handleScaleEvent.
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
     * Each rotate step subtracts the detector's delta from rotation, which onTouchEvent applies as
     * the rotate delta; begin and end keep the default behaviour.
     */
    private class RotateGestureListener extends RotateDetector.RotateDetectorListener {
        private RotateGestureListener() {
        }

        @Override
        public void onRotateEnd(RotateDetector rotateDetector) {
            super.onRotateEnd(rotateDetector);
        }

        @Override
        public boolean onRotateBegin(RotateDetector rotateDetector) {
            return super.onRotateBegin(rotateDetector);
        }

        @Override
        public boolean onRotate(RotateDetector rotateDetector) {
            StickerTouchView.this.rotation = StickerTouchView.this.rotation - rotateDetector.getRotationDelta();
            return true;
        }
    }

    /**
     * Pinch steps multiply scaleFactor, clamped per gesture to between half and double. Example:
     * 1.5 then another 1.5 gives 2.25, clamped to 2.
     */
    private class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        private ScaleGestureListener() {
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector scaleDetector) {
            super.onScaleEnd(scaleDetector);
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleDetector) {
            return super.onScaleBegin(scaleDetector);
        }

        @Override
        public boolean onScale(ScaleGestureDetector scaleDetector) {
            scaleFactor *= scaleDetector.getScaleFactor();
            scaleFactor = Math.max(0.5f, Math.min(scaleFactor, 2.0f));
            return true;
        }
    }

    /**
     * Used only in "fordiy" sprite mode. onScaleUpdate carries the mapped centre and shorter side
     * while a pinch holds a right angle, and zeros otherwise. onSnapChanged reports centre snaps
     * on each drag step. onGestureEnd gives the small leftover angle and the centring offset on
     * ACTION_UP.
     */
    public interface TouchCallback {
        void onScaleUpdate(float x, float y, float w, boolean show);

        void onSnapChanged(boolean xSnapped, boolean ySnapped);

        void onGestureEnd(float rotation, float offsetX, float offsetY);
    }
}
