/*
 * Shows a list of picture slots and turns touches into moves, drops, taps and double taps on them.
 * A press picks the first slot whose bounds contain it, storing its index in nowSelect and the
 * slot in selectedItem. Moving then drags that slot's picture, and leaving the slot sets dragging
 * and a dropIndex that onDraw passes to every slot. On release, a quick tap on an empty slot asks
 * the callback to add a picture, and a tap on a filled slot shows a chooser after 300 ms unless a
 * second tap cycles the zoom instead. setList and setOntouch must be called before touches arrive.
 */
package mobi.alriro.common.view.theme;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.common.log.LogUtil;

import java.util.ArrayList;

public class ThemeTouchView extends View {
    private ArrayList<ThemeTouchBean> items;
    /**
     * Set on a press and cleared on a release that is not a tap. The delayed chooser runnable
     * reads it when it runs.
     */
    ThemeTouchBean selectedItem;
    private int lastX;
    private int lastY;

    private int touchX;
    private int touchY;
    private boolean dragging;
    /**
     * -1 means no other slot is under the finger.
     */
    private int dropIndex=-1;



    private int startX;
    private int startY;
    /**
     * Time of the first press of a possible double tap, where 0 means none is pending.
     */
    long lastClickTime;//上一次点击
    long downTime;

    /**
     * Created on the thread that builds the view, so posted runnables run there. It holds only the
     * pending single-tap action, which a second press removes.
     */
    private Handler handler=new Handler();


    public ThemeTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    private int nowSelect = 0;

    /**
     * Draws each slot that has a picture onto another canvas, scaled by that canvas's width over
     * this view's width. A 1080-wide canvas for a 540-wide view gives a scale of 2.
     */
    public void drawItems(Canvas canvas) {
        float scaleX = (float) canvas.getWidth() / getWidth();
        if (items == null) return;

        for (ThemeTouchBean frameInfo : items) {
            if (frameInfo.getBitmap() != null) {
                frameInfo.drawScaled(canvas, scaleX);
            }
        }
    }

    public ArrayList<ThemeTouchBean> getList()
    {
        return items;
    }

    public int getNowSelect()
    {
        return nowSelect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items == null) return;

        int i=0;
        for (ThemeTouchBean frameInfo : items) {
            // The index is passed so each slot can compare itself with nowSelect and dropIndex.
            frameInfo.draw(canvas,dragging,nowSelect,dropIndex,i);
            i++;
        }

    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items == null) return super.onTouchEvent(event);

        touchX = (int) event.getX();
        touchY = (int) event.getY();
        LogUtil.log("移动点 " + touchX + "," + touchY);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            LogUtil.log("按下图片");
            // Returning true only when a slot is hit lets this view receive the rest of the
            // gesture. A press on no slot falls through to super.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getBounds().contains(touchX, touchY)) {
                    LogUtil.log("选择的图片 " + nowSelect);
                    nowSelect=i;
                    selectedItem = items.get(i);
                    lastX = touchX;
                    lastY = touchY;
                    startX = touchX;
                    startY = touchY;
                    downTime=System.currentTimeMillis();
                    if(lastClickTime==0)lastClickTime=downTime;//第一次单击
                    // A press within 300 ms of the first one counts as the second tap and cancels
                    // the pending chooser.
                    if(downTime!=lastClickTime && downTime-lastClickTime<300){
                        //双击
                        handler.removeCallbacksAndMessages(null);
                    }
                    return true;
                }
            }

        }else if(event.getAction() == MotionEvent.ACTION_MOVE) {

            LogUtil.log("移动图片 " + nowSelect);
            // Dragging starts only once the finger is outside the selected slot, there is more
            // than one slot, and the slot has a picture. Otherwise dragging goes back to false.
            if ( (!items.get(nowSelect).getBounds().contains(touchX, touchY))
                    && items.size() != 1 && items.get(nowSelect).getBitmap() != null) {
                dragging = true;
                LogUtil.log("几何 " + items.get(0).getBounds());
                LogUtil.log("几何 " + items.get(1).getBounds());
                for (int i = 0; i < items.size(); i++) {
                    RectF rect = items.get(i).getBounds();
                    LogUtil.log("rect " + rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom);
                    // The loop stops at the first other slot under the finger, and each miss
                    // before that writes -1. So dropIndex ends as that slot's index or -1.
                    if (rect.contains(touchX, touchY) && nowSelect != i) {
                        LogUtil.log("rect包含了");
                        dropIndex = i;
                        break;
                    } else {

                        dropIndex = -1;
                    }
                }
            } else {
                dragging = false;
            }

            if (selectedItem == null||selectedItem.getBitmap()==null) return super.onTouchEvent(event);
            // Moves by the change since the previous event, so the picture follows the finger
            // without jumps.
            selectedItem.moveBy((int) event.getX() - lastX, (int) event.getY() - lastY);
            lastX = (int) event.getX();
            lastY = (int) event.getY();
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP ||
                event.getAction() == MotionEvent.ACTION_CANCEL) {

            if(selectedItem != null){

                //点击添加按钮
                if(selectedItem.getBitmap() == null
                        && selectedItem.getOuterBounds().contains(touchX,touchY)
                        && System.currentTimeMillis() - downTime < 300
                        ){
                    touchCallback.addpic(selectedItem);
                    lastClickTime=0;
                    return true;
                }
                //单击或双击换样式
                if (selectedItem != null && selectedItem.getBitmap() != null
                        &&selectedItem.getBounds().contains(touchX,touchY)
                        && (System.currentTimeMillis()-downTime)<300
                        && (Math.abs(startX-lastX)<20 && Math.abs(startY-lastY)<20)){
                    // A first tap, with no earlier press pending or one 300 ms or more ago, waits
                    // 300 ms for a second tap before showing the chooser.
                    if(downTime==lastClickTime || downTime-lastClickTime>=300) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                touchCallback.showchoose(selectedItem);
                                lastClickTime=0;
                                LogUtil.log();
                            }
                        };

                        handler.postDelayed(runnable, 300);

                    }else {
                        //双击完成
                        LogUtil.log();
                        selectedItem.cycleZoom();
                        invalidate();
                        lastClickTime=0;
                    }
                    // Returning before the reset below keeps selectedItem set for the delayed
                    // runnable.
                    return true;
                }

            }
            // For any other release, the pending double-tap state, selection and drag state are
            // all cleared, and the view redraws without a drop target.
            lastClickTime=0;


            selectedItem =null;
            LogUtil.log("list集合 "+ items);
            LogUtil.log("list集合 "+ items);
            dragging = false;
            dropIndex=-1;
            invalidate();
        }
        return super.onTouchEvent(event);
    }

    public interface TouchCallback{
        void addpic(ThemeTouchBean frameInfo);
        void showchoose(ThemeTouchBean frameInfo);
    }
    private TouchCallback touchCallback;

    public void setOntouch(TouchCallback callback){
        this.touchCallback=callback;
    }


    public void setList(ArrayList<ThemeTouchBean> list) {
        LogUtil.log(String.valueOf(list == null));
        this.items = list;

    }
}
