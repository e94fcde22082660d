package mobi.alriro.common.activity.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import midatix.github.com.base_libs.evaluation.rating.RatingBar;

/**
 * Test page for the rating stars of the rating panel: the stars light up one after another until
 * touched, and the text shows the rating last chosen.
 */
public class TestStarsActivity extends Activity {
    private RatingBar ratingBar;
    private TextView ratingText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ratingBar = new RatingBar(this);
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        root.addView(ratingBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        ratingText = new TextView(this);
        ratingText.setText("Rating: -");
        root.addView(ratingText);
        setContentView(root);

        ratingBar.setOnClickItemListener(new RatingBar.RatingChangeListener() {
            @Override
            public void onTouchStart() {
            }

            @Override
            public void onRatingSelected(int rating) {
                ratingText.setText("Rating: " + rating);
            }
        });
        ratingBar.setAutoPlay(true);
    }
}
