/*
 * Builds a promotional view that shows an app name, a shortened free-trial label and a
 * cross-fading loop of four images. Construction inflates the layout, fills the texts and starts
 * the loop at once. A Handler re-runs the image step every second until stop() is called.
 */
package midatix.github.com.base_libs.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.AnimUtils;
import midatix.github.com.base_libs.R;

public class ProAnimationView extends RelativeLayout {

    private TextView nameView, freeView;

    public Handler handler;
    public Runnable cycleRunnable;

    private ImageView topImage, bottomImage;
    /**
     * The loop walks these four drawables in order and wraps back to the first.
     */
    private int[] enterImages = {R.drawable.pro_enter_1, R.drawable.pro_enter_2, R.drawable.pro_enter_3, R.drawable.pro_enter_4};

    /**
     * Index of the image shown on top at the next step; starting at 1 makes the first frame the
     * second drawable.
     */
    public int imageIndex = 1;

    public ProAnimationView(Context context, Activity activity) {
        super(context);
        init(context, activity);
    }

    private void init(Context context, Activity activity) {
        LayoutInflater.from(context).inflate(R.layout.pro_animation_layout, this, true);


        topImage = (ImageView) findViewById(R.id.pro_top_image);
        bottomImage = (ImageView) findViewById(R.id.pro_bottom_image);
        nameView = (TextView) findViewById(R.id.pro_name);
        freeView = (TextView) findViewById(R.id.pro_free);

        String nameStr = AppHelper.currentAppName;
        if (AppHelper.currentAppName.equals(AppHelper.appNameCollageMaker)) {
            nameStr = "YouCollage";
        }

        nameView.setText(nameStr);
        nameView.setTypeface(AppHelper.bodyTypeface);
        freeView.setTypeface(AppHelper.mainTypeface);

        String freeStr = getResources().getString(R.string.day_free_7);
        // Drops the last character of the resource string before showing it.
        freeStr = freeStr.substring(0, freeStr.length() - 1);
        freeView.setText(freeStr);

        startCycle(context, activity);
    }


    /**
     * The top image shows the current drawable and the bottom one shows the next, so fading out
     * the top reveals the following frame. For example, index 3 puts drawable 3 on top and
     * drawable 0 below, then the index resets to 0.
     */
    private void showNextImage(){
        topImage.setImageResource(enterImages[imageIndex]);
        bottomImage.setImageResource(enterImages[(imageIndex+1 == 4) ? 0 : (imageIndex+1)]);

        AnimUtils.fadeOutSlow(topImage);

        imageIndex ++;
        if (imageIndex == 4){
            imageIndex = 0;
        }
    }

    private void startCycle(Context context, Activity activity){
        // The null check keeps a second call from starting a parallel loop.
        if (null == handler) {
            handler = new Handler();

            showNextImage();

            cycleRunnable = new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showNextImage();

                            if (null != handler){
                                // Here this is the inner runnable, so later ticks repost it
                                // directly rather than cycleRunnable; the null check ends
                                // reposting once stop() has cleared the handler.
                                handler.postDelayed(this, 1000);
                            }
                        }
                    });
                }
            };

            handler.postDelayed(cycleRunnable, 1000);
        }
    }

    public void stop(){
        if (handler != null){
            handler.removeCallbacks(cycleRunnable);
            // Clearing the handler also lets a later startCycle begin a fresh loop.
            handler = null;
        }
    }



}
