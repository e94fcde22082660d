/*
 * Animates one emoji that starts near the bottom of the canvas, rises while slowing down, then
 * turns and falls faster until it leaves the area and starts over. Position lives in two places:
 * startX and startY serve only the bounds check, while matrix holds the drawn transform that
 * update moves and spins about the bitmap's centre. reset picks a fresh start point, speed, spin
 * and sideways drift, and resets the matrix, discarding the accumulated rotation.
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

import com.example.module_sub.animation.base.BaseSprite;

import com.common.log.LogUtil;

import java.util.Random;

public class EmojiParticle extends BaseSprite {
    private float rotationSpeed;
    private float baseSpeed;
    private Bitmap bitmap = null;
    private Paint paint;
    private Matrix matrix;
    private Random random;
    private float scale;
    private float startX;
    private float startY;
    private float driftX = 0;//X偏移量
    private float speedY = 0; //Y速率
    private float pivotX, pivotY;
    private Context context;

    public EmojiParticle(Context context, int screenWidth, int screenHeight, Resources resources) {
        super(screenWidth, screenHeight, resources);
        this.context = context;
        initSprite();
    }

    private void initSprite() {
        random = new Random();
        // nextInt(11) gives 0 to 10, the full range loadImage maps to an asset path.
        bitmap = loadImage(random.nextInt(11));
        LogUtil.log("bmp.getWidth()  " + bitmap.getWidth());
        LogUtil.log("bmp.getHeight()  " + bitmap.getHeight());
        // Enlarges each side by 1.3, e.g. 40 by 40 becomes 52 by 52.
        bitmap = scaleBitmap(bitmap, bitmap.getWidth() * 1.3f, bitmap.getHeight() * 1.3f);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 抖动
        paint.setAntiAlias(true);
        paint.setDither(true);
        // 153 of 255 draws the bitmap at 60 percent opacity.
        paint.setAlpha(153);
        matrix = new Matrix();
        pivotX = bitmap.getWidth() / 2;
        pivotY = bitmap.getHeight() / 2;
        random.nextInt(300);
        reset();
    }

    private void reset() {
        startX = random.nextInt(DensityUtils.getScreenWidth(context));
        // Starts within dipToPx(context, 15) pixels above the bottom edge.
        startY = screenHeight - random.nextInt(DensityUtils.dipToPx(context, 15.0F));
        // scale lies in 0.5 to 1.5 and only changes speed; it is never applied to the matrix.
        scale = random.nextFloat() + 0.5f;
        baseSpeed = random.nextInt(DensityUtils.dipToPx(context, 10.0F)) + 5;
        // E.g. baseSpeed 20 and scale 1.0 give an upward speed of 5 pixels per frame.
        speedY = (baseSpeed * scale) / 4;
        // Each of the ten cases sets a rotation in degrees per frame and a drift of under one
        // pixel per frame to the left or right.
        switch (random.nextInt(10)) {
            case 0:
                rotationSpeed = -1f;
                driftX = random.nextFloat();
                break;
            case 5:
                rotationSpeed = -2.3f;
                driftX = -random.nextFloat();
                break;
            case 1:
                rotationSpeed = 1f;
                driftX = -random.nextFloat();
                break;
            case 6:
                rotationSpeed = 2.3f;
                driftX = random.nextFloat();
                break;

            case 2:
                rotationSpeed = -2.5f;
                driftX = random.nextFloat();
                break;
            case 3:
                rotationSpeed = 2.3f;
                driftX = -random.nextFloat();
                break;

            case 4:
                rotationSpeed = -2f;
                driftX = random.nextFloat();
                break;
            case 7:
                rotationSpeed = 2.5f;
                driftX = -random.nextFloat();
                break;
            case 8:
                rotationSpeed = -2.3f;
                driftX = random.nextFloat();
                break;
            case 9:
                rotationSpeed = -1.5f;
                driftX = random.nextFloat();
                break;
        }
        matrix.setTranslate(startX, startY);
    }

    //图片缩放
    public static Bitmap scaleBitmap(Bitmap origin, float newWidth, float newHeight) {
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = newWidth / width;
        float scaleHeight = newHeight / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);// 使用后乘
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix,
                true);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public void update() {
        // A positive speed decays by 2 percent per frame; once under 0.17 it flips negative, grows
        // by 2 percent per frame and stays on this branch. Starting at 5 it takes about 168 frames
        // to fall under 0.17, after which the emoji moves down.
        if (speedY < 0.17F || speedY < 0) {
            speedY = -Math.abs(speedY) * 1.02F;
        } else {
            speedY = Math.abs(speedY) * 0.98F;
        }
        startX = startX + driftX;
        startY = startY - speedY;
        // The reset happens before the move below, so a fresh particle is already shifted by one
        // step when it is first drawn.
        if (startY > screenHeight || startX < 0 || startX > screenWidth) {
            reset();
        }
        matrix.postTranslate(driftX, -speedY);
        float[] point = new float[2];
        point[0] = pivotX;
        point[1] = pivotY;
        // Maps the bitmap's centre through the current matrix, so the rotation pivots on where the
        // emoji is now and it spins in place as it travels.
        matrix.mapPoints(point);
        matrix.postRotate(rotationSpeed, point[0], point[1]);
    }

    public Bitmap loadImage(int index) {
        String sName = null;
        switch (index) {
            case 0:
                sName = "img/01.png";
                break;
            case 1:
                sName = "img/02.png";
                break;
            case 2:
                sName = "img/03.png";
                break;
            case 3:
                sName = "img/04.png";
                break;
            case 4:
                sName = "img/05.png";
                break;
            case 5:
                sName = "img/06.png";
                break;
            case 6:
                sName = "img/07.png";
                break;
            case 7:
                sName = "img/08.png";
                break;
            case 8:
                sName = "img/09.png";
                break;
            case 9:
                sName = "img/10.png";
                break;
            case 10:
                sName = "img/11.png";
                break;
        }

        // An index outside 0 to 10 leaves the path null.
        return loadBitmap(resources, sName, 1);
    }
}
