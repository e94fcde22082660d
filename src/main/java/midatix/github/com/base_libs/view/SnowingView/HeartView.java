/*
 * Runs the falling-hearts animation in onDraw. Each frame draws every visible heart from one
 * shared bitmap, then moves and turns it, then posts the next frame. The snowflakes list is the
 * state the methods share. startFalling and onSizeChanged fill it through createHearts,
 * stopFalling empties it, and onDraw advances it. The animation runs only while falling is set and
 * the list holds hearts.
 */
package midatix.github.com.base_libs.view.SnowingView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay of hearts falling from the top of the view. startFalling scatters
 * DEFAULT_SNOWFLAKE_COUNT hearts above the view; each falls at its own depth, speeding up as it
 * goes, turns slowly and starts again at the top once it has left the bottom. stopFalling removes
 * them.
 */
public class HeartView extends View {
    /**
     * Read only when hearts are created, so changing it through its setter affects the next
     * startFalling or resize, not the hearts already falling.
     */
    private int DEFAULT_SNOWFLAKE_COUNT = 30;
    private final List<Snowflake> snowflakes = new ArrayList<>();
    /**
     * Bitmap filtering smooths the heart as the matrix scales and rotates it.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private Bitmap heart;
    /**
     * Gates both drawing and the rebuild on resize.
     */
    private boolean falling;

    public HeartView(Context context) {
        super(context);
    }

    public HeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDEFAULT_SNOWFLAKE_COUNT(int count) {
        DEFAULT_SNOWFLAKE_COUNT = count;
    }

    public void startFalling() {
        falling = true;
        createHearts();
        invalidate();
    }

    public void stopFalling() {
        falling = false;
        // An empty list makes onDraw return before posting another frame, which stops the
        // animation loop.
        snowflakes.clear();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilding on resize spreads the hearts over the new size. It also creates them when
        // startFalling ran before the view was laid out.
        if (falling) {
            createHearts();
        }
    }

    /**
     * Hearts are made once the view has a size; until then startFalling only sets the flag.
     */
    private void createHearts() {
        snowflakes.clear();
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        for (int i = 0; i < DEFAULT_SNOWFLAKE_COUNT; i++) {
            // X lands within the view's width. The negated Y puts each heart above the top edge,
            // by up to one view height, so the hearts enter at different times. Depth scales both
            // the fall step and the turn per frame.
            snowflakes.add(new Snowflake.Builder()
                    .setX(RandomUtils.randomFloatBelow(getWidth()))
                    .setY(-RandomUtils.randomFloatBelow(getHeight()))
                    .setDepth(RandomUtils.randomFloatBetween(0.5f, 1.5f))
                    .setSize(RandomUtils.randomFloatBetween(0.4f, 1f))
                    .setRotation(RandomUtils.randomFloatBetween(-30f, 30f))
                    .setVisible(true)
                    .build());
        }
    }

    private Bitmap getHeart() {
        // Built once and reused for every heart and frame; each heart's own size is applied
        // through the matrix.
        if (heart == null) {
            // The side is 40 dp and at least 1 px. Example: a density of 2.75 gives (int) 110.0 =
            // 110 px.
            int side = Math.max(1, (int) (40 * getResources().getDisplayMetrics().density));
            heart = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(heart);
            Path path = new Path();
            float s = side;
            path.moveTo(s / 2, s * 0.9f);
            // The first curve runs from the bottom tip up the left side to the notch at the top
            // middle. The second curve mirrors it down the right side back to the tip.
            path.cubicTo(s * 0.05f, s * 0.55f, s * 0.05f, s * 0.1f, s / 2, s * 0.3f);
            path.cubicTo(s * 0.95f, s * 0.1f, s * 0.95f, s * 0.55f, s / 2, s * 0.9f);
            path.close();
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(Color.parseColor("#FF4F7A"));
            c.drawPath(path, p);
        }
        return heart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!falling || snowflakes.isEmpty()) {
            return;
        }
        Bitmap bitmap = getHeart();
        // The base fall per frame is 2 dp. Example: at density 3 with depth 1.5 and a speed term
        // of 0, a heart falls 6 × 1.5 = 9 px per frame.
        float step = getResources().getDisplayMetrics().density * 2;
        for (Snowflake flake : snowflakes) {
            if (!flake.isVisible()) {
                continue;
            }
            matrix.reset();
            matrix.postScale(flake.getSize(), flake.getSize());
            // The matrix scales first, then rotates about the centre of the scaled bitmap, then
            // translates. So (x, y) is the top-left of the scaled heart before it is turned.
            matrix.postRotate(flake.getRotation(), bitmap.getWidth() * flake.getSize() / 2, bitmap.getHeight() * flake.getSize() / 2);
            matrix.postTranslate(flake.getX(), flake.getY());
            canvas.drawBitmap(bitmap, matrix, paint);

            flake.setY(flake.getY() + step * flake.getDepth() * (1 + flake.getSpeed()));
            // Rotation grows by depth degrees per frame, so deeper hearts also turn faster.
            flake.setRotation(flake.getRotation() + flake.getDepth());
            flake.grow();
            // Once a heart's top has passed the bottom edge, it restarts one full bitmap height
            // above the top at a new random x.
            if (flake.getY() > getHeight()) {
                flake.setY(-bitmap.getHeight());
                flake.setX(RandomUtils.randomFloatBelow(getWidth()));
                flake.resetSpeed();
            }
        }
        // This is reached only while hearts are falling, so the frames stop chaining after
        // stopFalling.
        postInvalidateOnAnimation();
    }
}
