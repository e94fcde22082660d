/*
 * Shows thirty falling MoneyParticle sprites with no per-frame prepare step.
 */
package com.example.module_sub.animation.money;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.example.module_sub.animation.base.SpriteListView;

/**
 * 金钱掉落动画Demo
 */
public class MoneyView extends SpriteListView<MoneyParticle> {
    /**
     * Holds the most recently created particle, which getSpeed forwards to. The render thread
     * calls setSize before getSpeed, so this is set by then, and its 0 keeps the offset climbing
     * by 5.
     */
    private MoneyParticle sprite;

    public MoneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void prepare() {

    }

    @Override
    public int getCount() {
        return 30;
    }

    @Override
    public float getSpeed(int offset) {
        return sprite.getSpeed(offset);
    }

    @Override
    public MoneyParticle createSprite(int width, int height, Resources res) {
        sprite = new MoneyParticle(width, height, res);
        return sprite;
    }

}
