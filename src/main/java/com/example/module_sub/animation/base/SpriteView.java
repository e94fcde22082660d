/*
 * Keeps the sprite list for an AnimationView. setup refills it with getCount new sprites from
 * createSprite, step runs prepare and then each sprite's update on the render thread, and
 * drawFrame draws them on the UI thread. All three lock the list, so drawing never overlaps a
 * refill or an update pass.
 */
package com.example.module_sub.animation.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public abstract class SpriteView<T extends Sprite> extends AnimationView{
    protected List<T> sprites = new ArrayList<T>();
    protected int count = 1;

    public SpriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpriteView(Context context) {
        super(context);
    }

    public abstract T createSprite(int width, int height, Resources resources);

    public abstract void prepare();

    public abstract int getCount();

    @Override
    public void step() {
        synchronized (sprites) {
            prepare();
            for(T sprite:sprites) sprite.update();
        }
    }

    @Override
    public void setup(int width, int height) {
        count = getCount();
        Resources resources = getResources();
        synchronized (sprites) {
            sprites.clear();
            for(int i=0;i<count;i++)
                sprites.add(createSprite(width,height,resources));
        }
    }

    @Override
    public void drawFrame(Canvas canvas) {
        try {
            synchronized (sprites) {
                for(T sprite:sprites) sprite.draw(canvas);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
