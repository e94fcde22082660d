/*
 * Darkens everything outside a centered rectangle the size of a linked image view by drawing
 * near-black filled bands over a transparent background. setImageview must be called before
 * setRectF. setRectF overwrites the given eight-value corner array with the centered bounds and
 * redraws, and draw then reads those corners.
 */
package mobi.alriro.newsticker.activity.brush.StickerImage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class BoardBlackView extends View {
    public Paint paint;
    public ImageView imageView;
    public float[] points;

    public BoardBlackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#0E0F0F"));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        // Nothing is painted until setRectF has supplied corners; the bands use index 0 as the
        // left edge, 1 as the top and 4 as the right.
        if (points != null) {
            // Fill the areas around the image bounds
            canvas.drawRect(new RectF(0, 0, points[0], getHeight()), paint);
            canvas.drawRect(new RectF(0, 0, getWidth(), points[1]), paint);
            canvas.drawRect(new RectF(0, getHeight(), getWidth(), points[5]), paint);
            canvas.drawRect(new RectF(points[4], 0, getWidth(), getHeight()), paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view always reports 6000 by 6000 pixels as its measured size, ignoring the specs the
        // parent passed in.
        setMeasuredDimension(6000,6000);
    }

    public void setImageview(ImageView imageView) {
        this.imageView = imageView;
    }
    public void setRectF(float[] points) {
        this.points = points;
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        int imageWidth = imageView.getWidth();
        int imageHeight = imageView.getHeight();
        // Corners are stored as x,y pairs: 0,1 left-top, 2,3 left-bottom, 4,5 right-bottom, 6,7
        // right-top. Integer halving means a 1000 by 800 view with a 401 by 300 image gives left
        // 300, right 700, top 250 and bottom 550. The array needs at least eight entries.
        this.points[0] = centerX - imageWidth / 2;
        this.points[2] = centerX - imageWidth / 2;
        this.points[4] = centerX + imageWidth / 2;
        this.points[6] = centerX + imageWidth / 2;

        this.points[1] = centerY - imageHeight / 2;
        this.points[7] = centerY - imageHeight / 2;
        this.points[3] = centerY + imageHeight / 2;
        this.points[5] = centerY + imageHeight / 2;
        invalidate();
    }
}
