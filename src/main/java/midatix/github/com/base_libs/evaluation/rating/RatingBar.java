/*
 * Draws five star outlines side by side and fills the first `rating` of them. The `rating` field
 * is shared by the auto-play runnable, the touch handler and `onDraw`, and each writer calls
 * `invalidate` so the stars repaint. Auto-play is one self-reposting runnable: `setAutoPlay`,
 * `stopAutoPlay` and detaching all cancel it. During a touch, down and move only redraw, and the
 * lift alone reports the rating.
 */
package midatix.github.com.base_libs.evaluation.rating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Row of five stars. While auto-play is on, the stars light up one after another (1..5, then
 * again), and each step is reported through onRatingSelected. A touch stops auto-play, reports
 * onTouchStart, and the star under the finger when it is lifted is reported as the rating.
 */
public class RatingBar extends View {

    public interface RatingChangeListener {
        void onTouchStart();

        void onRatingSelected(int rating);
    }

    private static final int STAR_COUNT = 5;
    private static final long AUTO_PLAY_STEP_MS = 300;

    private final Paint onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();

    private RatingChangeListener listener;
    private boolean autoPlay;
    private int rating;

    private final Runnable autoPlayStep = new Runnable() {
        @Override
        public void run() {
            if (!autoPlay) {
                return;
            }
            // Steps the rating through 1..5 and wraps: 0 becomes 1, 4 becomes 5, and 5 becomes 1
            // again.
            setRatingAndNotify(rating % STAR_COUNT + 1);
            // Reposts itself, so the cycle runs until the flag check above or `removeCallbacks`
            // ends it.
            postDelayed(this, AUTO_PLAY_STEP_MS);
        }
    };

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        onPaint.setColor(Color.parseColor("#FFC107"));
        offPaint.setColor(Color.parseColor("#DDDDDD"));
    }

    public void setOnClickItemListener(RatingChangeListener listener) {
        this.listener = listener;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // Dropping any pending step before posting keeps a single chain, so calling this twice
        // with true does not double the speed.
        removeCallbacks(autoPlayStep);
        if (autoPlay) {
            postDelayed(autoPlayStep, AUTO_PLAY_STEP_MS);
        }
    }

    public void stopAutoPlay() {
        autoPlay = false;
        removeCallbacks(autoPlayStep);
    }

    private void setRatingAndNotify(int value) {
        rating = value;
        invalidate();
        if (listener != null) {
            listener.onRatingSelected(value);
        }
    }

    private int starAt(float x) {
        // Integer cell width. For example, width 250 gives cell 50, and x = 120 gives 120 / 50 =
        // 2, plus 1, which is star 3. A view narrower than five pixels gives cell 0, and star 1 is
        // returned.
        int cell = getWidth() / STAR_COUNT;
        if (cell <= 0) {
            return 1;
        }
        int star = (int) (x / cell) + 1;
        // Clamps fingers that slide past either edge, so negative x gives 1 and x beyond the width
        // gives 5.
        return Math.max(1, Math.min(STAR_COUNT, star));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Auto-play is stopped first so the runnable cannot overwrite the star the finger
                // picks.
                stopAutoPlay();
                if (listener != null) {
                    listener.onTouchStart();
                }
                // Down and move only show the star under the finger. The listener hears the rating
                // only on lift.
                rating = starAt(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                rating = starAt(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                setRatingAndNotify(starAt(event.getX()));
                return true;
            default:
                // Other actions, such as cancel, leave the last shown rating in place without
                // reporting it.
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending step so nothing runs after detach. The autoPlay flag stays set, but
        // reattaching does not restart the cycle.
        removeCallbacks(autoPlayStep);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getWidth() / (float) STAR_COUNT;
        // The outer radius is 45% of the smaller of cell width and height, so each star fits its
        // cell. For example, 500x80 gives cell 100, outer 36 and inner 14.4.
        float outer = Math.min(cell, getHeight()) * 0.45f;
        float inner = outer * 0.4f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float cx = cell * i + cell / 2f;
            starPath.reset();
            // Ten vertices 36° apart alternate outer and inner radius. Vertex 0 sits at -90°, the
            // top point.
            for (int p = 0; p < 10; p++) {
                double angle = Math.PI / 5 * p - Math.PI / 2;
                float r = (p % 2 == 0) ? outer : inner;
                float px = cx + (float) (r * Math.cos(angle));
                float py = cy + (float) (r * Math.sin(angle));
                if (p == 0) {
                    starPath.moveTo(px, py);
                } else {
                    starPath.lineTo(px, py);
                }
            }
            starPath.close();
            // Stars with index below rating are filled. Rating 3 fills indexes 0 to 2, and rating
            // 0 leaves all five grey.
            canvas.drawPath(starPath, i < rating ? onPaint : offPaint);
        }
    }
}
