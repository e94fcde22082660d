/*
 * Records finger strokes into an offscreen bitmap that backs the view, and keeps undo and redo
 * stacks of strokes. setSelectBrushRes picks the brush config, and onSizeMeasured fits the view to
 * the image ratio and allocates the bitmap. A touch creates a stroke with createBrush, extends it
 * while moving and commits it on release. onDraw paints the bitmap plus any live stroke on top.
 * undo and redo rebuild the bitmap by replaying the background sticker and every kept stroke.
 * copyBitmap crops the painted area and records its offset. setClickListener must be called before
 * any touch, undo or redo, because the listener is used without a null check.
 */
package mobi.alriro.brushcanvas.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import mobi.alriro.brushcanvas.stroke.BitmapSource;
import app.brush.BlurBrush;
import mobi.alriro.brushcanvas.stroke.DensityConfig;
import mobi.alriro.brushcanvas.stroke.BrushStroke;
import mobi.alriro.brushcanvas.stroke.BrushConfig;
import mobi.alriro.brushcanvas.stroke.StrokeConfig;
import mobi.alriro.brushcanvas.stroke.DashedStroke;
import mobi.alriro.brushcanvas.stroke.OpacityConfig;
import mobi.alriro.brushcanvas.stroke.DotStroke;
import mobi.alriro.brushcanvas.stroke.DotConfig;
import app.brush.EraserBrush;
import app.brush.SolidBrush;
import mobi.alriro.brushcanvas.stroke.ThicknessConfig;
import mobi.alriro.brushcanvas.stroke.ImageStroke;
import mobi.alriro.brushcanvas.stroke.TexturedStroke;

import app.purchase.SubscriptionManager;

import midatix.github.com.base_libs.sticker2.StickerItem;

import com.common.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DissolveBrushView extends View {


    /**
     * Host callbacks. During undo and redo, onProBrushUsed(false) is sent first and then true for
     * each kept pro stroke, so the final call tells whether any pro stroke remains.
     */
    public interface StrokeListener {
        void onStrokeStart();
        void onStrokeEnd();
        void onProBrushUsed(boolean use);
    }
    /**
     * Top-left of the last crop made by copyBitmap, in view pixels. It is 0 when the whole bitmap
     * was copied.
     */
    public float offsetX, offsetY;
    /**
     * Makes fitLayoutToRatio run only on the first onSizeMeasured call.
     */
    private boolean needsLayout = true;
    /**
     * Pixels reserved at the bottom of the view. fitLayoutToRatio subtracts them before deciding
     * whether a top margin fits.
     */
    private int bottomEmployHeight;

    /**
     * -1 means the size is unknown, and then allocateBitmap falls back to resetBitmap.
     */
    private int bitmapWidth = -1;
    private int bitmapHeight = -1;
    FrameLayout.LayoutParams layoutParams;


    /**
     * Forces software rendering on API levels where setLayerType exists.
     */
    public void enableSoftwareLayer(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }


    /**
     * Stamped onto each stroke by setPro when it is committed. getShowPro reads those per-stroke
     * flags rather than this field.
     */
    private boolean proStatus;
    /**
     * 刷子大小
     */
    private float brushSize;
    private Paint paint = new Paint();


    /**
     * Committed strokes in drawing order; the last one is undone first.
     */
    public List<BrushStroke> brushes;
    /**
     * Undone strokes; the last one is redone first. commitStroke clears this list, so a new stroke
     * ends the redo chain.
     */
    public List<BrushStroke> redoBrushes;

    /**
     * After this call only isBrushEmpty and isRedoEmpty accept the null lists.
     */
    public void release() {
        brushes = null;
        redoBrushes = null;
        brushBitmap = null;
    }

    public Bitmap getBrushbit() {
        return brushBitmap;
    }

    /**
     * Returns true if any committed stroke is flagged pro, and false for an empty list.
     */
    public boolean getShowPro() {

        for (BrushStroke brush : brushes) {
            if (brush.isPro()) {
                return true;
            }
        }

        return false;
    }

    public DissolveBrushView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setAntiAlias(true);
        if (brushes == null)
            brushes = new ArrayList<>();
        if (redoBrushes == null)
            redoBrushes = new ArrayList<>();

        enableSoftwareLayer(this);
    }


    public void setBrushPathList(List<BrushStroke> brushes) {
    }

    /**
     * Maps a config to a stroke by the first matching instanceof. A null config gives an eraser,
     * and an unmatched config gives null. DashedStroke takes the current view width and DotStroke
     * the current brushSize.
     */
    private BrushStroke createBrush(BrushConfig node) {
        if (node instanceof ThicknessConfig) {
            return new SolidBrush(node);
        } else if (node instanceof DensityConfig) {
            return new BlurBrush(node);
        } else if (node instanceof OpacityConfig) {
            return new DashedStroke(node, getWidth());
        } else if (node instanceof DotConfig) {
            return new DotStroke(node, brushSize);
        } else if (node instanceof BitmapSource) {
            return new ImageStroke(node);
        } else if (node instanceof StrokeConfig) {
            return new TexturedStroke(node);
        } else if (node == null) {
            return new EraserBrush();
        }

        return null;
    }

    public Bitmap brushBitmap;

    /**
     * Takes its size from the layout params and replaces a 0 dimension with 360 or 600. The params
     * must be FrameLayout params or the cast throws. With null params the bitmap stays null. If
     * ARGB_8888 runs out of memory, it retries with ARGB_4444 at half the bytes: 1080x1920 needs
     * 8,294,400 bytes and then 4,147,200. The sticker becomes the base layer.
     */
    private void resetBitmap() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        if (brushBitmap != null) {
            brushBitmap = null;
        }
        if (layoutParams != null) {
            bitmapWidth = layoutParams.width;
            bitmapHeight = layoutParams.height;
            if (bitmapWidth == 0) {
                bitmapWidth = 360;
            }
            if (bitmapHeight == 0) {
                bitmapHeight = 600;
            }
            try {
                brushBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                brushBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
            }
            if (oldBrushSticker != null) {
                Canvas canvas = new Canvas(brushBitmap);
                oldBrushSticker.draw(canvas);
            }
        }
    }

    /**
     * Background drawn first whenever the bitmap is rebuilt. It is never part of the undo history.
     */
    private StickerItem oldBrushSticker;

    public void setOldBurshSticker(StickerItem sticker) {
        oldBrushSticker = sticker;
    }


    /**
     * Resizes the view to the image ratio. Example with a 1080x1920 view and bottomEmployHeight
     * 200: a 1000x500 image has ratio 2, so fitHeight is 540, the top margin is (1720-540)/2=590
     * and the size is 1080x540. A 500x1000 image keeps fitHeight 1920, which does not fit in 1720,
     * so it is centred. Its showWidth is 960, which fits, so the size is 960x1920.
     */
    private void fitLayoutToRatio(int bmWidth, int bmHeight) {
        int MaxWidth = getWidth();
        int MaxHeight = getHeight();
        float ratio = (float) bmWidth / (float) bmHeight;

        layoutParams = (FrameLayout.LayoutParams) getLayoutParams();

        if (layoutParams != null) {
            int boxHeight = getHeight() - bottomEmployHeight;
            int fitHeight = getHeight();
            if (bmWidth >= bmHeight) {
                fitHeight = Math.round(getWidth() / ratio);
            }

            if (boxHeight > fitHeight) {//如果高度预留则 可以定位top
                int nTopMar = (boxHeight - fitHeight) / 2;
                layoutParams.topMargin =
                        nTopMar;
            } else {
                layoutParams.gravity = Gravity.CENTER;
            }
            // Portrait or square images are sized from the full height. If that width overflows,
            // the view's width becomes the limit instead.
            if (bmWidth <= bmHeight) {
                int showWidth = Math.round(MaxHeight * ratio);//预算最后的宽
                //比较，哪边溢出，哪边最大
                if (showWidth > MaxWidth) {//宽溢出则以高为限制，使宽=最大宽
                    layoutParams.width = MaxWidth;
                    layoutParams.height = Math.round(MaxWidth / ratio);
                } else {//否则以宽为限制，是高最大
                    layoutParams.width = showWidth;
                    layoutParams.height = MaxHeight;
                }
            } else {
                layoutParams.height = fitHeight;
                layoutParams.width = MaxWidth;
            }
            setLayoutParams(layoutParams);
        }
    }

    /**
     * With no usable bitmap the stroke is dropped and never enters the history. Otherwise only the
     * new stroke is drawn, on top of earlier ones, with anti-aliasing and bitmap filtering forced.
     */
    private void commitStroke(BrushStroke stroke) {
        if (brushBitmap == null || brushBitmap.isRecycled()) {
            return;
        }

        brushes.add(stroke);
        redoBrushes.clear();

        Canvas canvas = new Canvas(brushBitmap);
        PaintFlagsDrawFilter flag = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(flag);
        stroke.draw(canvas);
    }

    /**
     * Gives undo and redo a blank bitmap at the remembered size, with no sticker and no
     * out-of-memory fallback; the caller draws the sticker.
     */
    private void allocateBitmap() {
        if (bitmapWidth != -1 && bitmapHeight != -1) {
            brushBitmap = null;
            brushBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                    Bitmap.Config.ARGB_8888);
        } else {
            resetBitmap();
        }
    }

    /**
     * Moves the last stroke to the redo stack and replays all remaining strokes from scratch, so
     * the cost grows with the stroke count.
     */
    public void undo() {
        if (brushes.size() == 0)
            return;

        allocateBitmap();
        BrushStroke stroke = brushes.remove(brushes.size() - 1);
        redoBrushes.add(stroke);

        Canvas canvas = new Canvas(brushBitmap);
        if (oldBrushSticker != null) {
            oldBrushSticker.draw(canvas);
        }

        clickListener.onProBrushUsed(false);
        for (BrushStroke brush : brushes) {
            if (brush.isPro()) {
                clickListener.onProBrushUsed(true);
            }
            brush.draw(canvas);
        }
        invalidate();
    }

    /**
     * Mirrors undo: the top redo stroke goes back onto brushes and the whole bitmap is replayed.
     */
    public void redo() {
        if (redoBrushes.size() == 0)
            return;

        allocateBitmap();
        BrushStroke stroke = redoBrushes.remove(redoBrushes.size() - 1);
        brushes.add(stroke);

        Canvas canvas = new Canvas(brushBitmap);
        if (oldBrushSticker != null) {
            oldBrushSticker.draw(canvas);
        }
        clickListener.onProBrushUsed(false);
        for (BrushStroke brush : brushes) {
            if (brush.isPro()) {
                clickListener.onProBrushUsed(true);
            }
            brush.draw(canvas);
        }
        invalidate();
    }

    /**
     * w and h are the image size used for the ratio. fitLayoutToRatio changes the same params
     * object that resetBitmap reads, so the new bitmap takes the fitted size right away. Each call
     * replaces the bitmap with only the sticker drawn, and the stroke lists are left as they are.
     */
    public void onSizeMeasured(int w, int h) {
        if (needsLayout) {
            needsLayout = false;

            fitLayoutToRatio(w, h);

        }
        resetBitmap();
        invalidate();
    }

    public BrushConfig getSelectRes() {
        return selectedRes;
    }

    public void resetProStatus() {
        this.proStatus = false;
    }

    /**
     * The bitmap is drawn unscaled at the origin. The live stroke goes on top so it shows before
     * it is committed.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (brushBitmap == null || brushBitmap.isRecycled())
            return;
        canvas.drawBitmap(brushBitmap, 0, 0, paint);

        if (currentStroke != null) {
            currentStroke.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private BrushStroke currentStroke;

    /**
     * Always returns true so the view keeps getting the rest of the gesture. getAction keeps
     * pointer-index bits, so a second finger's events reach the default case and are ignored.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A DOWN while a stroke is in progress keeps that stroke and only moves its pen.
                // Pro use is reported at touch-down only when nothing has been purchased.
                if (currentStroke == null) {
                    currentStroke = createBrush(selectedRes);
                    // pro brushes are reported only when nothing has been purchased
                    if (!SubscriptionManager.isAnyPurchased(this.getContext())) {
                        if (selectedRes instanceof DotConfig) {
                            if (((DotConfig) selectedRes).isPro()) {
                                clickListener.onProBrushUsed(true);
                            }
                        } else if ((selectedRes instanceof StrokeConfig) && ((StrokeConfig) selectedRes).isSmooth()) {
                            clickListener.onProBrushUsed(true);
                        }
                    }
                    // The scale is relative to view width: brushSize 54 on a 1080-pixel view gives
                    // 0.05.
                    currentStroke.setStrokeScale(brushSize / (float) getWidth());
                }
                currentStroke.moveTo(x, y);
                clickListener.onStrokeStart();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke != null) {

                    // Dot strokes decide spacing themselves with canAdd, and the view redraws only
                    // when a dot was accepted.
                    if (currentStroke instanceof DotStroke) {
                        if (((DotStroke) currentStroke).canAdd(x, y, brushSize)) {
                            invalidate();
                        }
                    } else {
                        currentStroke.lineTo(x, y);
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The pro flag is stamped at release, so changing it mid-stroke still counts.
                if (currentStroke != null) {
                    LogUtil.log("pro:" + proStatus);
                    currentStroke.setPro(proStatus);
                    commitStroke(currentStroke);
                }
                currentStroke = null;
                invalidate();
                clickListener.onStrokeEnd();
                break;
            default:
                break;
        }
        return true;
    }

    private StrokeListener clickListener;

    public void setClickListener(StrokeListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setBottomEmployHeight(int bottomEmployHeight) {
        this.bottomEmployHeight = bottomEmployHeight;
    }

    /**
     * Read when a stroke is created (scale and DotStroke) and on every move of a dot stroke.
     */
    public void setBrushSize(float size) {
        brushSize = size;
    }

    public void setProStatus(boolean pro) {
        this.proStatus = pro;
    }

    /**
     * null selects the eraser in createBrush.
     */
    private BrushConfig selectedRes;

    /**
     * Loads the texture or bitmap now, so it is ready before the first touch.
     */
    public void setSelectBrushRes(BrushConfig selectedRes) {
        this.selectedRes = selectedRes;
        if (selectedRes instanceof DotConfig) {
            ((DotConfig) selectedRes).loadTexture(getContext());
        } else if (selectedRes instanceof BitmapSource) {
            ((BitmapSource) selectedRes).load();
        }
    }

    public Bitmap copyBitmap(int quality) {
        if (brushBitmap == null) {
            return null;
        }
        // The painted area plus a margin of `quality` px is cut out, and its corner becomes the
        // offset the caller places the drawing at. A blank canvas is copied whole at offset 0.
        int w = brushBitmap.getWidth(), h = brushBitmap.getHeight();
        int[] pixels = new int[w * h];
        brushBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Sentinels: right stays -1 only if no non-zero pixel is found. Any non-zero int counts as
        // painted, even with zero alpha.
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (pixels[y * w + x] != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        offsetX = 0;
        offsetY = 0;
        // Example: pixels painted at x 100..199 and y 50..79, quality 10, 1080 wide: the crop is x
        // 90..210 and y 40..90, a 120x50 bitmap at offset (90,40). The +1 makes right and bottom
        // exclusive.
        if (right >= 0) {
            left = Math.max(0, left - quality);
            top = Math.max(0, top - quality);
            right = Math.min(w, right + 1 + quality);
            bottom = Math.min(h, bottom + 1 + quality);
            offsetX = left;
            offsetY = top;
            return Bitmap.createBitmap(brushBitmap, left, top, right - left, bottom - top).copy(brushBitmap.getConfig(), true);
        }

        return brushBitmap.copy(brushBitmap.getConfig(), true);
    }

    /**
     * Returns the live list, so callers' changes affect undo, redo and getShowPro.
     */
    public List<BrushStroke> getBrush() {
        return brushes;
    }


    public boolean isBrushEmpty() {
        return brushes == null || brushes.size() == 0;
    }

    public boolean isRedoEmpty() {
        return redoBrushes == null || redoBrushes.size() == 0;
    }
}
