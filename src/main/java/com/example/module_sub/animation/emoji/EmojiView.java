package com.example.module_sub.animation.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.example.module_sub.animation.base.SpriteListView;

/**
 * Fills the view with ten EmojiParticle sprites. prepare does nothing, and getSpeed returns 0, so
 * AnimatedView's offset only ever climbs by 5 per frame.
 */
public class EmojiView extends SpriteListView<EmojiParticle> {

    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public EmojiParticle createSprite(int width, int height, Resources res) {
        return new EmojiParticle(getContext(), width, height, res);
    }

    @Override
    public void prepare() {

    }

    @Override
    public int getCount() {
        return 10;
    }

    @Override
    public float getSpeed(int offset) {
        return 0;
    }
}
