/*
 * Draws a horizontal slider on a Canvas: a rounded track of fixed length centred in the view, a
 * filled progress segment, end and centre dots, and a thumb drawn as a circle or a bitmap. In
 * normal mode progress runs from minProgress at the left end to maxProgress; in centered mode it
 * runs from -maxProgress to maxProgress outward from the middle. ACTION_DOWN starts a drag and
 * animates the thumb radius up through ObjectAnimator. ACTION_MOVE turns x into progress with
 * progressFromX, mirrors it for right-to-left layouts and throttles redraws and listener calls to
 * one per 50 ms. ACTION_UP and ACTION_CANCEL shrink the thumb and report the final progress.
 */
package midatix.github.com.base_libs.view.adjustbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.R;

import com.common.log.LogUtil;

public class SeekBarView extends View {

    private RectF trackRect;
    private RectF progressRect;
    private Rect bitmapSrcRect;
    private ObjectAnimator radiusAnimator;
    private Bitmap thumbBitmap;



    public interface CombinedListener extends ProgressListener, FinishListener {
    }

    public interface ProgressListener {
        void onProgress(int progress);
    }

    public interface FinishListener {
        void onFinished(int finalProgress);
    }

    /**
     * Track length in pixels. The track is centred, so its left end is at width / 2 - trackLength
     * / 2.
     */
    private float trackLength = 800f;
    private int minProgress = 0;
    private int maxProgress = 100;
    private int trackColor = 0xFF000000;
    private float trackHeight = 10;
    private int progressColor = 0xFF00FF00;
    /**
     * Can be negative in centered mode.
     */
    private int progress = 50;
    private float thumbRadius = 14;
    private float pressedThumbRadius = 24;
    private int thumbColor = 0xFF888888;
    private float cornerRadius = 10;
    private boolean centered = false;
    private final Paint paint = new Paint();
    /**
     * The live radius that onDraw uses. The animator moves it between thumbRadius and
     * pressedThumbRadius.
     */
    private float currentThumbRadius = thumbRadius;
    /**
     * -1 means no thumb drawable was given, and onDraw draws a plain circle instead.
     */
    private int thumbResId;
    private boolean dragging = false;
    private int currentThumbColor = thumbColor;
    private boolean centerMarkEnabled = false;
    private Bitmap trackBitmap;
    /**
     * When true, the track is drawn from trackBitmap or a gradient, and no separate progress
     * segment is drawn.
     */
    private boolean specialMode = false;
    /**
     * Colours and stops passed to LinearGradient when special mode has no bitmap.
     */
    int gradientColors[];
    float gradientPositions[];


    /**
     * Geometry cached on the first onDraw, with -1 as the not-yet-computed marker. Later size
     * changes do not recompute it.
     */
    int centerX = -1;
    int centerY = -1;
    float leftX = -1;
    float rightX = -1;

    /**
     * Time of the last redraw and listener call during a drag, used for the 50 ms throttle.
     */
    private long lastProgressTime;
    private float thumbX;

    /**
     * In onTouchEvent, fullListener wins; the single-purpose listeners are used only when it is
     * null.
     */
    private ProgressListener progressListener;
    private FinishListener finishListener;
    private CombinedListener fullListener;

    public SeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setAntiAlias(true);
        // With null attrs, all field defaults above stay in effect.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SeekBarView, 0, 0);
            maxProgress = a.getInteger(R.styleable.SeekBarView_maxProgress, 100);
            minProgress = a.getInteger(R.styleable.SeekBarView_minProgress, 0);
            trackLength = a.getDimension(R.styleable.SeekBarView_trackLength, 800f);
            centered = a.getBoolean(R.styleable.SeekBarView_centered, false);
            trackColor = a.getColor(R.styleable.SeekBarView_trackColor, 0xFF000000);
            trackHeight = a.getDimension(R.styleable.SeekBarView_trackHeight, 10f);
            a.getColor(R.styleable.SeekBarView_strokeColor, -1);
            a.getDimension(R.styleable.SeekBarView_strokeWidth, 3f);
            a.getDimension(R.styleable.SeekBarView_progressHeight, trackHeight);
            a.getColor(R.styleable.SeekBarView_secondaryColor, 0xFFFF0000);
            progress = a.getInteger(R.styleable.SeekBarView_progress, 50);
            thumbRadius = a.getDimension(R.styleable.SeekBarView_thumbRadius, 14f);
            pressedThumbRadius = a.getDimension(R.styleable.SeekBarView_thumbPressedRadius, 24f);
            thumbColor = a.getColor(R.styleable.SeekBarView_thumbColor, 0xFF0000FF);
            progressColor = a.getColor(R.styleable.SeekBarView_progressColor, 0xFF0000FF);
            a.getColor(R.styleable.SeekBarView_textColor, -1);
            a.getDimension(R.styleable.SeekBarView_textSize, 40f);
            a.getColor(R.styleable.SeekBarView_shadowColor, 0x7DD2D3D4);
            cornerRadius = a.getDimension(R.styleable.SeekBarView_cornerRadius, 10f);
            thumbResId = a.getResourceId(R.styleable.SeekBarView_thumbDrawable, -1);
            // The drawable must be a BitmapDrawable, or the cast throws.
            if (thumbResId != -1)
                thumbBitmap = ((BitmapDrawable) getContext().getResources().getDrawable(thumbResId)).getBitmap();
            // The field initializers ran with the default radius and colour, so the live values
            // are synced to the attribute values here.
            currentThumbRadius = thumbRadius;
            currentThumbColor = thumbColor;
            a.recycle();
        }

        // Creates an initial animator so that handleTouchDown and the touch-up handlers always
        // have one to cancel.
        radiusAnimator = createRadiusAnimator(false);
        new RectF();
        trackRect = new RectF();
        progressRect = new RectF();

    }


    /**
     * Cancels any running shrink before starting a grow from the current radius, so the two
     * animations never fight.
     */
    private void handleTouchDown(MotionEvent event) {
        if (beginDrag(event)) {
            radiusAnimator.cancel();
            radiusAnimator = createRadiusAnimator(true);
            radiusAnimator.start();
        }
    }

    /**
     * Normal mode example with width 1000 and trackLength 800: the ends are at 100 and 900, and x
     * = 500 with range 0..100 gives 0 + 100 * 400 / 800 = 50. Centered example with the same
     * sizes: the centre is at 500 and the half length is 400, so x = 700 gives 50, x = 300 gives
     * -50 and x at or below 100 gives -100. The caller casts the float to int.
     */
    private float progressFromX(int x) {
        if (centered) {
            int centerX = getWidth() / 2;
            float leftX = centerX - trackLength / 2;
            float rightX = centerX + trackLength / 2;

            if (x > centerX) {
                if (x >= rightX) {
                    return maxProgress;
                } else {
                    return (int) ((maxProgress - minProgress) * (x - centerX) / (trackLength / 2));
                }
            } else if (x >= centerX) {
                return minProgress;
            } else {
                if (x <= leftX) {
                    return -maxProgress;
                } else {
                    return (int) ((maxProgress - minProgress) * (x - centerX) / (trackLength / 2));
                }
            }
        } else {
            float leftX = getWidth() / 2 - trackLength / 2;
            float rightX = getWidth() / 2 + trackLength / 2;
            if (x >= rightX) {
                return maxProgress;
            } else if (x <= leftX) {
                return minProgress;
            } else {
                return minProgress + (maxProgress - minProgress) * (x - leftX) / trackLength;
            }
        }
    }

    /**
     * ObjectAnimator resolves the property "mThumbRadius" to setMThumbRadius by reflection, so
     * renaming that setter would stop the thumb from resizing. The animation starts at
     * currentThumbRadius, so an interrupted animation continues from the radius on screen. Each
     * frame posts a redraw, and the animator drops its own listeners when it ends.
     */
    private ObjectAnimator createRadiusAnimator(boolean pressed) {
        ObjectAnimator radiusAnimator = ObjectAnimator.ofFloat(this, "mThumbRadius",
                currentThumbRadius, pressed ? pressedThumbRadius : thumbRadius);
        radiusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                postInvalidate();
            }
        });
        radiusAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                radiusAnimator.removeAllListeners();
            }
        });
        radiusAnimator.setInterpolator(new AccelerateInterpolator());
        return radiusAnimator;
    }

    /**
     * Always returns true, so every touch-down starts a drag.
     */
    private boolean beginDrag(MotionEvent event) {
        dragging = true;
        return true;
    }

    /**
     * When leaving centered mode, a negative progress is flipped positive; for example, -30
     * becomes 30.
     */
    public SeekBarView setCentered(boolean centered) {
        if (this.centered && !centered && progress < 0) {
            progress = -progress;
        }
        this.centered = centered;
        invalidate();
        return this;
    }

    public SeekBarView setFullListener(CombinedListener listener) {
        this.fullListener = listener;
        return this;
    }

    /**
     * Out-of-range values snap to minProgress instead of being clamped to the nearest bound. With
     * range 0..100, centered mode accepts -100..100 and 150 becomes 0. No listener is called.
     */
    public SeekBarView setProgress(int progress) {
        if (centered) {
            if (progress > maxProgress || progress < minProgress - maxProgress) {
                this.progress = minProgress;
            } else {
                this.progress = progress;
            }
        } else {
            if (progress > maxProgress || progress < minProgress) {
                this.progress = minProgress;
            } else {
                this.progress = progress;
            }
        }
        invalidate();
        return this;
    }

    public int getProgress() {
        return progress;
    }

    public int getmax() {
        return maxProgress;
    }

    public void setSpecialMode(boolean enabled, Bitmap bitmap) {
        this.specialMode = enabled;
        setSpecialbit(bitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // mirror horizontally for right-to-left layouts
        if (AppHelper.isRtl) {
            canvas.scale(-1F, 1F, canvas.getWidth() / 2, canvas.getHeight() / 2);
        }
        // Runs once; the track's ends are computed from the view size at the first draw.
        if (centerX == -1) {
            centerX = getWidth() / 2;
            centerY = getHeight() / 2;
            leftX = centerX - trackLength / 2;
            rightX = centerX + trackLength / 2;
            getContext().getResources().getDimension(R.dimen.seek_bar_text_size);
        }
        paint.setColor(trackColor);
        paint.setStrokeWidth(trackHeight);
        paint.setStyle(Paint.Style.FILL);
        trackRect.left = leftX;
        trackRect.top = centerY - trackHeight / 2;
        trackRect.bottom = centerY + trackHeight / 2;
        trackRect.right = trackRect.left + trackLength;
        if (specialMode) {
            if (trackBitmap != null) {
                canvas.drawBitmap(trackBitmap, bitmapSrcRect, trackRect, null);
            } else {
                // The gradient spans the whole canvas diagonally and is rebuilt on every draw in
                // this branch. The shader is cleared afterwards so later shapes are drawn in plain
                // colours.
                Shader mShader = new LinearGradient(0, 0, canvas.getWidth(), canvas.getHeight(), gradientColors, gradientPositions, Shader.TileMode.CLAMP);
                paint.setShader(mShader);
                canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, paint);
                paint.setShader(null);
            }
        } else {
            canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, paint);
        }
        paint.setStrokeWidth(trackHeight);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(progressColor);

        // In centered mode, leftX is moved to the centre so the segment grows from the middle.
        // With progress 50, range 0..100 and trackLength 800, thumbX is centre + 200. In normal
        // mode, progress 25 gives the left end + 200.
        if (centered) {
            leftX = (centerX);
            thumbX = leftX + (int) (progress * (trackLength / 2) / (maxProgress - minProgress));
        } else {
            thumbX = leftX + (progress - minProgress) * trackLength / (maxProgress - minProgress);
        }
        if (!specialMode) {
            progressRect.top = centerY - trackHeight / 2;
            progressRect.bottom = centerY + trackHeight / 2;
            // Negative progress puts the thumb left of its anchor, so left and right are swapped
            // to keep the rectangle valid. Zero gives a zero-width segment.
            if (progress > 0) {
                progressRect.left = leftX;
                progressRect.right = thumbX;
            } else {
                progressRect.left = thumbX;
                progressRect.right = leftX;
            }
            canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        // Restores leftX to the track's left end, because the field is read again by the end dot
        // below and at the next draw.
        leftX = centerX - trackLength / 2;
        if (centered) {
            if (centerMarkEnabled) {
                // A rounded bar 1.5 track heights wide and 3 track heights tall, marking the zero
                // point.
                RectF leftRect = new RectF(centerX - trackHeight * 0.75f, centerY - trackHeight * 1.5f, centerX + trackHeight * 0.75f, centerY + trackHeight * 1.5f);
                paint.setColor(0xFFFFFFFF);
                canvas.drawRoundRect(leftRect, trackHeight, trackHeight, paint);
            } else {
                // Small dots: the centre in the progress colour, and both ends in the track
                // colour.
                paint.setColor(progressColor);
                canvas.drawCircle(centerX, centerY, 6, paint);
                paint.setColor(trackColor);
                canvas.drawCircle(leftX, centerY, 6, paint);
                paint.setColor(trackColor);
                canvas.drawCircle(rightX, centerY, 6, paint);
            }
        } else if (!specialMode) {
            paint.setColor(progressColor);
            canvas.drawCircle(leftX, centerY, 6, paint);
            paint.setColor(trackColor);
            canvas.drawCircle(rightX, centerY, 6, paint);
        }
        if (thumbResId != -1) {
            // The thumb bitmap is centred on thumbX and the track's vertical centre.
            canvas.drawBitmap(thumbBitmap, thumbX - thumbBitmap.getWidth() / 2f, centerY - thumbBitmap.getHeight() / 2f, null);
        } else {
            paint.setColor(currentThumbColor);
            canvas.drawCircle(thumbX, centerY, currentThumbRadius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // Returns false when disabled, so the event stays unconsumed; otherwise every event is
        // consumed.
        if (!isEnabled()) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    int x = (int) event.getX();
                    progress = (int) progressFromX(x);
                    // onDraw mirrors the canvas for right-to-left layouts, so the touch value is
                    // mirrored too. Centered mode negates it; normal mode reflects it, so with
                    // 0..100 a raw 30 becomes 70.
                    if (AppHelper.isRtl) {
                        if (centered) {
                            progress = -progress;
                        } else {
                            progress = (maxProgress + minProgress - progress);
                        }
                    }
                    // progress changes on every move, but redraws and onProgress happen at most
                    // once per 50 ms. The exact final value still reaches onFinished on release.
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastProgressTime >= 50) {
                        lastProgressTime = currentTime;
                        invalidate();
                        if (fullListener != null) {
                            fullListener.onProgress(progress);
                        } else if (progressListener != null) {
                            progressListener.onProgress(progress);
                        }
                    }
                }
                break;
            // Shrinks the thumb back to thumbRadius and reports the last progress as final.
            case MotionEvent.ACTION_UP:
                invalidate();
                if (dragging) {
                    radiusAnimator.cancel();
                    radiusAnimator = createRadiusAnimator(false);
                    radiusAnimator.start();
                    if (fullListener != null) {
                        fullListener.onFinished(progress);
                    } else if (finishListener != null) {
                        finishListener.onFinished(progress);
                    }
                }
                break;
            // Handled like ACTION_UP, so listeners still get a final value when the gesture is
            // taken away.
            case MotionEvent.ACTION_CANCEL:
                invalidate();
                if (dragging) {
                    LogUtil.log("cancle");
                    radiusAnimator.cancel();
                    radiusAnimator = createRadiusAnimator(false);
                    radiusAnimator.start();
                    if (fullListener != null) {
                        fullListener.onFinished(progress);
                    } else if (finishListener != null) {
                        finishListener.onFinished(progress);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    public void setCenterrect(boolean centerrect) {
        this.centerMarkEnabled = centerrect;
    }

    /**
     * Setter targeted by the radius animator. It does not invalidate; the animator's update
     * listener triggers the redraw.
     */
    public void setMThumbRadius(float radius) {
        this.currentThumbRadius = radius;
    }

    /**
     * The current progress is not checked against the new maximum.
     */
    public void setMaxProgress(int progressMax) {
        this.maxProgress = progressMax;
        invalidate();
    }

    /**
     * Passing null means special mode draws the gradient track.
     */
    public void setSpecial(boolean enabled) {
        setSpecialMode(enabled, null);
    }


    /**
     * The source rect covers the whole bitmap, which onDraw stretches into trackRect. Null clears
     * trackBitmap, so onDraw falls back to the gradient.
     */
    public void setSpecialbit(Bitmap bitmap) {
        trackBitmap = bitmap;
        if (trackBitmap != null) {

            if (bitmapSrcRect == null) {
                bitmapSrcRect = new Rect();

            }
            bitmapSrcRect.left = 0;
            bitmapSrcRect.top = 0;
            bitmapSrcRect.right = bitmap.getWidth();
            bitmapSrcRect.bottom = bitmap.getHeight();
        }
    }
}
