/*
 * Animates one bitmap that falls from near the top edge while spinning about its centre, and
 * restarts at a new random spot once it drops below the canvas. The matrix carries the drawn
 * position and accumulated rotation, x and y track position for the bounds check, and reset starts
 * the matrix over.
 */
package com.example.module_sub.animation.money;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.example.module_sub.animation.base.BaseSprite;

import java.util.Random;

public class MoneyParticle extends BaseSprite {
    private float rotation  ,baseSpeed,scale,drift = 0,x,y,pivotX,pivotY;
    private Bitmap bitmap;
    private Paint paint;
    private Matrix matrix;
    private Random random;
    public MoneyParticle(int screenWidth, int screenHeight, Resources resources) {
        super(screenWidth, screenHeight, resources);
        init();
    }
    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAlpha(153);
        random = new Random();
        // nextInt(11) covers the eleven asset paths loadImage knows, 0 to 10.
        bitmap = loadImage(random.nextInt(11));
        matrix = new Matrix();
        pivotX = bitmap.getWidth() / 2 ;
        pivotY = bitmap.getHeight() / 2 ;
        reset();
    }

    private void reset() {
        x = random.nextInt(screenWidth) ;
        // Starts 0 to 14 pixels below the top edge.
        y = random.nextInt(15) ;
        scale = random.nextFloat() + 0.5f;
        baseSpeed = random.nextInt(10) + 5;
        // A 0 from this switch keeps the previous rotation, which is 0 on the first reset.
        switch (random.nextInt(10)) {
            case 1:
            case 2:
                rotation = 0.25f;
                break;
            case 3:
                // nextInt(1) always returns 0, so drift stays 0 and the particle falls straight
                // down.
                drift += -random.nextInt(1);
                rotation = -0.35f;
                break;
            case 4:
            case 5:
                rotation = -0.25f;
                break;
            case 6:
            case 7:
                rotation = -0.3f;
                break;
            case 8:
            case 9:
                rotation = 0.35f;
                drift += random.nextInt(1);
                break;
        }
        matrix.setTranslate(x ,y );

    }
    @Override
    public void draw(Canvas canvas) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bitmap, matrix, paint);
    }
    @Override
    public void update() {
        x+=drift;
        // The per-frame fall is baseSpeed times scale over 5, times 1.02; e.g. baseSpeed 10 and
        // scale 1.0 give 2.04 pixels.
        y += (baseSpeed * scale / 5) * 1.02f;
        if (y > screenHeight) {
            reset();
        }
        matrix.postTranslate(drift ,(baseSpeed * scale / 5) * 1.02f );
        float[] point = new float[2];
        point[0] = pivotX;
        point[1] = pivotY;
        // Rotates around the centre's current screen position, so the bitmap spins in place while
        // falling.
        matrix.mapPoints(point);
        matrix.postRotate(rotation, point[0], point[1]);
    }

    public Bitmap loadImage(int index) {
        String sName = null;
        switch (index) {
            case 0 : sName = "img/01.png";break;
            case 1 : sName = "img/02.png";break;
            case 2: sName = "img/03.png";break;
            case 3: sName = "img/04.png";break;
            case 4: sName = "img/05.png";break;
            case 5: sName = "img/06.png";break;
            case 6: sName = "img/07.png";break;
            case 7: sName = "img/08.png";break;
            case 8: sName = "img/09.png";break;
            case 9: sName = "img/10.png";break;
            case 10: sName = "img/11.png";break;
        }
        return loadBitmap(resources, sName, 1);
    }

    /**
     * Returns 0; MoneyView forwards its own getSpeed here.
     */
    public float getSpeed(int offset) {
        return 0;
    }

}
