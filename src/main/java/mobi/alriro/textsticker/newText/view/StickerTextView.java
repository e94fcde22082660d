/*
 * Renders sticker text with its own drawing code: a solid-color or tiled-bitmap background, then
 * an optional outline pass and a fill pass, or per-character colors when span mode is on. Style
 * setters store values in public fields and call refresh(), which only invalidates, so onDraw
 * re-applies every style to the view's paint on each frame. The outline and fill passes share one
 * TextPaint from getPaint(), so applyStroke must run before the outline pass and applyFill before
 * the fill pass. Single-finger touches drag the view by translation and report double taps to a
 * TouchCallback. Size changes keep the on-screen center at lastRect, and the first measured layout
 * centers the view in the screen area.
 */
package mobi.alriro.textsticker.newText.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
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
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.screen.DensityUtils;

import com.common.log.LogUtil;

import mobi.alriro.textsticker.R;

import java.util.ArrayList;

public class StickerTextView extends AppCompatTextView {
    public static int modeFill = 1;
    public static int modeStroke = 2;
    /**
     * Maximum milliseconds between two ACTION_DOWN events for onTouchEvent to report a double tap.
     */
    public double tapInterval = 200;
    public long firstTapTime;
    public long secondTapTime;
    public boolean alreadyDrag;
    /**
     * When true, onTouchEvent returns false, so touches pass through to views underneath.
     */
    public boolean brush = false;
    public LinearGradient gradient;
    /**
     * Raw screen coordinates of the last ACTION_DOWN; each ACTION_MOVE measures its delta from
     * here, not from the previous move.
     */
    public float[] dragStartPos;
    public float startTranslationX;
    public float startTranslationY;
    public boolean isSpan;//是否是自由排版模式
    /**
     * Color resource id resolved in drawBackground; -1 draws a fully transparent background.
     */
    public int bgColor = -1;
    public String[] textSkipColors;//自由排版时逐字使用的颜色
    public boolean useSolidBg = true;
    public TextPaint strokePaint;
    public Paint bgPaint, bgShaderPaint;
    /**
     * Not applied as dp directly: applyStroke multiplies by density and divides by 25 for outlines
     * or 50 in span mode, so 125 at density 2 gives a 10 px outline.
     */
    public float strokeWidthDp = 125;
    public boolean hasStroke;
    public float lineSpacing = 1f;
    public int position;
    public int gravity = Gravity.LEFT;
    public long tapCount;
    /**
     * Color resource id; an outline is drawn only when this is not -1 and hasStroke is true.
     */
    public int strokeColor = -1;//默认 字体边框颜色 这个是没有颜色
    /**
     * Resolved with getColor in applyFill, so it must be a color resource id, not an ARGB value.
     */
    public int textColor = R.color.defaultTextColor;
    public int shadowColor = Color.argb(250, 0, 0, 0);
    public int shadowAlpha = 250;
    public boolean useGradient = false;
    public boolean addSnap;
    public int typeFaceIndex = -1;
    public int solidColorIndex = -1;
    public int gradientIndex = -1;
    public int strokeColorIndex = -1;
    public int bgColorIndex = -1;
    public int textureIndex = -1;
    public int bgAlpha = 255;
    public int textAlpha = 255;
    public int caseIndex = 1;
    public String normalText;
    public Bitmap bgBitmap;//背景图片
    public float dragDx;
    public float dragDy;
    public int paddingX, paddingY;
    public float letterSpacing = 0;
    public float shadowDx = 0, shadowDy = 0;//阴影位移数据
    public float shadowRadius = 0;//阴影数据
    /**
     * Snapshot taken by setAlreadyDrag; setTextTypeFace only resizes the width while this is 1 or
     * no drag has been recorded.
     */
    public int lineCount = 1;//拖动时记录的行数

    public long downTime;
    /**
     * Drag deltas are divided by this so the view follows the finger inside a scaled parent: a 100
     * px finger move at scale 2 adds 50 to the translation.
     */
    public float parentScale = 1;//放大比例
    /**
     * Transformed bounds recorded after centering and at the end of each drag; adjustPosition
     * restores the view's center to this rectangle after a resize.
     */
    public RectF lastRect;
    /**
     * sizeChanged is consumed by the next adjustPosition; needsLayout is cleared once
     * centerOnScreen runs with a nonzero width.
     */
    public boolean sizeChanged, needsLayout = true;

    /**
     * Sets addSnap before initView, so the view takes the centered, unscaled initView branch.
     */
    public StickerTextView(Context context, int position, int myBitmap) {
        super(context);
        this.position = position;
        addSnap = true;
        initView(context);
    }

    /**
     * Leaves addSnap false, so initView applies left gravity, a 20×density text size and a 0.4
     * scale.
     */
    public StickerTextView(Context context, int position, int myBitmap,
                           int hasSnap) {
        super(context);
        this.position = position;
        initView(context);
    }

    public void setAddSnapText(boolean addSnap) {
        this.addSnap = addSnap;
    }

    public void setAlreadyDrag(boolean alreadyDrag) {
        this.alreadyDrag = alreadyDrag;
        // Kept so setTextTypeFace can tell whether the text already spans several lines.
        this.lineCount = getLineCount();
    }

    /**
     * Draws the view at its own unscaled width and height, background included; the translation
     * and scale set on the view are not applied. Bitmap.createBitmap throws if either size is
     * zero, so the view must be laid out first.
     */
    public Bitmap captureBitmap() {
        Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888); // 按当前宽高创建一个bitmap
        //实例化画布的时候，Bitmap就变成了这个画布的buffer 所有的 canvas绘图都是在buffer上的
        Canvas c = new Canvas(b);
        draw(c); // 把当前这个view绘制到上面生成的bitmap中
        return b;
    }

    public void setBgAlpha(int alpha) {
        bgAlpha = alpha;
        refresh();
    }

    public void setBgBitmap(Bitmap bitmap) {
        bgBitmap = bitmap;
        refresh();
    }

    public void setBgColor(int color) {
        bgColor = color;
        refresh();
    }

    public void setBrush(boolean b) {
        brush = b;
        if (b) {
            new ArrayList<>();
        }
    }

    public void setCaseIndex(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    public void setColorRes(String[] textSkipCol) {
        this.colorRes = textSkipCol;
    }

    public String[] colorRes;

    public void setGradient(boolean useGradient) {
        this.useGradient = useGradient;
    }

    public void setHasStroke(boolean hasStroke) {
        this.hasStroke = hasStroke;
        refresh();
    }

    public void setIsSpan(boolean isSpan) {
        this.isSpan = isSpan;
    }

    /**
     * Case 0 keeps the current gravity; 1, 2 and 3 pick right, center and left. The gravity is
     * only applied in onMeasure, so setWidth with the current width is used to force a new layout
     * pass.
     */
    public void setMyAlignment(int alignment) {
        switch (alignment) {
            case 0:
                break;
            case 1:
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
            case 2:
                gravity = Gravity.CENTER;
                break;
            case 3:
                gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;
        }
        setWidth(getWidth());
    }

    public void setMyLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public void setMyTextColor(int color) {
        textColor = color;
        AppHelper.getInstance().log("Set Text Color = " + color);
        AppHelper.getInstance().log("Set Text Alpha = " + textAlpha);
        refresh();
    }

    public void setNormalText(CharSequence text) {
        // Keeps a plain-string copy that getNormalText returns for width measuring.
        this.normalText = text.toString();
        setText(text);
    }

    public void setParentScale(float scale) {
        parentScale = scale;
    }

    /**
     * The argument is an alpha, not a color: values of 250 or more are clamped to 250, so 255
     * gives black at alpha 250.
     */
    public void setShadowColor(int alpha) {
        LogUtil.log("shadowColor  = " + alpha);
        shadowAlpha = alpha >= 250 ? 250 : alpha;
        shadowColor = Color.argb(shadowAlpha, 0, 0, 0);
        refresh();
    }

    public void setSizeChange(int keyCode) {
        // Flags that the next onSizeChanged should move the view back onto lastRect's center.
        sizeChanged = true;
        refresh();
    }

    /**
     * Only stores the value; nothing is redrawn here.
     */
    public void setSpcaingMult(float mult) {
        lineSpacing = mult;
    }

    public void setStrokeWidth(float width) {
        strokeWidthDp = width;
        refresh();
    }

    public void setStrokeWidthColor(int strokeWidthColor) {
        LogUtil.log("strokeWidthColor = " + strokeWidthColor);
        this.strokeColor = strokeWidthColor;
        // -1 clears the outline; any other resource id turns it on.
        if (strokeWidthColor != -1) {
            hasStroke = true;
        } else {
            hasStroke = false;
        }
        refresh();
    }

    public void setTextAlpha(int alpha) {
        LogUtil.log("textAlpha   = " + alpha);
        textAlpha = alpha;
        refresh();
    }

    public void setTextSikpColos(String[] textSkipColors) {
        this.textSkipColors = textSkipColors;
    }

    /**
     * With the new typeface, measures the plain text and adds 40 dp of margin, then clamps the
     * result between 0 and twice the screen width. Example: 300 px of text at density 3 gives a
     * width of 420. The width is fixed and the height wraps content. The cast needs
     * FrameLayout.LayoutParams; any exception, such as missing params, is caught and the resize is
     * skipped.
     */
    public void setTextTypeFace(Typeface myTypeface) {
        setTypeface(myTypeface);
        try {
            if (!alreadyDrag || lineCount == 1) {
                Paint paint = new Paint();
                paint.setTypeface(getTypeface());
                paint.setTextSize(getTextSize());
                float width = paint.measureText(getNormalText()) + 40 * AppHelper.density;
                if (width <= 0) {
                    width = 0;
                }
                if (width > DensityUtils.getScreenWidth(getContext()) * 2) {
                    width = 2 * DensityUtils.getScreenWidth(getContext());
                }
                FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) getLayoutParams();
                lps.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                lps.width = (int) width;
                setLayoutParams(lps);
                // Marks the resize so onSizeChanged keeps the visual center in place.
                setSizeChange(4);
            }
        } catch (Exception e) {
        }
    }

    public void setmLinearGradient(LinearGradient linearGradient) {
        gradient = linearGradient;
        refresh();
    }

    public void setmMode(int mode) {

    }

    public void setmShadowDy(float shadow) {
        // One value drives both offsets, so a positive value moves the shadow diagonally down and
        // right.
        shadowDx = shadowDy = shadow;
        refresh();
    }

    public void setmShadowRadius(float shadow) {
        shadowRadius = shadow;
        refresh();
    }

    public boolean isAddSnap() {
        return addSnap;
    }

    /**
     * Overload that picks a solid background (true) or the tiled bgBitmap (false); it does not
     * redraw.
     */
    public void setBgColor(boolean b) {
        useSolidBg = b;
    }

    /**
     * onTouchEvent calls onTouchDown, onMove and onDoubleTap without a null check, so a callback
     * must be set before the view receives touches; onDrawn is checked for null.
     */
    interface TouchCallback {
        void onMove(StickerTextView myTextView);//ACTION_MOVE

        void onDoubleTap(StickerTextView myTextView);//双击

        void onTouchDown(StickerTextView myTextView);//按下

        void onDrawn();
    }

    private TouchCallback callBack;

    public void setCallBack(TouchCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * If the stored text is empty, falls back to the displayed text and caches it.
     */
    public String getNormalText() {
        if (TextUtils.isEmpty(normalText)) {
            this.normalText = getText().toString();
        }
        return normalText;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Maps the local bounds through the view's matrix, giving translated and scaled bounds in
     * parent coordinates. For a rotated view this is the axis-aligned box around it.
     */
    public RectF getRect() {
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        getMatrix().mapRect(rectF);
        return rectF;
    }

    @Override
    public float getScaleX() {
        return super.getScaleX();
    }


    public void refresh() {
        invalidate();
    }


    /**
     * The view starts invisible and only becomes visible in centerOnScreen, so it never appears
     * before it has been positioned.
     */
    private void initView(Context context) {
        setVisibility(INVISIBLE);
        this.setMinHeight((int) (24 * AppHelper.density));
        this.setMinWidth((int) (40 * AppHelper.density));
        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        if (addSnap) {
            paddingX = (int) (12 * AppHelper.density);
            paddingY = (int) (1 * AppHelper.density);
            this.setPadding(paddingX, paddingY, paddingX, paddingY);
            gravity = Gravity.CENTER;
        } else {
            paddingX = (int) (12 * AppHelper.density);
            paddingY = (int) (0 * AppHelper.density);
            this.setPadding(paddingX, paddingY, paddingX, paddingY);
            gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            setTextSize(AppHelper.density * 20);
            setScaleX(0.4f);
            setScaleY(0.4f);
        }
    }


    /**
     * Makes the view visible on every call, but centers it only once: needsLayout must be set and
     * the view must have been measured. The target area is the screen width by the screen height
     * minus 320 dp. The transformed center is moved to that area's center, then shifted left or up
     * by half of how much the area exceeds widthPix or heightPix. Example: screen width 1080 and
     * widthPix 1000 give an extra shift of 40 to the left.
     */
    public void centerOnScreen(int widthPix, int heightPix) {
        if (getVisibility() == INVISIBLE) {
            setVisibility(VISIBLE);
        }
        if (needsLayout && getWidth() != 0) {
            RectF displayRect = getRect();
            needsLayout = false;
            int screenWidth = DensityUtils.getScreenWidth(getContext());
            float viewHeight = (DensityUtils.getScreenHeight(getContext())
                    - 320 * AppHelper.density);
            setTranslationX(getTranslationX() + (screenWidth / 2 - displayRect.centerX()));
            setTranslationY(getTranslationY() + (viewHeight / 2 - displayRect.centerY()));
            if (viewHeight > heightPix) {
                setTranslationY(getTranslationY() - (viewHeight - heightPix) / 2);
            }
            if (screenWidth > widthPix) {
                setTranslationX(getTranslationX() - (screenWidth - widthPix) / 2);
            }
            lastRect = this.getRect();
        }
    }


    /**
     * Normally bypasses TextView drawing. Order matters: background first, then applyStroke
     * configures the shared paint for the outline pass, then applyFill reconfigures the same paint
     * so the fill is drawn over the outline. In span mode the shader is cleared and characters are
     * colored one by one; any exception falls back to TextView's own onDraw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = this.getLayout();
        String text = this.getText().toString();

        // Adds anti-aliasing and bitmap filtering to everything drawn on this canvas, including
        // the background.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        getPaint().setAntiAlias(true);
        drawBackground(canvas); //背景颜色
        applyStroke();     // 描边属性应用
        if (!isSpan) {
            if (hasStroke && strokeColor != -1) {
                drawLines(canvas, layout, text);
            }
            applyFill();
            drawLines(canvas, layout, text);
        } else {
            try {
                getPaint().setShader(null);
                drawColoredChars(canvas, layout, text);
            } catch (Exception e) {
                //逐字上色失败时退回默认绘制
                super.onDraw(canvas);
            }
        }
        if (callBack != null)
            callBack.onDrawn();
    }

    /**
     * Places each line at its layout left edge and baseline, offset by padding, so the position
     * given by gravity matches where TextView would draw it.
     */
    private void drawLines(Canvas canvas, Layout layout, String text) {
        for (int i = 0; i < layout.getLineCount(); i++) {
            String lineText = text.substring(layout.getLineStart(i), layout.getLineEnd(i));
            float width = layout.getLineLeft(i);
            int height = layout.getLineBaseline(i);
            canvas.drawText(lineText, width + getTotalPaddingLeft(), height + getTotalPaddingTop(), getPaint());
        }
    }

    /**
     * Advances x by the measured width of the previous single character, so pair kerning is not
     * applied. Colors cycle through textSkipColors by index within each line and restart on each
     * new line: with 3 colors, character 4 uses color 1. A null array or an unparsable color
     * throws, and onDraw falls back to default drawing.
     */
    private void drawColoredChars(Canvas canvas, Layout layout, String text) {
        for (int i = 0; i < layout.getLineCount(); i++) {
            String lineText = text.substring(layout.getLineStart(i), layout.getLineEnd(i));
            char[] lineCharArr = lineText.toCharArray();
            float width = layout.getLineLeft(i) + getTotalPaddingLeft();
            int height = layout.getLineBaseline(i);
            for (int j = 0; j < lineCharArr.length; j++) {
                if (j > 0)
                    width += getPaint().measureText(String.valueOf(lineCharArr[j - 1]));
                getPaint().setColor(Color.parseColor(textSkipColors[j % textSkipColors.length]));
                canvas.drawText(String.valueOf(lineCharArr[j]), width,
                        getTotalPaddingTop() + height, getPaint());
            }
        }
    }

    /**
     * Height is the last line's baseline plus top padding, plus half of that height divided by the
     * line count, plus 5 dp. Example: 2 lines, baseline 100 and padding 2 give 102 + 25 + 10 at
     * density 2, which is 137. Gravity is re-applied on every measure.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = 0;
        for (int index = 0; index < this.getLayout().getLineCount(); index++) {
            height = this.getLayout().getLineBaseline(index) + this.getTotalPaddingTop();
        }
        height = (int) (height + height / this.getLayout().getLineCount() / 2 + AppHelper.density * 5);
        this.setMeasuredDimension(widthMeasureSpec, height);
        setGravity(gravity);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs after every size change so a resize keeps the view's center and the first layout
        // can be centered.
        adjustPosition();
    }

    /**
     * Ignored in brush mode and with more than one pointer. On ACTION_DOWN the callback is
     * notified and taps are counted: a second down within tapInterval reports a double tap and
     * consumes the event without starting a drag. A slower second tap becomes the new first tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //事件的消耗，返回值为false表示没消耗，会向下传播。返回true表示消耗了事件
        if (brush) {
            return false;
        }

        if (event.getPointerCount() != 1) {
            //多点触控的时候，返回false
            //单点触控才响应
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            callBack.onTouchDown(this);
            tapCount++;
            if (1 == tapCount)
                firstTapTime = System.currentTimeMillis();//点击时间比较
            else if (2 == tapCount) {
                secondTapTime = System.currentTimeMillis();

                if (secondTapTime - firstTapTime < tapInterval) {
                    tapCount = 0;
                    firstTapTime = 0;
                    callBack.onDoubleTap(this);//双击
                    return true;
                } else {
                    firstTapTime = secondTapTime;
                    tapCount = 1;
                    secondTapTime = 0;
                }
            }

            downTime = System.currentTimeMillis();
            dragStartPos = new float[]{event.getRawX(), event.getRawY()};
            startTranslationX = getTranslationX();
            startTranslationY = getTranslationY();
        } else {
            // A move is handled only if it arrives within 200 ms of the previous down or handled
            // move. downTime advances with each handled move, so steady dragging keeps working,
            // but after a pause of 200 ms or more the rest of the gesture is not handled. Example:
            // down at t=0 and a move at 150 are handled; a move at 400 returns false.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                long curTime = System.currentTimeMillis();
                if (curTime - downTime < 200) {
                } else {
                    return false;
                }
                downTime = curTime;

                float[] curPos = new float[]{event.getRawX(), event.getRawY()};
                dragDx = curPos[0] - dragStartPos[0];
                dragDy = curPos[1] - dragStartPos[1];
                // Views created with addSnap move only vertically.
                if (!isAddSnap()) {
                    setTranslationX(startTranslationX + dragDx / parentScale);
                }
                setTranslationY(startTranslationY + dragDy / parentScale);
                callBack.onMove(this);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                dragDx = 0;
                dragDy = 0;
                this.lastRect = this.getRect();
            }
        }
        return true;
    }

    /**
     * The paints are created lazily on the first draw. Solid mode resolves bgColor as a resource;
     * -1 sets color 0 after the alpha, making it fully transparent whatever bgAlpha is. Bitmap
     * mode tiles bgBitmap with fixed 18 px corners. Exceptions are logged so the text still draws.
     */
    private void drawBackground(Canvas canvas){
        int version = Build.VERSION.SDK_INT;

        try {
            if (bgPaint == null) { // 第一次进入肯定为空
                bgPaint = new Paint();
                bgShaderPaint = new Paint();
                bgPaint.setAntiAlias(true);
                bgShaderPaint.setAntiAlias(true);
            }
            if (useSolidBg) {
                bgPaint.setShader(null);
                if (bgColor != -1) {
                    bgPaint.setColor(getContext().getResources().getColor(bgColor));
                }
                bgPaint.setAlpha(bgAlpha);
                if(bgColor == -1){
                    bgPaint.setColor(0);
                }
                // drawRoundRect with float coordinates needs API 21; older versions draw square
                // corners.
                if (version >= Build.VERSION_CODES.LOLLIPOP) {
                    // Views created with addSnap get square corners; other views get 4 dp corners.
                    int corner = addSnap ? 0 : (int) (4 * AppHelper.density);
                    canvas.drawRoundRect(0, 0, getWidth(), getHeight(), corner, corner, bgPaint);
                } else {
                    canvas.drawRect(0, 0, getWidth(), getHeight(), bgPaint);
                }
            } else {
                BitmapShader bitmapShader = new BitmapShader(bgBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                bgShaderPaint.setShader(bitmapShader);
                bgShaderPaint.setAlpha(bgAlpha);
                if (version >= Build.VERSION_CODES.LOLLIPOP) {
                    canvas.drawRoundRect(0, 0, getWidth(), getHeight(), 18, 18, bgShaderPaint);
                } else {
                    canvas.drawRect(0, 0, getWidth(), getHeight(), bgShaderPaint);
                }
            }
        } catch (Exception e) {
            AppHelper.getInstance().log("[TEXT BG] set filad ：" + e.getMessage());
        }
    }

    /**
     * fillPaint is the same object as getPaint() and strokePaint. A shadow is used only when no
     * outline is drawn and shadowRadius is above 3, scaled down: radius 40 and offset 13 give a
     * blur of 4 and offsets of 2. With a gradient, the shader supplies the colors; the color and
     * alpha set at the end still apply.
     */
    private void applyFill() {
        try {
            if (fillPaint == null) {
                fillPaint = getPaint();
                fillPaint.setAntiAlias(true);
            }
            if (hasStroke && strokeColor != -1) {
                fillPaint.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
            } else {
                if (shadowRadius > 3) {
                    fillPaint.setShadowLayer(shadowRadius / 10, shadowDx / 6.5f, shadowDy / 6.5f, shadowColor);
                } else {
                    fillPaint.setShadowLayer(0f, 0, 0, Color.TRANSPARENT);
                }

            }
            if (useGradient) {
                this.setTextColor(getContext().getResources().getColor(R.color.gradientTextColor));
                fillPaint.setShader(gradient);
                fillPaint.setStyle(Paint.Style.FILL);
            } else {//非渐变
                fillPaint.setColor(Color.TRANSPARENT);
                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setShader(null);
            }
            // setColor overwrites the alpha, so textAlpha must be applied after it.
            fillPaint.setColor(getContext().getResources().getColor(textColor));
            fillPaint.setAlpha(textAlpha);
        } catch (Exception e) {
            AppHelper.getInstance().log("[TEXT TEXTCOLOR] set filad ：" + e.getMessage());
        }
    }

    private TextPaint fillPaint;

    /**
     * Runs first each frame on the shared paint. In span mode it sets a thinner FILL_AND_STROKE
     * width (divided by 50) that stays on the paint while the characters are drawn, making the
     * glyphs bolder. In outline mode it uses width divided by 25. The color comes from
     * strokeColor, or is transparent when strokeColor is -1, and the alpha is textAlpha.
     */
    private void applyStroke() {
        try {
            if (strokePaint == null) {
                strokePaint = getPaint();
                strokePaint.setAntiAlias(true);
            }
            if (shadowRadius > 3) {
                strokePaint.setShadowLayer(shadowRadius / 10, shadowDx / 6.5f, shadowDy / 6.5f, shadowColor);
            } else {
                strokePaint.setShadowLayer(0f, 0, 0, Color.TRANSPARENT);
            }
            strokePaint.setShader(null);
            if (isSpan) {
                strokePaint.setStrokeWidth(strokeWidthDp * AppHelper.density / 50);
                strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            } else if (hasStroke && strokeColor != -1) {
                try {
                    strokePaint.setColor(Color.TRANSPARENT);
                    strokePaint.setStrokeWidth(strokeWidthDp * AppHelper.density / 25);
                    strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                } catch (Exception e) {

                }
            }
            strokePaint.setColor(strokeColor != -1 ?
                    getContext().getResources().getColor(strokeColor) : Color.TRANSPARENT);
            strokePaint.setAlpha(textAlpha);
        } catch (Exception e) {
            AppHelper.getInstance().log("[TEXT OUTLINE] set filad ：" + e.getMessage());
        }
    }

    /**
     * After a flagged resize, shifts the translation so the new transformed center matches
     * lastRect's center: a last center x of 500 and a new one of 460 add 40 to translationX.
     * Centering runs only once AddTextView.bitmapWidth and bitmapHeight are nonzero and
     * needsLayout is still set. Exceptions are logged.
     */
    private void adjustPosition() {
        try {
            if (sizeChanged) {
                sizeChanged = false;
                RectF newRect = getRect();
                if (newRect != null && lastRect != null) {
                    float tX = this.getTranslationX()
                            + (lastRect.centerX() - newRect.centerX());
                    float tY = this.getTranslationY()
                            + (lastRect.centerY() - newRect.centerY());
                    this.setTranslationX(tX);
                    this.setTranslationY(tY);
                }
            }
            if (AddTextView.bitmapWidth != 0
                    && AddTextView.bitmapHeight != 0 && needsLayout) {
                centerOnScreen(AddTextView.bitmapWidth,
                        AddTextView.bitmapHeight);
            }
        } catch (Exception e) {
            AppHelper.getInstance().log("TEXT SIZE CHANGE " + e);
        }
    }
}
