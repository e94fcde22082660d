/*
 * Draws a white rounded rectangle with a soft dark shadow under every cell. The same drawing goes
 * to the screen in onDraw and, through setShadowBackground, into a bitmap kept in
 * CollageView.backgroundBitmap. The software layer is there because a hardware-accelerated view
 * draws shadow layers on shapes only from API 28.
 */
package mobi.alriro.module_collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import mobi.alriro.module_collage.CollageView;
import mobi.alriro.module_collage.layout.puzzle.LayoutItem;
import mobi.alriro.module_collage.layoutitem.PuzzleImageView;

/**
 * The drop shadow under the collage cells (the "shadow" option). The same drawing is kept in
 * CollageView.backgroundBitmap for the saved picture.
 */
public class ShadowBackgroundView extends View {
    private LayoutItem puzzle;
    private float layoutRound;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShadowBackgroundView(Context context) {
        this(context, null);
    }

    public ShadowBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint.setColor(Color.WHITE);
    }

    public void setPuzzle(LayoutItem puzzle) {
        this.puzzle = puzzle;
        invalidate();
    }

    public void setLayoutRound(float round) {
        this.layoutRound = round;
        invalidate();
    }

    /** Redraws the shadow at the size of the given view and keeps it for the saved picture. */
    public void setShadowBackground(View sizeOf) {
        // Uses the given view's laid-out size, else this view's layout params; a MATCH_PARENT or
        // WRAP_CONTENT value is negative and fails the size check below.
        int w = sizeOf.getWidth() > 0 ? sizeOf.getWidth() : getLayoutParams() != null ? getLayoutParams().width : 0;
        int h = sizeOf.getHeight() > 0 ? sizeOf.getHeight() : getLayoutParams() != null ? getLayoutParams().height : 0;
        // Without a positive size no bitmap is made, and the previous backgroundBitmap stays.
        if (w > 0 && h > 0) {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawShadows(new Canvas(bitmap));
            CollageView.backgroundBitmap = bitmap;
        }
        invalidate();
    }

    private void drawShadows(Canvas canvas) {
        if (puzzle == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        paint.setShadowLayer(6 * density, 2 * density, 2 * density, Color.argb(110, 0, 0, 0));
        for (PuzzleImageView cell : puzzle.getImageLayouts()) {
            // The show rect is used when the cell has one; otherwise the location rect is used.
            RectF r = new RectF(cell.getShowRect() != null ? cell.getShowRect() : cell.getLocationRect());
            // The rounding is a fraction of the cell's shorter side: 0.1 on a 200×120 cell gives a
            // 12 px radius.
            float radius = layoutRound * Math.min(r.width(), r.height());
            canvas.drawRoundRect(r, radius, radius, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawShadows(canvas);
    }
}
