/*
 * Draws a collage cell clipped to a circle, both on screen and when the collage is rendered at
 * output size. Each path saves a layer, draws an opaque circle mask, switches the paint to SRC_IN
 * and draws the cell's image through its matrix, so only pixels inside the circle survive when the
 * layer is restored. drawCell maps the cell from preview size (pw by ph) to output size (w by h),
 * while drawMask draws in the view's own coordinates and then adds optional overlays.
 */
package mobi.alriro.module_collage.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.log.util.LogUtil;

import mobi.alriro.module_collage.layoutitem.PuzzleImageView;
import mobi.alriro.module_collage.view.drawable.MaskBitmapDrawable;

public class MaskPainter implements Drawer {

    private PuzzleImageView shape;

    public MaskPainter(PuzzleImageView shape) {
        this.shape = shape;
    }

    /**
     * Horizontal values scale by w/pw and vertical values by h/ph; with pw 1000 and w 2000, a left
     * edge of 50 becomes 100. Nothing is drawn unless the drawable is a MaskBitmapDrawable with a
     * live source bitmap, though the pixels drawn come from shape.getmBitmap().
     */
    @Override
    public void drawCell(Canvas canvas, int w, int h, int pw, int ph) {

        RectF smallRect = new RectF();
        shape.getShowRectInto(smallRect);

        ScreenScale screenScale = ScreenScale.getInstance();
        RectF newRect = new RectF(
                screenScale.scaleByRatio(smallRect.left, w, pw),
                screenScale.scaleByRatio(smallRect.top, h, ph),
                screenScale.scaleByRatio(smallRect.right, w, pw),
                screenScale.scaleByRatio(smallRect.bottom, h, ph)
        );
        MaskBitmapDrawable drawable = (MaskBitmapDrawable) shape.getDrawable();
        if (drawable != null) {
            Bitmap bitmap = drawable.getSourceBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                Matrix matrix = new Matrix();
                // Mask size and image matrix use only the horizontal ratio, so the circle and the
                // image are scaled uniformly even when w/pw and h/ph differ.
                float puzzleScale = w / (float) pw;

                int des = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.FILL);

                Bitmap cellMask = createScaledCircle((int) (shape.getWidth() * puzzleScale), (int) (shape.getHeight() * puzzleScale));
                canvas.drawBitmap(cellMask, newRect.left, newRect.top, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                Bitmap img = shape.getmBitmap();

                if (img != null && !img.isRecycled() && canvas != null) {
                    matrix.reset();
                    matrix.set(shape.getImageViewMatrix());
                    // Order matters: the view's image matrix applies first, then the scale to
                    // output size, then the move to the cell's output position, so the translation
                    // itself is not scaled.
                    matrix.postScale(puzzleScale, puzzleScale);
                    matrix.postTranslate(newRect.left, newRect.top);
                    canvas.drawBitmap(createImageBitmap(canvas.getWidth(), canvas.getHeight(), matrix), 0, 0, paint);
                }

                paint.setXfermode(null);
                canvas.restoreToCount(des);
            }
        }
    }

    @Override
    public void drawMask(Canvas canvas) {
        // The layer is bounded to the view size, while the mask and image bitmaps are sized to the
        // whole canvas.
        int des = canvas.saveLayer(0, 0, shape.getWidth(), shape.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        Bitmap mask = createCircle(canvas.getWidth(), canvas.getHeight());
        canvas.drawBitmap(mask, 0, 0, paint);

        //只保留圆形遮罩范围内的图片
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Bitmap img = shape.getmBitmap();
        if (img != null && !img.isRecycled() && canvas != null) {
            Bitmap bitmp = createImageBitmap(canvas.getWidth(), canvas.getHeight(), shape.getImageMatrix());
            canvas.drawBitmap(bitmp, 0, 0, paint);
        }

        //还原画布
        paint.setXfermode(null);
        canvas.restoreToCount(des);

        // These overlays are drawn after the layer is restored, so they cover the whole canvas
        // rather than just the circle; both can apply, with the mask colour drawn on top.
        if (shape.isAvoid()) {
            canvas.drawColor(Color.parseColor("#99000000"));
        }

        if (shape.hasMaskColor()) {
            canvas.drawColor(shape.getMaskColor());
        }
    }

    /**
     * Returns a new transparent ARGB_8888 bitmap with the cell image drawn through matrix; it
     * stays empty when the image is missing or recycled.
     */
    Bitmap createImageBitmap(int width, int height, Matrix matrix) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap img = shape.getmBitmap();
        if (img != null && !img.isRecycled()) {
            canvas.drawBitmap(shape.getmBitmap(), matrix, paint);
        }
        return bitmap;
    }


    /**
     * The bitmap is width by height, but the circle is centred on the view's size with a radius of
     * half its smaller side; a 300 by 200 view gives centre (150, 100) and radius 100. The fill
     * only needs to be opaque, because SRC_IN keeps image pixels wherever the mask has alpha.
     */
    Bitmap createCircle(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#666666"));
        canvas.drawCircle(shape.getWidth() / 2, shape.getHeight() / 2,
                shape.getWidth() > shape.getHeight() ? shape.getHeight() / 2 : shape.getWidth() / 2,
                paint);
        return bitmap;
    }

    /**
     * Centres the circle on the bitmap itself, with a radius of half its smaller side; the halves
     * use integer division, so 401 by 300 gives centre (200, 150) and radius 150.
     */
    Bitmap createScaledCircle(int width, int height) {
        LogUtil.log(width);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#666666"));
        float centerX = width / 2;
        float centerY = height / 2;
        canvas.drawCircle(centerX, centerY, width > height ? centerY : centerX, paint);
        return bitmap;
    }

}
