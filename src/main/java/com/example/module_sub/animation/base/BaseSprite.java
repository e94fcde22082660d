/*
 * Base for one animated object that knows its canvas width and height and the app Resources.
 * Subclasses implement update for per-frame state and draw for painting, and can load their images
 * from assets through loadBitmap.
 */
package com.example.module_sub.animation.base;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.IOException;
import java.io.InputStream;

/**
 * 动画对象
 */
public abstract class  BaseSprite {

    protected int screenWidth, screenHeight;//画布的宽和高
    protected Resources resources;

    public BaseSprite(int screenWidth, int screenHeight, Resources resources) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.resources = resources;
    }
    /**
     * 绘制对象
     *
     * @param canvas
     */
    public abstract void draw(Canvas canvas);

    /**
     * 更新对象
     */
    public abstract void update();

    /**
     * assetPath is a path under assets, not a resource id. Returns null if the asset cannot be opened.
     */
    public Bitmap loadBitmap(Resources res, String assetPath, int inSampleSize) {
        Bitmap bm = null;
        try {
            InputStream is = res.getAssets().open(assetPath);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            opts.inSampleSize = inSampleSize;
            opts.inPurgeable = true;
            opts.inInputShareable = true;

            // The flag ends false before decoding, so decodeStream returns a full bitmap rather
            // than only its bounds; an inSampleSize of 2 would halve each side.
            opts.inJustDecodeBounds = false;
            bm = BitmapFactory.decodeStream(is, null, opts);
            is.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return bm;
    }
}
