/*
 * Base for an animated bitmap: subclasses move it in update and paint it in draw, within the width
 * and height of their area, and may decode their image from the app's assets with loadBitmap.
 */
package com.example.module_sub.animation.base;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.IOException;
import java.io.InputStream;

public abstract class Sprite {
    protected int width;
    protected int height;
    protected Resources resources;

    public Sprite(int width, int height, Resources resources) {
        this.width = width;
        this.height = height;
        this.resources = resources;
    }

    public abstract void update();

    public abstract void draw(Canvas canvas);

    /**
     * Decodes an asset with inSampleSize set to sample (1 keeps full size, 2 halves each side);
     * returns null when opening the asset throws.
     */
    public Bitmap loadBitmap(Resources resources, String assets, int sample) {
        Bitmap bitmap = null;
        try {
            InputStream is = resources.getAssets().open(assets);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            opt.inSampleSize = sample;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            opt.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(is, null, opt);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }
}
