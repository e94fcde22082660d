/*
 * Stamps a bitmap repeatedly along the stroke path, sizing each copy from the canvas width and
 * rotating each copy 40° further than the last.
 */
package app.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathMeasure;

public class StampBrush extends Brush {
    private Bitmap stampBitmap;
    private Paint stampPaint;
    private float spacingRatio = 0.15f;
    private PathMeasure pathMeasure;
    private float[] position = new float[2];
    private float[] tangent = new float[2];
    private BitmapSettings bitmapSettings;

    public StampBrush(BrushNode node) {
        super(node);

        bitmapSettings = (BitmapSettings) node;

        // The bitmap is read only once, here, so BitmapSettings.updateBitmap must already have
        // run.
        stampBitmap = bitmapSettings.getBitmap();

        stampPaint = new Paint();
        stampPaint.setAntiAlias(true);
        stampPaint.setStrokeJoin(Paint.Join.ROUND);
    }


    @Override
    public void draw(Canvas canvas) {

        if (stampBitmap == null || stampBitmap.isRecycled()) {
            //画笔没有图片 不绘制
            return;
        }

        // A 1000 px canvas gives spacing 150: a 300 px wide bitmap is scaled by 0.5, and stamps
        // fall every 30 px of path length, rotated 0°, 40°, 80° and so on.
        int spacing = Math.round(canvas.getWidth() * spacingRatio);
        int w = stampBitmap.getWidth();
        float sizeRatio = spacing / (float) w;

        pathMeasure = new PathMeasure(path, false);

        int angle = 0;
        int rotationStep = spacing / 5;
        int length = 0;


        while (length < pathMeasure.getLength()) {
            pathMeasure.getPosTan(length, position, tangent);

            Matrix matrix = new Matrix();
            matrix.postScale(sizeRatio, sizeRatio);
            // Offsets the scaled image by half the spacing so a square stamp is centered on the
            // path point, then rotates it about that point.
            matrix.postTranslate(position[0] - (spacing / 2f), position[1] - (spacing / 2f));
            matrix.postRotate(angle, position[0], position[1]);
            canvas.drawBitmap(stampBitmap, matrix, stampPaint);

            angle += 40;
            length += rotationStep;
        }
    }

}
