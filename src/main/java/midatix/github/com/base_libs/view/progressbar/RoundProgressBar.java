/*
 * Draws a circular progress indicator: a background ring, an optional filled inner disc, a centred
 * percentage and an arc or pie wedge sized by progress against max. The constructor copies styled
 * attributes, with defaults, into fields. setProgress clamps the value and posts a redraw. onDraw
 * then paints the shapes in a fixed order with one shared Paint. progress and max are read and
 * written under the instance lock.
 */
package midatix.github.com.base_libs.view.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.R;


public class RoundProgressBar extends View {

    /**
     * One Paint is reused for every shape in onDraw, so each step must set the color, style and
     * stroke width it needs; any setting a step leaves alone carries over from the step before.
     */
    private Paint  paint=new Paint();//画笔对象

    private int circleColor;    //圆环的颜色
    private int circleProgressColor;    //圆环进度的颜色
    private int textColor;   //中间进度百分比的字符串的颜色
    private float textSize;    //中间进度百分比的字符串的字体
    private float roundWidth;    //圆环的宽度
    private int max;    //最大进度
    private  int  progress;   //当前进度
    private boolean textVisible;    //是否显示中间的进度
    private  int    innerColor;
    /**
     * 0 draws a round-capped stroke arc plus the percentage text, 1 draws a filled pie wedge with
     * no text, and any other value leaves only the background ring and inner disc.
     */
    private  int   progressStyle;

    /**
     * Degrees as Canvas measures them, clockwise from the 3 o'clock direction, so the default -90
     * starts the progress at 12 o'clock.
     */
    private  int   startAngle;       //开始角度

    public RoundProgressBar(Context context , AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public int getCircleColor() {
        return circleColor;
    }

    public int getCircleProgressColor() {
        return circleProgressColor;
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized int getProgress() {
        return progress ;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        /**
         * 获取自定义属性和默认值
         */
        TypedArray   mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        // Each attribute falls back to the second argument when the layout does not set it, for
        // example a red ring, green progress and a max of 100.
        circleColor = mTypedArray.getColor(R.styleable.RoundProgressBar_circleColor, Color.RED);

        circleProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_circleProgressColor, Color.GREEN);
        textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor , Color.GREEN);
        // The 15 default is taken as raw pixels, while the ring width default is scaled by
        // AppHelper.scale.
        textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize, 15);
        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 5*AppHelper.scale);
        max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
        textVisible = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textVisible, true);
        progressStyle = mTypedArray.getInt(R.styleable.RoundProgressBar_progressStyle, 0);
        startAngle=mTypedArray.getInt(R.styleable.RoundProgressBar_startAngle,-90);
        innerColor=mTypedArray.getColor(R.styleable.RoundProgressBar_innerColor, 0);

       // Every value is already copied into a field, so the TypedArray is returned here and must
       // not be read afterwards.
       mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /**
         * 画最外层的大圆环
         */
        int centre = getWidth()/2; //获取圆心的x坐标
        // The ring is stroked at twice roundWidth, centred on this radius, so its outer edge lands
        // on the half-width. Width 200 and roundWidth 10 give centre 100, radius 90 and a ring
        // from 80 to 100. Only the width is used, so a view taller than it is wide draws in its
        // top square.
        int radius = (int) (centre - roundWidth); //圆环的半径

        paint.setColor(circleColor); //设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setStrokeWidth(roundWidth*2); //设置圆环的宽度
        paint.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(centre, centre, radius, paint);  //画出圆环

        //内圆
        if (innerColor != 0) {
            // A zero innerColor, which is the default, means no inner disc. The fill reaches the
            // ring's middle radius, so it covers the inner half of the ring drawn above.
            paint.setAntiAlias(true);
            paint.setColor(innerColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centre, centre, radius, paint);
        }

        /**
         * 画进度百分比
         */


        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(AppHelper.mainTypeface); //设置字体
        // The cast truncates: progress 1 of max 3 gives 33. With max 0 and progress 0, 0f/0f is
        // NaN, which the int cast turns into 0, so no text is drawn.
        int  percent = (int)(((float)progress / (float)max) * 100);  //中间的进度百分比，先转换成float在进行除法运算，不然都为0

        float textWidth = paint.measureText(percent + "%");   //测量字体宽度，我们需要根据字体的宽度设置在圆环中间

        if (textVisible&&percent!=0 && progressStyle == 0) {
            // The x offset centres the measured string horizontally; adding half the text size to
            // the baseline centres it vertically only roughly.
            canvas.drawText(percent + "%", centre - textWidth /2 , centre + textSize/2 , paint);
        }

        /**
         * 画圆弧 ，画圆环的进度
         */

        //设置进度是实心还是空心
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        // The arc stroke is roundWidth wide, half the ring, and the oval sits half a width outside
        // radius. The arc therefore covers the ring's outer half, 90 to 100 in the example above.
        paint.setColor(circleProgressColor);  //设置进度的颜色
        RectF oval = new RectF(centre- radius - roundWidth/2, centre - radius- roundWidth/2, centre + radius+roundWidth/2, centre + radius+roundWidth/2);  //用于定义的圆弧的形状和大小的界限

        switch (progressStyle) {
            // The sweep uses integer math, so the angle is truncated: progress 33 of 100 gives
            // 11880/100 = 118 degrees. The max == 0 check avoids dividing by zero.
            case 0:
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);   //进度终点样式
                //根据进度画圆弧
                canvas.drawArc(oval, startAngle , max == 0 ? 0 : 360 * progress / max, false, paint);
                break;
            case 1:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // useCenter true with FILL_AND_STROKE draws a pie slice from the centre; nothing
                // is drawn at zero progress.
                if(progress!=0)
                    canvas.drawArc(oval, startAngle, max == 0 ? 0 : 360 * progress / max, true, paint);  //根据进度画圆弧
                break;
        }

    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public void setCircleProgressColor(int circleProgressColor) {
        this.circleProgressColor = circleProgressColor;
    }

    /**
     * The current progress is neither clamped nor redrawn here; a later setProgress clamps against
     * the new max.
     */
    public synchronized void setMax(int max) {
        if(max < 0){
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * Negative values throw and values above max are cut down to max. postInvalidate lets this run
     * off the UI thread, and the lock is shared with getMax and setMax.
     */
    public synchronized void setProgress(int progress) {
        if(progress < 0){
            throw new IllegalArgumentException("progress not less than 0");
        }
        if(progress > max ){
            progress = max;
        }
        if(progress <= max){
            this.progress = progress;
            postInvalidate();
        }

    }

    /**
     * Like the other plain setters, this schedules no redraw, so the change shows on the next
     * draw, for instance after setProgress.
     */
    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

}
