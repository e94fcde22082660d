/*
 * An emoji that floats up from the bottom edge, slows, then drops back while spinning. The
 * constructor picks one of eleven asset images and enlarges it by 1.3. reset places the emoji near
 * the bottom with a random speed, drift and turn rate. update moves the transform matrix each step
 * and resets the emoji once it leaves the area, and draw paints the bitmap through that matrix at
 * partial opacity.
 */
package com.example.module_sub.animation.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import midatix.github.com.base_libs.Utils.screen.DensityUtils;

import com.common.log.LogUtil;
import com.example.module_sub.animation.base.Sprite;

import java.util.Random;

public class EmojiSprite extends Sprite {
    private float x;
    private float y;
    private Bitmap bitmap;
    private Matrix matrix;
    private float pivotX;
    private float pivotY;
    private Paint paint;
    private float lifetime;
    private float scaleFactor;
    private float rotation;
    private float baseSpeed;
    private float dx = 0;
    private float dy = 0;
    private Random random;

    private Context context;

    public EmojiSprite(Context context, int width, int height,
                       Resources resources) {
        super(width, height, resources);
        this.context = context;
        init();
    }

    private void init() {

        random = new Random();

        // nextInt(11) yields 0 to 10, and loadImage maps each of these values to an image.
        bitmap = loadImage(random.nextInt(11));

        LogUtil.log("bmp.getWidth()  " + bitmap.getWidth());
        LogUtil.log("bmp.getHeight()  " + bitmap.getHeight());


        // Example: a 100 by 80 bitmap becomes 130 by 104.
        bitmap = scaleBitmap(bitmap, 1.3f * bitmap.getWidth(), 1.3f * bitmap.getHeight());
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setDither(true);
        // An alpha of 153 out of 255 gives about 60 percent opacity.
        paint.setAlpha(153);
        matrix = new Matrix();

        pivotX = bitmap.getWidth() / 2;
        pivotY = bitmap.getHeight() / 2;

        lifetime = random.nextInt(300) + 200;

        reset();
    }


    /**
     * Scales origin by newWidth/width and newHeight/height into a new filtered bitmap.
     */
    public static Bitmap scaleBitmap(Bitmap origin, float newWidth, float newHeight) {
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = newWidth / width;
        float scaleHeight = newHeight / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);// 使用后乘
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    private void reset() {

        // x is picked across the screen width in pixels; y starts within 15 dp above the bottom of
        // the area.
        x = random.nextInt(DensityUtils.getScreenWidth(context));
        y = height - random.nextInt(DensityUtils.dipToPx(context, 15.0f));

        scaleFactor = random.nextFloat() + 0.5f;
        // Example: a baseSpeed of 20 and a scaleFactor of 1.0 give a starting rise of 5 pixels per
        // step; scaleFactor lies in [0.5, 1.5).
        baseSpeed = random.nextInt(DensityUtils.dipToPx(context, 10.0f)) + 5;
        dy = baseSpeed * scaleFactor / 4.0f;

        // Each case picks a horizontal drift below 1 pixel per step and a turn, in degrees, that
        // is applied on every step; nextInt(10) never reaches default.
        switch (random.nextInt(10)) {
            case 0:
                dx = random.nextFloat();
                rotation = -1.0f;
                break;
            case 1:
                dx = -random.nextFloat();
                rotation = 1.0f;
                break;
            case 2:
                dx = random.nextFloat();
                rotation = -2.5f;
                break;
            case 3:
                dx = -random.nextFloat();
                rotation = 2.3f;
                break;
            case 4:
                dx = random.nextFloat();
                rotation = -2.0f;
                break;
            case 5:
                dx = -random.nextFloat();
                rotation = -2.3f;
                break;
            case 6:
                dx = random.nextFloat();
                rotation = 2.3f;
                break;
            case 7:
                dx = -random.nextFloat();
                rotation = 2.5f;
                break;
            case 8:
                dx = random.nextFloat();
                rotation = -2.3f;
                break;
            case 9:
                dx = random.nextFloat();
                rotation = -1.5f;
                break;
            default:
                break;
        }


        // The matrix restarts from a pure translation, dropping the spin built up before the
        // reset.
        matrix.setTranslate(x, y);
    }

    public Bitmap loadImage(int index) {
        String assets = null;
        switch (index) {
            case 0:
                assets = "img/01.png";
                break;
            case 1:
                assets = "img/02.png";
                break;
            case 2:
                assets = "img/03.png";
                break;
            case 3:
                assets = "img/04.png";
                break;
            case 4:
                assets = "img/05.png";
                break;
            case 5:
                assets = "img/06.png";
                break;
            case 6:
                assets = "img/07.png";
                break;
            case 7:
                assets = "img/08.png";
                break;
            case 8:
                assets = "img/09.png";
                break;
            case 9:
                assets = "img/10.png";
                break;
            case 10:
                assets = "img/11.png";
                break;
        }
        return loadBitmap(resources, assets, 1);
    }

    @Override
    public void update() {

        // rise while slowing down, then fall back with growing speed
        if (dy < 0.17f || dy < 0) {
            dy = -(Math.abs(dy) * 1.02f);
        } else {
            dy = Math.abs(dy) * 0.98f;
        }
        x += dx;
        y -= dy;

        // Leaving below the area or past either side restarts the emoji with new random values.
        if (y > height || x < 0 || x > width) {
            reset();
        }

        // The same move is applied to the matrix. The image centre is then mapped through it, so
        // each step's rotation turns the image around its current centre.
        matrix.postTranslate(dx, -dy);
        float[] p = {pivotX, pivotY};
        matrix.mapPoints(p);
        matrix.postRotate(rotation, p[0], p[1]);
    }

    @Override
    public void draw(Canvas canvas) {

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bitmap, matrix, paint);

    }

}
