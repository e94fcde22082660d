package midatix.github.com.base_libs.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Bitmap passes done on the CPU after a GPU filter.
 */
public class ImageHelper {

    /**
     * Scan lines: a copy of the bitmap with a half-transparent black line, one pixel thick, every
     * spacing pixels (rows, or columns when vertical). process(ctx, bmp, 4, false) darkens rows
     * 0, 4, 8, ... A null or recycled bitmap, or a spacing below 2, is returned as it is.
     */
    public static Bitmap process(Context context, Bitmap bitmap, int spacing, boolean vertical) {
        if (bitmap == null || bitmap.isRecycled() || spacing < 2) {
            return bitmap;
        }
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setColor(0x80000000);
        paint.setStrokeWidth(1);
        int length = vertical ? result.getWidth() : result.getHeight();
        for (int i = 0; i < length; i += spacing) {
            if (vertical) {
                canvas.drawRect(i, 0, i + 1, result.getHeight(), paint);
            } else {
                canvas.drawRect(0, i, result.getWidth(), i + 1, paint);
            }
        }
        return result;
    }
}
