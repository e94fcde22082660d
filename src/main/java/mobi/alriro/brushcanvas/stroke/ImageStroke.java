/*
 * Stamps a bitmap repeatedly along the stroke path. Each copy is rotated 40 degrees more than the
 * last and sized from the canvas width.
 */
package mobi.alriro.brushcanvas.stroke;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathMeasure;

public class ImageStroke extends BrushStroke {

    private PathMeasure pathMeasure;

    private float spacing = 0.15f;

    private float[] pos = new float[2];
    private float[] tan = new float[2];

    private Bitmap stamp;

    private BitmapSource source;

    private Paint paint;

    public ImageStroke(BrushConfig owner){
        super(owner);
        source = (BitmapSource) owner;
        // The stamp is read once here, so the BitmapSource must be loaded before the stroke is
        // built; a null stamp makes draw do nothing.
        stamp = source.getBitmap();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }
    @Override
    public void draw(Canvas canvas) {
        if(stamp != null && !stamp.isRecycled()){
            // On a 1080-pixel canvas each stamp is 162 pixels wide, with one stamp every 32 pixels
            // of path length. Shifting by half that width before rotating about the point centers
            // a square stamp on it.
            int width = Math.round(canvas.getWidth() * spacing);

            int stampWidth = stamp.getWidth();

            pathMeasure = new PathMeasure(this.path, false);

            float scale = width / (float) stampWidth;

            Matrix m;
            int rotation = 0;
            int step = width / 5;
            for (int i = 0; i < pathMeasure.getLength(); i += step) {
                pathMeasure.getPosTan(i, pos, tan);
                m = new Matrix();
                m.postScale(scale, scale);
                m.postTranslate(pos[0] - width / 2f, pos[1] - width / 2f);
                m.postRotate(rotation, pos[0], pos[1]);
                canvas.drawBitmap(stamp, m, paint);

                rotation += 40;
            }
        }
    }

}
