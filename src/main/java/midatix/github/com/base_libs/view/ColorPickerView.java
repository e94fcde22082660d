/*
 * A touch-driven gradient bar that lets the user pick a color along one axis. onLayout takes the
 * padded content box, updateBounds sizes the bar rectangle and the indicator, setColors builds a
 * LinearGradient that spans that rectangle, and recreateBitmaps allocates the off-screen bitmap
 * that onDraw fills lazily while needsRedraw is set. Touches move the selection point, and
 * sampleColor reads the pixel under it back from that bitmap and reports it to the listener. The
 * steps in onLayout must run in that order, because the gradient and the bitmaps both take their
 * size from colorRect.
 */
package midatix.github.com.base_libs.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import midatix.github.com.base_libs.R;


public class ColorPickerView extends View {
    /**
     * Bar rectangle in view coordinates. The gradient bitmap is created at its size and drawn into
     * it, and sampleColor turns a selection into a bitmap pixel by subtracting its left or top.
     */
    private final Rect colorRect = new Rect();
    private final Paint borderPaint;
    private final Paint fillPaint;
    private final Paint paint;
    private LinearGradient gradient;
    /**
     * Set by setColors and setOrientation, and cleared by drawGradientBitmap, so onDraw repaints
     * the gradient only after a change.
     */
    private boolean needsRedraw = true;
    /**
     * The four bounds form the content box inside the padding, set in onLayout and used for hit
     * testing and bar placement.
     */
    private int rightBound;
    private int leftBound;
    private int topBound;
    private int bottomBound;
    private int indicatorColor;
    private OnColorPickerChangeListener listener;
    private int indicatorSize;
    private Orientation orientation;
    private boolean showIndicator;
    /**
     * Selection point in view coordinates. Integer.MAX_VALUE means nothing has been selected yet,
     * so onLayout centres it only on the first layout.
     */
    private int selectedX;
    private int selectedY;
    /**
     * Last colors passed to setColors, reapplied on every layout; null means the defaults are
     * used.
     */
    private int[] colors = null;
    private Bitmap colorBitmap;
    private Bitmap indicatorBitmap;
    private int currentColor;

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 1x1 placeholders keep both bitmaps non-null until the first layout replaces them in
        // recreateBitmaps.
        colorBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        indicatorBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        paint = new Paint();
        paint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        selectedX = selectedY = Integer.MAX_VALUE;

        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ColorPickerView, defStyle, 0);

        indicatorColor = a.getColor(R.styleable.ColorPickerView_indicatorColor, 0xFF00FF00);

        // An orientation attribute of 0, or no attribute at all, gives HORIZONTAL; any other
        // integer gives VERTICAL.
        orientation = a.getInteger(R.styleable.ColorPickerView_orientation, 0) == 0 ? Orientation.HORIZONTAL : Orientation.VERTICAL;
        showIndicator = a.getBoolean(R.styleable.ColorPickerView_showIndicator, true);

        a.recycle();
    }

    // Reads the gradient color under the current selection, clamped away from the rounded ends.
    private int sampleColor() {
        int x;
        int y;

        // Horizontal: the row is fixed at the bitmap's middle (its height equals colorRect's), and
        // only x follows the selection.
        if (orientation == Orientation.HORIZONTAL) {
            y = (colorRect.bottom - colorRect.top) / 2;

            // Example: left 50, bitmap width 300. selectedX 345 gives offset 295, which is at
            // least 288, so x becomes 288. A selection left of the bar gives 6, and one right of
            // it gives 294.
            if (selectedX < colorRect.left) {
                x = 6;
            } else if (selectedX > colorRect.right) {
                x = colorBitmap.getWidth() - 6;
            } else {
                x = (selectedX - colorRect.left);
                if (x < 6) x = 6;
                else if (x >= colorBitmap.getWidth() - 12) x = colorBitmap.getWidth() - 12;
                else x = selectedX - colorRect.left;
            }
            // Keeps x a valid pixel index even when the bitmap is narrower than the fixed offsets
            // above.
            x = Math.max(0, Math.min(x, colorBitmap.getWidth() - 1));
        } else {
            // Vertical: the column is fixed at the middle, y is 1 above the bar, height-1 below
            // it, and otherwise the offset from the top.
            x = (colorRect.right - colorRect.left) / 2;

            if (selectedY < colorRect.top) {
                y = 1;
            } else if (selectedY > colorRect.bottom) {
                y = colorBitmap.getHeight() - 1;
            } else {
                y = selectedY - colorRect.top;
            }
        }

        // Stores the result in currentColor, which the touch handler passes to onColorChanged.
        currentColor = normalizeColor(colorBitmap.getPixel(x, y));

        return currentColor;
    }


    private void updateBounds() {
        // length starts as the smaller side. A horizontal bar in a view that is no wider than it
        // is tall uses a sixth of the width instead, and a vertical bar does the same with the
        // height.
        int height = bottomBound - topBound;
        int width = rightBound - leftBound;
        int length = Math.min(width, height);

        if (orientation == Orientation.HORIZONTAL) {
            if (width <= height) length = width / 6;
        } else {
            if (width >= height) length = height / 6;
        }

        int barThickness;

        boolean vertical = orientation == Orientation.VERTICAL;


        // Example: a 420x70 horizontal content box gives length 70, barThickness 7, indicatorSize
        // 16 and a half-thickness of 10. The bar is therefore 20 px tall and spans leftBound+16 to
        // rightBound-16.
        barThickness = length / 9;
        indicatorSize = barThickness * 7 / 3;
        length = barThickness * 3 / 2;

        int top, bottom, left, right;

        // Along its length the bar is inset by indicatorSize at both ends so the indicator fits
        // there. Across it, the bar is centred on the whole view's mid-line, not on the padded
        // box.
        if (vertical) {
            top = topBound + indicatorSize;
            bottom = bottomBound - indicatorSize;
            left = getWidth() / 2 - length;
            right = getWidth() / 2 + length;
        } else {
            left = leftBound + indicatorSize;
            right = rightBound - indicatorSize;
            top = getHeight() / 2 - length;
            bottom = getHeight() / 2 + length;
        }

        colorRect.set(left + 2, top, right, bottom);
    }


    private void recreateBitmaps() {
        int rectHeight = colorRect.height();
        int rectWidth = colorRect.width();
        // Square side of the indicator bitmap: twice indicatorSize.
        int indicatorBitmapSize = indicatorSize * 2 + 0;

        // Frees the previous bitmaps before allocating new ones on each layout.
        if (colorBitmap != null && !colorBitmap.isRecycled()) {
            colorBitmap.recycle();
            colorBitmap = null;
        }

        if (indicatorBitmap != null && !indicatorBitmap.isRecycled()) {
            indicatorBitmap.recycle();
            indicatorBitmap = null;
        }


        // Bitmap.createBitmap rejects a zero width or height, so this needs updateBounds to have
        // left colorRect with a positive size.
        colorBitmap = Bitmap.createBitmap(rectWidth, rectHeight, Bitmap.Config.ARGB_8888);
        indicatorBitmap = Bitmap.createBitmap(indicatorBitmapSize, indicatorBitmapSize, Bitmap.Config.ARGB_8888);
    }


    private void drawGradientBitmap() {
        // Paints a white rounded rectangle over the whole bitmap, then the gradient inset 4 px on
        // every side, which leaves a white rim. Below Lollipop the corners are square.
        Canvas gradCanvas = new Canvas(colorBitmap);
        RectF r = new RectF(0.f, 0.f, colorBitmap.getWidth(), colorBitmap.getHeight());

        paint.setColor(0xFFFFFFFF);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            gradCanvas.drawRoundRect(r, 90f, 90f, paint);
        else
            gradCanvas.drawRect(r, paint);

        // The gradient was built from 0 to the colorRect width or height, which matches the
        // bitmap's own coordinates here.
        paint.setShader(gradient);

        r = new RectF(4f, 4f, colorBitmap.getWidth() - 4,
                colorBitmap.getHeight() - 4);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            gradCanvas.drawRoundRect(r, 90f, 90f, paint);
        else
            gradCanvas.drawRect(r, paint);

        // The paint is shared with onDraw's indicator, so the shader must be removed or the
        // indicator would be filled with the gradient.
        paint.setShader(null);

        needsRedraw = false;
    }


    /**
     * Horizontal: touches within indicatorSize of either end are rejected. Vertical: the same
     * applies to y, and x must also lie within the padded bounds of the view.
     */
    private boolean isTouchInside(int x, int y) {
        if (orientation == Orientation.HORIZONTAL) {
            if (x <= leftBound + indicatorSize || x >= rightBound - indicatorSize)
                return false;
        } else {
            if (y <= topBound + indicatorSize || y >= bottomBound - indicatorSize)
                return false;

            if (x < leftBound || x > rightBound) return false;
        }

        return true;
    }


    /**
     * Rebuilds the color from its own alpha, red, green and blue channels, so the result equals
     * the input.
     */
    private int normalizeColor(int color) {
        return Color.argb(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
    }


    /**
     * The seven colors become gradient stops in this order, spaced evenly because setColors passes
     * null positions.
     */
    public int[] getDefaultColors() {
        return new int[]{Color.rgb(255, 188, 239), Color.rgb(255, 185, 178),
                Color.rgb(255, 253, 167), Color.rgb(176, 255, 182), Color.rgb(163, 229, 255), Color.rgb(172, 164, 255),
                Color.rgb(255, 0, 0)};
    }

    /**
     * Samples afresh on each call, which also updates currentColor.
     */
    public int getColor() {
        return sampleColor();
    }


    public int getIndicatorColor() {
        return indicatorColor;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (needsRedraw) {
            drawGradientBitmap();
        }

        // A null source rectangle draws the whole bitmap, scaled into colorRect.
        canvas.drawBitmap(colorBitmap, null, colorRect, paint);

        // The indicator is a rectangle indicatorSize wide and twice indicatorSize tall, centred on
        // the selection, with a corner radius of indicatorSize/4.
        paint.setColor(indicatorColor);

        if (showIndicator) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                canvas.drawRoundRect(selectedX - indicatorSize / 2, selectedY - indicatorSize, selectedX + indicatorSize / 2, selectedY + indicatorSize, indicatorSize / 4, indicatorSize / 4, paint);
            else
                canvas.drawRect(selectedX - indicatorSize / 2, selectedY - indicatorSize, selectedX + indicatorSize / 2, selectedY + indicatorSize, paint);
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The content box comes from the measured size minus the padding.
        topBound = getPaddingTop();
        leftBound = getPaddingLeft();
        bottomBound = getMeasuredHeight() - getPaddingBottom();
        rightBound = getMeasuredWidth() - getPaddingRight();

        // Resets only while nothing has been selected yet.
        if (selectedY == Integer.MAX_VALUE) {
            selectedX = getWidth() / 2;
            selectedY = getHeight() / 2;
        }

        updateBounds();

        // Rebuilds the gradient for the new colorRect size and sets needsRedraw, so the next
        // onDraw paints the freshly allocated bitmap.
        if (colors == null) setColors(getDefaultColors());
        else setColors(colors);

        recreateBitmaps();

        if (showIndicator) {
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0, h = 0;
        int wsrc = MeasureSpec.getMode(widthMeasureSpec);
        int wval = MeasureSpec.getSize(widthMeasureSpec);
        int hsrc = MeasureSpec.getMode(heightMeasureSpec);
        int hval = MeasureSpec.getSize(heightMeasureSpec);

        // Only EXACTLY uses the given size. AT_MOST and UNSPECIFIED fall back to the suggested
        // minimum plus padding.
        if (wsrc == MeasureSpec.EXACTLY) w = wval;
        else w = getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();

        if (hsrc == MeasureSpec.EXACTLY) h = hval;
        else h = getSuggestedMinimumHeight() + getPaddingTop() + getPaddingBottom();

        // Enforces a floor: a horizontal bar is at least 420x70 and a vertical one at least
        // 70x420. For example, wrap_content with no minimum and no padding gives exactly 420x70.
        w = Math.max(w, orientation == Orientation.HORIZONTAL ? 420 : 70);
        h = Math.max(h, orientation == Orientation.HORIZONTAL ? 70 : 420);

        setMeasuredDimension(w, h);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Inside the bar, the selection snaps to the mid-line across the bar and follows the
        // finger along it.
        if (isTouchInside(x, y)) {
            if (orientation == Orientation.HORIZONTAL) {
                selectedX = x;
                selectedY = getHeight() / 2;
            } else {
                selectedX = getWidth() / 2;
                selectedY = y;
            }

            // DOWN reports start and then the color, UP reports stop and then the color, and every
            // other action reports only the color. Sampling happens only when a listener is set.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                if (listener != null) {
                    listener.onColorPickStart(this);
                    sampleColor();
                    listener.onColorChanged(this, currentColor);
                }
            }
            else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                if (listener != null) {
                    listener.onColorPickStop(this);
                    sampleColor();
                    listener.onColorChanged(this, currentColor);
                }
            }
            else {
                if(listener != null) {
                    sampleColor();
                    listener.onColorChanged(this, currentColor);
                }
            }

            // Redraws the indicator. Returning true keeps the rest of the gesture coming to this
            // view.
            invalidate();

            return true;
        } else {
            // Outside the bar the selection is left unchanged, stop is reported with the color at
            // the old point, and returning false from a DOWN means the rest of that gesture is not
            // delivered here.
            if (null != listener) {
                listener.onColorPickStop(this);
                sampleColor();
                listener.onColorChanged(this, currentColor);
            }

            return false;
        }

    }


    /**
     * The gradient runs along the bar's axis over colorRect's length, which is zero before the
     * first layout until onLayout calls this again. LinearGradient needs at least two colors.
     */
    public void setColors(int... colors) {
        gradient = null;
        this.colors = colors;

        if (orientation == Orientation.HORIZONTAL) {
            gradient = new LinearGradient(0, 0, colorRect.width(), 0, colors, null, Shader.TileMode.CLAMP);
        } else {
            gradient = new LinearGradient(0, 0, 0, colorRect.height(), colors, null, Shader.TileMode.CLAMP);
        }

        needsRedraw = true;
        invalidate();
    }


    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }


    public void setOnColorPickerChangeListener(OnColorPickerChangeListener listener) {
        this.listener = listener;
    }


    /**
     * requestLayout makes onLayout recompute the bar geometry, the gradient direction and the
     * bitmaps. The selection is not recentred, because it is no longer the sentinel.
     */
    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
        needsRedraw = true;
        requestLayout();
    }

    public enum Orientation {
        HORIZONTAL, VERTICAL
    }


    /**
     * onColorPickStart fires on a DOWN inside the bar, and onColorPickStop fires on an UP inside
     * or on any event outside. Each is followed by onColorChanged.
     */
    public interface OnColorPickerChangeListener {
        void onColorPickStart(ColorPickerView pv);


        void onColorPickStop(ColorPickerView pv);


        void onColorChanged(ColorPickerView pv, int color);
    }
}
