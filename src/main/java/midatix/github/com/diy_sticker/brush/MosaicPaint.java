/*
 * A concrete ParentPaint that draws everything with one anti-aliased, round-ended Paint. The
 * pending stroke and the current commit are stroked, while history entry 0 and fillPath are
 * filled. Hand or eraser mode is chosen by swapping the paint's transfer mode. A texture bitmap
 * becomes a clamped shader, so strokes show the texture's pixels at the same position instead of a
 * flat color.
 */
package midatix.github.com.diy_sticker.brush;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import midatix.github.com.diy_sticker.view.NewBrushLayout;

/**
 * A stroke paint with round joins and caps. Live widths are the paint size divided by
 * NewBrushLayout.paintRatio.
 */
public class MosaicPaint extends ParentPaint {


    /**
     * Example: with paintRatio 2, the width starts at 25 and the solid blur radius at 7.5. The
     * blur is set once here and does not follow later width changes. If building the filter fails,
     * only the blur is skipped.
     */
    public MosaicPaint() {
        //  希望画出来的是这种STROKE类型
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(50.0f / NewBrushLayout.paintRatio);
        BlurMaskFilter blurMaskFilter = null;
        try {
            blurMaskFilter = new BlurMaskFilter(paint.getStrokeWidth() * 0.3f, BlurMaskFilter.Blur.SOLID);
            paint.setMaskFilter(blurMaskFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public Paint paint;


    @Override
    public void drawPending(Canvas canvas) {
        paint.setStrokeWidth(paintSize / NewBrushLayout.paintRatio);
        canvas.drawPath(path, paint);
    }


    @Override
    public void drawStroke(Canvas canvas, int index) {
        GraffitiPath graffitiPath = getAllPaths().get(index);
        // finishPath already divided this value by NewBrushLayout.paintRatio, so it is used here unchanged.
        paint.setStrokeWidth(graffitiPath.getWidth());
        // Entry 0 is the closed outline, so it is filled; every later entry is stroked.
        if (index == 0) {
            paint.setStyle(Paint.Style.FILL);
        } else
            paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(graffitiPath.getPath(), paint);
    }

    @Override
    public void drawCurrent(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(paintSize / NewBrushLayout.paintRatio);
        canvas.drawPath(path, paint);
    }

    @Override
    public void fillPath(Canvas canvas, Path p) {
        // Adopts p as its own path, so a later finishPath records this outline.
        path = p;
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(paintSize / NewBrushLayout.paintRatio);
        canvas.drawPath(path, paint);
    }

    @Override
    public void setTexture(Bitmap texture) {
        // A null texture keeps whatever shader was set before.
        if (texture != null) {
            BitmapShader bitmapShader = new BitmapShader(texture, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(bitmapShader);
        }

    }


    @Override
    public void setEraserMode() {
        // CLEAR turns the pixels under the stroke transparent instead of painting them.
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        paint.setXfermode(porterDuffXfermode);
    }

    @Override
    public void setHandMode() {
        // Removing the transfer mode returns to normal drawing over existing pixels.
        paint.setXfermode(null);
    }


}
