/*
 * A SeekBar that draws the current progress number next to the thumb while the user is pressing
 * it. The constructor reads the text, thumb and position attributes and reserves padding on the
 * text side. onTouchEvent accepts only gestures that start near the thumb, handleTouch shows or
 * hides the number, and onDraw places it at the thumb's current x.
 */
package midatix.github.com.base_libs.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.R;


public class NumberSeekBar extends SeekBar {
    private Bitmap thumbImage;
    private Paint textPaint;
    private float thumbHeight;
    private int textColor = Color.WHITE;
    /**
     * In pixels, the unit Paint.setTextSize uses.
     */
    private float textSize = 15;
    private float thumbWidth;
    private float textWidth;
    private float textY;
    private String progressText;
    /**
     * A value of 1 puts the reserved padding above the track, and any other value puts it below.
     * onDraw shifts the text down by the thumb height only for 2.
     */
    private int textPosition;

    private boolean textVisible = false;
    /**
     * Margin added on every side of the thumb bounds when hit testing a new touch.
     */
    int touchSlop = AppHelper.dipToPx(10.0F);

    /**
     * True from DOWN until UP or CANCEL. While it is set, events are handled even when off the
     * thumb.
     */
    public boolean pressed;


    public NumberSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NumberSeekBar, defStyleAttr, 0);
        int n = a.getIndexCount();
        // Default thumb size in pixels, replaced by the thumb image's pixel size when that
        // attribute is present.
        thumbWidth = AppHelper.dipToPx(20.0F);
        thumbHeight = AppHelper.dipToPx(15.0F);
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.NumberSeekBar_nsb_text_color) {
                textColor = a.getColor(attr, Color.WHITE);
            } else if (attr == R.styleable.NumberSeekBar_nsb_text_size) {
                textSize = a.getDimension(attr, 15);
            } else if (attr == R.styleable.NumberSeekBar_nsb_thumb_image) {
                int imageId = a.getResourceId(attr, R.drawable.number_seekbar_thumb);
                thumbImage = BitmapFactory.decodeResource(getResources(), imageId);
                thumbWidth = thumbImage.getWidth();
                thumbHeight = thumbImage.getHeight();
            } else if (attr == R.styleable.NumberSeekBar_nsb_text_position) {
                textPosition = a.getInt(attr, 1);
            }
        }
        a.recycle();

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(AppHelper.mainTypeface);
        if (textPosition == 1) {
            // Half the thumb width goes on each side, and the thumb height plus 5 px on the text
            // side. For example, at density 2 that is 20 px on each side and 35 px for the text.
            setPadding((int) Math.ceil(thumbWidth) / 2, (int) Math.ceil(thumbHeight) + 5, (int) Math.ceil(thumbWidth) / 2, 0);
        } else
            setPadding((int) Math.ceil(thumbWidth) / 2, 0, (int) Math.ceil(thumbWidth) / 2, (int) Math.ceil(thumbHeight) + 5);


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs on every event, so a scrolling parent cannot take over a drag on this bar.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    /**
     * The number shows from DOWN until UP or CANCEL.
     */
    private boolean handleTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressed = true;
            textVisible = true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            textVisible = false;
            pressed = false;
        }
        invalidate();
        // The event is still passed to SeekBar's own handling, which moves the progress.
        return super.onTouchEvent(event);
    }


    /**
     * Recomputes the text and its width from the current progress. textY equals thumbHeight/2 -
     * (ascent+descent)/2, the baseline that centres the glyph box on the middle of a thumb-height
     * band.
     */
    private void getTextLocation() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        progressText = String.valueOf(getProgress());
        textWidth = textPaint.measureText(progressText);
        textY = thumbHeight / 2 - fm.descent + (fm.descent - fm.ascent) / 2;
    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        getTextLocation();
        int bgPadding = 0;
        // The expression is evaluated in ints before conversion to float. For example, a width of
        // 300, progress 33 and max 100 give 9900/100 = 99. A max of 0 would divide by zero.
        float progressX = (getProgressDrawable().getBounds().width() * getProgress() / getMax());
        float daltaY = 0;
        if (textPosition == 2)
            daltaY = thumbHeight + AppHelper.dipToPx(3.0F);
        // Centres the text over the thumb. The 3 dp lift and, for position 2, the thumb height
        // plus 3 dp give a net baseline of textY + thumbHeight below.
        float translateX = progressX + bgPadding + (thumbWidth - textWidth) / 2;
        float translateY = textY + daltaY - AppHelper.dipToPx(3.0F);
        if (textVisible) canvas.drawText(progressText, translateX, translateY, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area is the thumb bounds grown by touchSlop on every side, with the bottom
        // extended further by textY.
        Rect bounds = getThumb().getBounds();
        final Rect rect = new Rect(bounds.left - touchSlop,
                bounds.top - touchSlop,
                bounds.right + touchSlop,
                (int) (bounds.bottom + touchSlop + textY));
        // Once pressed, events are handled even off the thumb, until UP or CANCEL clears the flag.
        if (pressed) {
            return handleTouch(event);
        } else if (rect.contains((int) event.getX(), (int) event.getY())) {
            return handleTouch(event);
        } else {
            // Gestures that start away from the thumb are not consumed, so tapping the track does
            // not move the progress.
            return false;
        }
    }
}
