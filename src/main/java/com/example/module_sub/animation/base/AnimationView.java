/*
 * Base for views animated by a background thread. The first onDraw starts a RenderThread, which
 * calls setup once with the view size and then loops: step, postInvalidate, then sleep 5 ms, so
 * later onDraw calls paint through drawFrame. Detaching clears running and worker, which ends the
 * loop, and a later draw starts a fresh thread.
 */
package com.example.module_sub.animation.base;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public abstract class AnimationView extends View {

    private volatile boolean running = true;
    private volatile RenderThread worker = null;
    /**
     * Counter that grows by 5 on each loop pass and drops back to 0 once it passes a positive
     * getDelay value.
     */
    protected int offset;
    protected String tag = "zzzzz";

    public AnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationView(Context context) {
        super(context);
    }

    public abstract void setup(int w, int h);

    public abstract void step();

    public abstract float getDelay(int time);

    public abstract void drawFrame(Canvas canvas);

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        worker = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // the first draw only starts the render thread
        if (worker == null) {
            running = true;
            worker = new RenderThread();
            worker.start();
        } else {
            drawFrame(canvas);
        }
    }

    private class RenderThread extends Thread {
        @Override
        public void run() {
            setup(getWidth(), getHeight());
            // The worker == this check lets an old thread stop by itself once it has been cleared
            // or replaced, even after running is set true again.
            while (running && worker == this) {
                try {
                    step();
                    postInvalidate();
                    if (getDelay(offset) > 0 && offset > getDelay(offset))
                        offset = 0;
                    else offset += 5;

                    getDelay(offset);
                    sleep(5);
                } catch (Exception e) {
                    Log.d(tag, e.toString());
                }
            }
        }
    }
}
