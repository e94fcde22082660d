/*
 * Runs a self-driven animation loop for a custom view: the first onDraw starts a background thread
 * instead of drawing, and later onDraw calls hand the canvas to drawFrame. The thread first calls
 * setSize with the view's current size, then about every 5 ms calls update and postInvalidate.
 * State therefore advances off the UI thread while drawing happens on it. Detaching stops the
 * loop, and the next onDraw starts a fresh thread.
 */
package com.example.module_sub.animation.base;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * 动画父对象
 */
public abstract class AnimatedView extends View {
    protected int offset;
    protected String logTag = "zzzzz";
    /**
     * Volatile so the loop sees the UI thread clear it; the loop exits once this no longer points
     * at itself.
     */
    private volatile RenderThread renderThread = null;
    private volatile boolean running = true;

    public AnimatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置view的大小
     *
     * @param width
     * @param height
     */
    public abstract void setSize(int width, int height);

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        renderThread = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (renderThread == null) {
            // 渲染线程
            renderThread = new RenderThread();
            running = true;
            renderThread.start();
        } else {
            drawFrame(canvas);
        }
    }

    public abstract float getSpeed(int offset);


    /**
     * 渲染线程
     */
    private class RenderThread extends Thread {
        @Override
        public void run() {
            setSize(getWidth(), getHeight());

            while (running && renderThread == this) {
                try {
                    update();
                    postInvalidate();
                    // With a positive speed, offset climbs by 5 and wraps to 0 once it goes above
                    // that speed, e.g. speed 12 gives 0, 5, 10, 15, 0; otherwise it only climbs.
                    if (getSpeed(offset) > 0) {
                        if (offset > getSpeed(offset)) {
                            offset = 0;
                        } else {
                            offset += 5;
                        }
                    } else {
                        offset += 5;
                    }
                    getSpeed(offset);
                    Thread.sleep(5);
                } catch (Exception e) {
                    Log.d(logTag, e.toString());
                }

            }
        }
    }

    /**
     * 绘制帧
     *
     * @param canvas
     */
    public abstract void drawFrame(Canvas canvas);

    /** 需要处理的事物*/
    public abstract void update();
}
