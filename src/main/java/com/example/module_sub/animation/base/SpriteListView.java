package com.example.module_sub.animation.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a list of sprites and drives them from AnimatedView: setSize builds getCount sprites via
 * createSprite, update runs prepare and then each sprite's update on the render thread, and
 * drawFrame paints each sprite on the UI thread. All three lock the same list, so drawing never
 * sees it half rebuilt or mid-update.
 */
public abstract class SpriteListView<T extends BaseSprite> extends AnimatedView {
    // 图片列表
    protected List<T> sprites = new ArrayList<>();

    /**
     * Holds 1 until setSize copies getCount into it.
     */
    protected int count = 1;

    public SpriteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSize(int width, int height) {
        // getCount is read once here. Each call to setSize replaces the sprites with a full new set.
        count = getCount();
        Resources res = getResources();
        synchronized (sprites) {
            sprites.clear();
            for (int i = 0; i < count; i++) {
                sprites.add(createSprite(width, height, res));
            }
        }
    }

    @Override
    public void drawFrame(Canvas canvas) {
        // An exception from one sprite's draw skips the rest of that frame and is only printed.
        try {
            synchronized (sprites) {
                for (T sp : sprites) {
                    sp.draw(canvas);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update() {
        synchronized (sprites) {
            prepare();
            for (T sp : sprites) {
                sp.update();
            }
        }
    }

    /**
     * 创建对象
     *
     * @param screenWidth
     * @param screenHeight
     * @param res
     * @return
     */
    public abstract T createSprite(int screenWidth, int screenHeight, Resources res);

    public abstract void prepare();

    /**
     * 获取数量
     *
     * @return
     */
    public abstract int getCount();
}
