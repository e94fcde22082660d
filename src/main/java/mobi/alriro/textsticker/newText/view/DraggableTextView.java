package mobi.alriro.textsticker.newText.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.screen.DensityUtils;

import com.common.log.LogUtil;

import mobi.alriro.textsticker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for Draggable TextView
 * Almost all properties relevant to the textview, can be adjusted using this class
 * Functionalities include:
 * 1. Add multiline text
 * 2. Add shadow to the text with options to change shadow size, color and opacity
 * 3. Customize the border/ outline of the text with various properties like size,color and opacity
 * 4. Add a background to the text (with either color or a bitmap)
 * 5. Add opacity to the text itself
 * 6. Add gradient to the color of the text
 */
public class DraggableTextView extends AppCompatTextView {

    public double doubleTapInterval=200;
    public static int MODE_NORMAL = 1;
    public static int MODE_OUTLINE =2;
    public boolean isBrush=false;

    private TextViewCallback callback;
    public int mode;
    public float parentScale = 1.0f;
    public boolean addSnap;
    public int position;
    public int strokeColor;
    public int textColor;
    public int shadowColor;
    public int shadowAlpha;
    public int bgColor;
    public boolean useSolidBg;
    public Bitmap bgBitmap;
    public Paint bgPaint;
    public TextPaint outlinePaint;
    public Paint bgBitmapPaint;
    public float spacingMult;
    public int gravity;
    public float letterSpacing;
    public List<Object> brushList;
    public float shadowDx;
    public float shadowDy;
    public float shadowRadius;
    private TextPaint textColorPaint;
    public LinearGradient linearGradient;
    public int unusedColorA;
    public int unusedColorB;
    public int unusedColorC;
    public int unusedColorD;
    public int unusedColorE;
    public int unusedColorF;
    public boolean isSpan;
    public String[] textColorArray;
    public boolean useGradient;
    public boolean hasStroke;
    public int bgAlpha;
    public int textAlpha;
    public float strokeWidth;
    public String[] colorRes;
    public int caseIndex;
    public boolean needsResize;

    public int paddingHorizontal;
    public int paddingVertical;

    public boolean alreadyDrag;
    public String normalText;
    public RectF lastRect;
    public boolean needsPlacement;
    public int screenWidth, screenHeight;
    public int measuredWidth;
    public int measuredHeight;
    public int lineCount;
    public long firstTapTime;
    public long secondTapTime;

    public float deltaX, deltaY;
    public long tapCount;
    public float[] downPoint;
    public float startTranslationX;
    public float startTranslationY;
    public long lastEventTime;

    public DraggableTextView(Context context, int position, int finalScreenWidth) {
        super(context);
        paddingHorizontal = 0;
        paddingVertical = 0;
        alreadyDrag = false;
        mode = MODE_NORMAL;
        parentScale = 1.0f;
        strokeColor = -1;
        textColor = R.color.white;
        shadowColor = Color.argb(250, 0, 0, 0);
        shadowAlpha = 250;
        bgColor = -1;
        useSolidBg = true;
        spacingMult = 1;
        gravity = Gravity.LEFT;
        letterSpacing = 0;
        shadowDx = 0;
        shadowDy = 0;
        shadowRadius = 0;
        useGradient = false;
        unusedColorA = -1;
        unusedColorB = -1;
        unusedColorC = -1;
        unusedColorD = -1;
        unusedColorE = -1;
        unusedColorF = -1;
        bgAlpha = 255;
        textAlpha = 255;
        strokeWidth = 125;
        caseIndex = 1;

        needsPlacement = true;
        lineCount = 1;
        this.position = position;
        // addSnap must be set before initView, since it picks padding, gravity and scale. The
        // other constructor leaves it false, so those views take the non-snap branch.
        addSnap = true;

        this.screenWidth = finalScreenWidth;
        initView(context);
    }

    public DraggableTextView(Context context, int position, int finalScreenWidth, int finalScreenHeight) {
        super(context);
        paddingHorizontal = 0;
        paddingVertical = 0;
        alreadyDrag = false;
        mode = MODE_NORMAL;
        parentScale = 1.0f;
        strokeColor = -1;
        textColor = R.color.white;
        shadowColor = Color.argb(250, 0, 0, 0);
        shadowAlpha = 250;
        bgColor = -1;
        useSolidBg = true;
        spacingMult = 1;
        gravity = Gravity.LEFT;
        letterSpacing = 0;
        shadowDx = 0;
        shadowDy = 0;
        shadowRadius = 0;
        useGradient = false;
        unusedColorA = -1;
        unusedColorB = -1;
        unusedColorC = -1;
        unusedColorD = -1;
        unusedColorE = -1;
        unusedColorF = -1;
        bgAlpha = 255;
        textAlpha = 255;
        strokeWidth = 125;
        caseIndex = 1;

        needsPlacement = true;
        lineCount = 1;
        screenWidth = finalScreenWidth;
        screenHeight = finalScreenHeight;
        this.position = position;
        initView(context);
    }

    /**
     * setups the initial setting for this view
     * @param context context used
     */
    private void initView(Context context) {
        // The view stays invisible until placeOnScreen first runs.
        setVisibility(INVISIBLE);
        setMinHeight((int) (24 * AppHelper.density));
        setMinWidth((int) (40 * AppHelper.density));
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        if (addSnap) {
            paddingHorizontal = (int) (12 * AppHelper.density);
            paddingVertical = (int) (1 * AppHelper.density);
            setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            gravity = Gravity.CENTER;
        } else {
            paddingHorizontal = (int) (12 * AppHelper.density);
            paddingVertical = (int) (0 * AppHelper.density);
            setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            gravity = Gravity.LEFT | Gravity.CENTER;
            // setTextSize takes sp, so the density factor is applied on top of sp scaling.
            // Combined with the half scale below, density 3 gives 60sp shown at 0.5.
            setTextSize(20 * AppHelper.density);
            setScaleX(0.5f);
            setScaleY(0.5f);
        }
    }

    /**
     * draws the background for the textView
     * @param canvas canvas to draw on
     */
    private void drawBackground(Canvas canvas) {
        try {

            if (bgPaint == null) {
                bgPaint = new Paint();
                bgBitmapPaint = new Paint();
                bgPaint.setAntiAlias(true);
                bgBitmapPaint.setAntiAlias(true);
            }
            if (useSolidBg) {
                //使用颜色渲染画笔;
                bgPaint.setShader(null);
                // bgColor and strokeColor hold color resource ids, and -1 means none. In the -1
                // case, setColor(0) comes after setAlpha and leaves the background fully
                // transparent.
                if (bgColor != -1) bgPaint.setColor(getContext().getResources().getColor(bgColor));
                bgPaint.setAlpha(bgAlpha);
                if (bgColor == -1) bgPaint.setColor(0x00000000);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Snap views get square corners and others get 4dp corners. The bitmap
                    // background below always uses an 18 px radius and tiles the bitmap in both
                    // directions.
                    int r = addSnap ? 0 : (int) (4 * AppHelper.density);
                    canvas.drawRoundRect(0, 0, getWidth(), getHeight(),
                            r, r, bgPaint);
                } else {
                    canvas.drawRect(0, 0, getWidth(), getHeight(), bgPaint);
                }
            } else {
                //使用bitmap渲染画笔
                BitmapShader bitmapShader = new BitmapShader(bgBitmap, Shader.TileMode.REPEAT,
                        Shader.TileMode.REPEAT);
                bgBitmapPaint.setShader(bitmapShader);
                bgBitmapPaint.setAlpha(bgAlpha);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    canvas.drawRoundRect(0, 0, getWidth(), getHeight(),
                            18, 18, bgBitmapPaint);
                } else {
                    canvas.drawRect(0, 0, getWidth(), getHeight(), bgBitmapPaint);
                }
            }
        } catch (Exception e) {
            // A failure here, for example a null bgBitmap, only skips the background; the text is
            // still drawn.
            AppHelper.getInstance().log("[TEXT BG] set filad ：" + e.getMessage());
        }
    }

    /**
     * draws the text for different lines
     * @param canvas canvas to draw on
     * @param layout text layout for this view
     * @param text string used to create different lines
     */
    private void drawLines(Canvas canvas, Layout layout, String text) {
        for (int i = 0; i < layout.getLineCount(); i++) {
            String line = text.substring(layout.getLineStart(i), layout.getLineEnd(i));
            float left = layout.getLineLeft(i);
            int baseLine = layout.getLineBaseline(i);
            canvas.drawText(line, left + getTotalPaddingLeft(), baseLine + getTotalPaddingTop(), getPaint());
        }
    }

    /**
     * draws the text for each character with different color
     * @param canvas canvas to draw on
     * @param layout layout for the view
     * @param text string used to create different lines
     */
    private void drawCharsWithColors(Canvas canvas, Layout layout, String text) {
        for (int i = 0; i < layout.getLineCount(); i++) {
            String line = text.substring(layout.getLineStart(i), layout.getLineEnd(i));
            char[] cs = line.toCharArray();
            float left = layout.getLineLeft(i);
            int baseLine = layout.getLineBaseline(i);
            float start = left + getTotalPaddingLeft();
            for (int j = 0; j < cs.length; j++) {
                if (j > 0) {
                    // Each glyph is advanced by measuring the previous character on its own. Pair
                    // kerning and letterSpacing are not applied on this path.
                    start += getPaint().measureText(String.valueOf(cs[j - 1]));
                }
                String target = String.valueOf(cs[j]);
                // Colors cycle per character and restart at index 0 on every line. A null or empty
                // array, or an unparsable color string, throws here, and onDraw then falls back to
                // super.onDraw.
                getPaint().setColor(Color.parseColor(textColorArray[j % textColorArray.length]));
                canvas.drawText(target, start, baseLine + getTotalPaddingTop(), getPaint());
            }
        }
    }

    /**
     * applies the character outline to the textView
     */
    private void applyOutline() {
        try {
            if (outlinePaint == null) {
                outlinePaint = getPaint();
                outlinePaint.setAntiAlias(true);
            }
            // A shadow is applied only when shadowRadius exceeds 3. The values are scaled down:
            // radius 30 becomes a 3 px blur, and dx 13 becomes a 2 px offset.
            if (shadowRadius > 3) {
                //setShadowLayer (float radius , float dx , float dy , int color)
                // radius:阴影的模糊范围
                //dx：阴影相对于x轴的位置
                //dy：阴影相对于y轴的位置
                //color：阴影的颜色
                outlinePaint.setShadowLayer(shadowRadius / 10F, shadowDx / 6.5f, shadowDy / 6.5f, shadowColor);
            } else {
                outlinePaint.setShadowLayer(0, 0, 0, 0);
            }
            outlinePaint.setShader(null);
            if (isSpan) {
                // Span text keeps this FILL_AND_STROKE style while its glyphs are drawn, because
                // applyTextFill is not called on the span path. Each glyph is thickened by half
                // this width. For example, density 3 and strokeWidth 125 give a 7.5 px stroke
                // here, while the outline branch below gives 15 px.
                outlinePaint.setStrokeWidth((AppHelper.density * strokeWidth) / 50F);
                outlinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            } else if (hasStroke && strokeColor != -1) {
                try {
                    outlinePaint.setColor(0);
                    outlinePaint.setStrokeWidth((AppHelper.density * strokeWidth) / 25F);
                    outlinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                } catch (Exception e) {
                }
            }
            // This overrides the setColor(0) above, so the final paint color is the stroke color
            // resource, or transparent when strokeColor is -1. The alpha is then replaced by
            // textAlpha.
            outlinePaint.setColor(strokeColor != -1 ? getContext().getResources().getColor(strokeColor) : 0);
            outlinePaint.setAlpha(textAlpha);
        } catch (Exception e) {
            AppHelper.getInstance().log("[TEXT OUTLINE] set filad ：" + e.getMessage());
        }
    }

    /**
     * applies the text color with linearGradient
     */
    private void applyTextFill() {
        try {
            if (textColorPaint == null) {
                textColorPaint = getPaint();
                textColorPaint.setAntiAlias(true);
            }
            // When an outline is drawn, only the outline pass carries the shadow. This keeps the
            // fill pass from casting a second shadow over the outline.
            if (!hasStroke || strokeColor == -1) {
                if (shadowRadius > 3) {
                    textColorPaint.setShadowLayer(shadowRadius / 10F, shadowDx / 6.5f, shadowDy / 6.5f, shadowColor);
                } else {
                    textColorPaint.setShadowLayer(0, 0, 0, 0);
                }
            } else {
                textColorPaint.setShadowLayer(0, 0, 0, 0);
            }
            if (useGradient) {
                setTextColor(getContext().getResources().getColor(R.color.tran_color));
                // With a shader set, the paint color only contributes its alpha. The textColor set
                // below therefore has no visible effect on the gradient, but textAlpha still fades
                // it.
                textColorPaint.setShader(this.linearGradient);
                textColorPaint.setStyle(Paint.Style.FILL);

            } else {
                textColorPaint.setColor(0);
                textColorPaint.setStyle(Paint.Style.FILL);
                textColorPaint.setShader(null);
            }
            textColorPaint.setColor(getContext().getResources().getColor(textColor));
            textColorPaint.setAlpha(textAlpha);
        } catch (Exception e) {
            AppHelper.getInstance().log("[TEXT TEXTCOLOR] set filad ：" + e.getMessage());
        }
    }

    /**
     * works on the size changes of the textvIew
     */
    private void applySizeChange() {
        try {
            if (this.needsResize) {
                this.needsResize = false;
                RectF now = getRect();
                if (now != null && this.lastRect != null) {
                    // Shifts translation by the old center minus the new center, so a resize keeps
                    // the view centered where it was. For example, if the center moved 50 px
                    // right, translationX drops by 50. getRect includes the current transform, but
                    // only the difference is used.
                    float translationX = getTranslationX() + (this.lastRect.centerX() - now.centerX());
                    float translationY = getTranslationY() + (this.lastRect.centerY() - now.centerY());
                    setTranslationX(translationX);
                    setTranslationY(translationY);
                }
            }
            // Placement waits until AddTextView reports a non-zero size and then runs only once,
            // because placeOnScreen clears needsPlacement.
            if (AddTextView.bitmapWidth != 0 && AddTextView.bitmapHeight != 0 && this.needsPlacement) {
                placeOnScreen(AddTextView.bitmapWidth, AddTextView.bitmapHeight);
            }
        } catch (Exception e) {
            AppHelper.getInstance().log("TEXT SIZE CHANGE " + e);
        }
    }

    /**
     * refreshes the view to reapply all the changes
     */
    public void refresh() {
        invalidate();
    }

    /**
     * places the view on the screen with correct positioning
     * @param screenWidth width of the screen
     * @param screenHeight height of the screen
     */
    public void placeOnScreen(int screenWidth, int screenHeight) {

        // The view is made visible before the width check, so it appears even when placement is
        // skipped.
        if (getVisibility() == View.INVISIBLE) {
            setVisibility(View.VISIBLE);
        }

        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        // Reserves 320dp for the keyboard and centers the view in the screen area above it. For
        // example, at density 3 on a 2340 px tall screen, availableHeight is 1380. With a
        // container height of 1200, the view then shifts up by a further 90.
        float keyboardHeight = 320 * AppHelper.density;
        if (!needsPlacement || this.getWidth() == 0) return;
        final RectF now = getRect();
        needsPlacement = false;
        int availableWidth = DensityUtils.getScreenWidth(getContext());
        float availableHeight = DensityUtils.getScreenHeight(getContext()) - keyboardHeight;
        setTranslationX(getTranslationX() + (availableWidth / 2 - now.centerX()));
        setTranslationY(getTranslationY() + (availableHeight / 2 - now.centerY()));
        if (availableHeight > screenHeight) {
            setTranslationY(getTranslationY() - (availableHeight - screenHeight) / 2);
        }
        if (availableWidth > screenWidth) {
            setTranslationX(getTranslationX() - (availableWidth - screenWidth) / 2);
        }
        // Recorded so the next size change can keep this center.
        lastRect = getRect();
    }

    /**
     * Renders the textView into a bitmap and returns it
     * @return Bitmap object
     */
    public Bitmap captureBitmap() {
        // This needs a laid-out view, because createBitmap throws for a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * gets if the textview is an add snap view
     * @return boolean addSnap
     */
    public boolean isAddSnap() {
        return addSnap;
    }

    /**
     * getter for normalText
     * @return String for normalText
     */
    public String getNormalText() {
        // Falls back to the displayed text only while normalText is empty, and then caches it.
        if (TextUtils.isEmpty(normalText)) {
            normalText = getText().toString();
        }
        return normalText;
    }

    /**
     * getter for the position of this textView
     * @return position for this item
     */
    public int getPosition() {
        return position;
    }

    /**
     * returns a rectF object for the measured dimensions of this view
     * @return rectf object
     */
    public RectF getRect() {
        RectF r = new RectF(0, 0, this.getWidth(), this.getHeight());
        Matrix matrix = this.getMatrix();
        matrix.mapRect(r);
        return r;
    }

    /**
     * Event callback on drawing on the canvas (called everytime the view is called for redraw)
     * @param canvas canvas to draw on
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Layout textLayout = getLayout();
        String text = getText().toString();
        // Clears no flags and sets 3, which is ANTI_ALIAS_FLAG | FILTER_BITMAP_FLAG, for every
        // draw on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(00, 3));
        getPaint().setAntiAlias(true);//抗锯齿
        drawBackground(canvas);
        // outlinePaint, textColorPaint and getPaint() are the same TextPaint object, so order
        // matters here. applyOutline sets up the shared paint and the first drawLines draws the
        // outline pass. applyTextFill then reconfigures that same paint, and the second drawLines
        // draws the fill on top. Reordering these calls would draw the outline over the fill.
        applyOutline();

        if (!isSpan) {
            LogUtil.log("strokeWidthColor  onDraw = " + strokeColor);
            if (hasStroke && strokeColor != -1) {
                drawLines(canvas, textLayout, text);
            }
            applyTextFill();
            drawLines(canvas, textLayout, text);
        } else {

            try {
                getPaint().setShader(null);//不使用颜色渲染
                drawCharsWithColors(canvas, textLayout, text);
            } catch (Exception e) {
                super.onDraw(canvas);
            }
        }
        if (callback != null) {
            callback.onRefresh();
        }
    }

    /**
     * sets the measured height from the baseline of the last line of the text
     * @param widthMeasureSpec width of the textview
     * @param heightMeasureSpec hight of the textView
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measuredWidth = widthMeasureSpec;
        measuredHeight = heightMeasureSpec;
        int lastLineBottomDist = 0;
        for (int i = 0; i < this.getLayout().getLineCount(); i++) {
            lastLineBottomDist = this.getLayout().getLineBaseline(i) + this.getTotalPaddingTop();
        }
        // Extra space below the last baseline is half the average baseline per line plus 5dp. For
        // example, with 2 lines, last baseline plus padding 120, and density 3: 120/2/2 = 30, plus
        // 15, gives a height of 165. The compound assignment truncates to int.
        lastLineBottomDist +=
                (lastLineBottomDist / this.getLayout().getLineCount() / 2 + 5 * AppHelper.density);

        setMeasuredDimension(widthMeasureSpec, lastLineBottomDist);
        // Gravity is reapplied on every measure, so alignment changes only need to update the
        // field and trigger a layout.
        setGravity(gravity);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applySizeChange();
    }


    /**
     * Event callback class
     */
    interface TextViewCallback {
        void onDrag(DraggableTextView view);
        void onPress(DraggableTextView view);
        void onDoubleTap(DraggableTextView view);
        void onRefresh();
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false in brush mode or with several pointers lets the event reach other views.
        // A callback must be set before touch events arrive.
        if(isBrush||event.getPointerCount()!=1)
            return false;

        if(event.getAction()==MotionEvent.ACTION_DOWN){
            callback.onPress(this);

            tapCount++;
            if(1 == tapCount){
                firstTapTime = System.currentTimeMillis();
            } else if(2 == tapCount){
                secondTapTime = System.currentTimeMillis();
                // A second down within doubleTapInterval ms fires onDoubleTap and returns early,
                // so no drag starts. A slower second tap becomes the new first tap.
                if(secondTapTime - firstTapTime < doubleTapInterval){//两次点击间隔小于doubleTapInterval 也就是连续点击
                    //双击事件
                    tapCount=0;
                    firstTapTime=0;
                    callback.onDoubleTap(this);
                    return true;
                }else{
                    firstTapTime = secondTapTime;
                    tapCount = 1;
                    secondTapTime = 0;
                }
            }

            lastEventTime=System.currentTimeMillis();
            downPoint=new float[]{event.getRawX(),event.getRawY()};
            startTranslationX=getTranslationX();
            startTranslationY=getTranslationY();
        }

        if(event.getAction()==MotionEvent.ACTION_MOVE){
            long now = System.currentTimeMillis();
            // A pause of 200 ms or more between events ends the drag. lastEventTime is not updated
            // on that path, so every later move is refused until the next down.
            if(now-lastEventTime>=200)return false;
            lastEventTime=now;

            float[] point=new float[]{event.getRawX(),event.getRawY()};
            deltaX=point[0]-downPoint[0];
            deltaY=point[1]-downPoint[1];

            // Dividing by parentScale turns screen pixels into the parent's unscaled units. For
            // example, a 100 px finger move at scale 2 gives 50. Snap views move only vertically.
            if(!isAddSnap())setTranslationX(startTranslationX+deltaX/parentScale);
            setTranslationY(startTranslationY+deltaY/parentScale);
            callback.onDrag(this);

        }

        if(event.getAction()==MotionEvent.ACTION_UP){
            //touchEnd
            deltaX=0;
            deltaY=0;
            // Stores the dropped position so that later resizes re-center around it.
            lastRect = getRect();
        }

        return true;
    }

    /**
     * setter to change snap property of the textView
     * @param addSnapText boolean value of the addSnapText property
     */
    public void setAddSnapText(boolean addSnapText) {
        this.addSnap = addSnapText;
    }

    /**
     * set Boolean value to handle if drag is allready implemented
     * @param alreadyDrag boolean
     */
    public void setAlreadyDrag(boolean alreadyDrag) {
        this.alreadyDrag = alreadyDrag;
        // Snapshots the line count that setTextTypeFace later checks.
        this.lineCount = getLineCount();
    }

    public void setBgAlpha(int i) {
        this.bgAlpha = i;
        refresh();
    }

    /**
     * setter for background bitmap
     * @param background bitmap object
     */
    public void setBgBitmap(Bitmap background) {
        this.bgBitmap = background;
        refresh();
    }

    public void setBgColor(int i) {
        this.bgColor = i;
        refresh();
    }

    /**
     * setter for background use
     * @param bl boolean value decide on which mehthod to used for drawing background of the item
     */
    public void setBgColor(boolean bl) {
        this.useSolidBg = bl;
    }

    /**
     * setter for the brush
     * @param brush boolean
     */
    public void setBrush(boolean brush) {
        isBrush = brush;
        if(isBrush){
            brushList = new ArrayList<>();
        }
    }

    /**
     * setter for textviewcallback
     * @param callback callback object
     */
    public void setCallBack(TextViewCallback callback) {
        this.callback = callback;
    }

    /**
     * setter for case index
     * @param caseIndex int index
     */
    public void setCaseIndex(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    /**
     * setter for the color res
     * @param colorRes array containing the color res
     */
    public void setColorRes(String [] colorRes) {
        this.colorRes = colorRes;
    }

    /**
     * setter for gradient to be used
     * @param bl boolean value for gradient
     */
    public void setGradient(boolean bl) {
        this.useGradient = bl;
    }

    /**
     * setter for the border of the textview
     * @param bl boolean value for the border
     */
    public void setHasStroke(boolean bl) {
        this.hasStroke = bl;
        refresh();
    }

    /**
     * setter for the texts' color function
     * @param bl boolean value for the function
     */
    public void setIsSpan(boolean bl) {
        this.isSpan = bl;
    }

    /**
     * Align the textview accordingly
     * @param i int value for the direction
     */
    public void setMyAlignment(int i) {
        switch (i) {
            case 1:
                this.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                break;
            case 2:
                this.gravity = Gravity.CENTER;
                break;
            case 3:
                this.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                break;
        }
        // Resetting the width to its current pixel value requests a layout, which lets onMeasure
        // apply the new gravity. Values other than 1, 2 and 3 leave gravity unchanged.
        setWidth(this.getWidth());
    }

    /**
     * set the letterSpacing of the textview
     * @param f float value for spacing
     */
    public void setMyLetterSpacing(float f) {
        this.letterSpacing = f;
    }

    /**
     * setter for the textview's color
     * @param i int value for the color
     */
    public void setMyTextColor(int i) {
        this.textColor = i;
        AppHelper.getInstance().log("Set Text Color = "+i);
        AppHelper.getInstance().log("Set Text Alpha = "+textAlpha);
        refresh();
    }

    /**
     * sets the normal text
     * @param charSequence charsequence object to set as the text
     */
    public void setNormalText(CharSequence charSequence) {
        this.normalText = charSequence.toString();
        setText(charSequence);
    }

    /**
     * Setter for parent view's scale
     * @param f float value for scale
     */
    public void setParentScale(float f) {
        this.parentScale = f;
    }

    /**
     * set shadow color of the textview
     * @param r int value from 0-255 for the color
     */
    public void setShadowColor(int r) {
        LogUtil.log("shadowColor  = "+r);
        // Shadow alpha is capped at 250 and the shadow is always black. For example, 255 gives
        // argb(250, 0, 0, 0).
        if(r>250){r=250;}
        this.shadowAlpha = r;
        this.shadowColor = Color.argb(r, 0, 0, 0);
        refresh();
    }

    /** marks the view to keep its center after the next size change
     * @param key int value that is only logged
     */
    public void setSizeChange(int key) {
        LogUtil.log("key  = "+key);
        this.needsResize = true;
        refresh();
    }

    /**
     * set the spacing between lines in the text
     * @param f float value for the spacing
     */
    public void setSpcaingMult(float f) {
        this.spacingMult = f;
    }

    /**
     * sets the width of the border
     * @param f float value for the border's width
     */
    public void setStrokeWidth(float f) {
        this.strokeWidth = f;
        refresh();
    }

    /**
     * sets the color of the border
     * @param i int value for the color
     */
    public void setStrokeWidthColor(int i) {
        LogUtil.log("strokeWidthColor = "+i);
        this.strokeColor = i;
        // -1 both clears the stroke color and turns the stroke off; any other value turns it on.
        if (i != -1) {
            this.hasStroke = true;
        } else {
            this.hasStroke = false;
        }
        refresh();
    }

    /**
     * sets the alpha of the text
     * @param r int value for the alpha
     */
    public void setTextAlpha(int r) {
        LogUtil.log("textAlpha   = "+r);
        this.textAlpha = r;
        refresh();
    }
    
    /**
     * select the textcolor for range
     * @param strArr List containing the textColors
     */
    public void setTextSikpColos(String [] strArr) {
        this.textColorArray = strArr;
    }

    /**
     * setter for the typeface
     * @param typeface typeface object for the font
     */
    public void setTextTypeFace(Typeface typeface) {
        setTypeface(typeface);
        // Once the view has been dragged and snapshotted as multi-line, a font change keeps the
        // current width.
        if (this.alreadyDrag) {
            if (this.lineCount != 1) {
                return;
            }
        }

        try {
            Paint testPaint = new Paint();
            testPaint.setTypeface(getTypeface());
            testPaint.setTextSize(getTextSize());

            // Width is the text width plus 40dp. For example, 600 px of text at density 3 gives
            // 720. A negative or NaN result becomes 0, and the width is capped at twice the screen
            // width.
            float ft = testPaint.measureText(getNormalText())+40*AppHelper.density;
            if(!(ft>0))ft=0;

            if (ft > DensityUtils.getScreenWidth(getContext()) * 2) {
                ft = DensityUtils.getScreenWidth(getContext()) * 2;
            }

            // This requires FrameLayout.LayoutParams. Any exception here skips the resize
            // silently.
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            frameLayoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            frameLayoutParams.width = (int)ft;
            setLayoutParams(frameLayoutParams);
            // Marks the resize so applySizeChange keeps the view centered on the new width.
            setSizeChange(4);
        } catch (Exception e) {
        }

    }

    /**
     * setter for the linear gradient
     * @param linearGradient linear gradient object
     */
    public void setmLinearGradient(LinearGradient linearGradient) {
        this.linearGradient = linearGradient;
        refresh();
    }

    /**
     * setter for the textmode
     * @param i int value for mode
     */
    public void setmMode(int i) {
        this.mode = i;
    }

    /**
     * setter for the shadow dy
     * @param f dy value
     */
    public void setmShadowDy(float f) {
        // Both offsets get the same value, so the shadow always falls along the diagonal.
        this.shadowDy = f;
        this.shadowDx = f;
        refresh();
    }

    /**
     * setter for the Shadow radius
     * @param f float radius value
     */
    public void setmShadowRadius(float f) {
        this.shadowRadius = f;
        refresh();
    }


}
