/*
 * Shows a logo layout with a title, a subtitle and two stacked images that cycle through four
 * frame drawables about once a second. The constructor inflates the layout, sets the texts and
 * typefaces from AppHelper, then starts the ticker. startTicker creates the Handler, shows a frame
 * at once and posts a Runnable that moves to the activity's UI thread, swaps frames and posts
 * itself again. The handler field is the shared on/off switch: stopTicker removes the pending
 * callback and nulls it, and the loop stops reposting once it sees null.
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


public class AnimatedLogoView extends RelativeLayout {


    private TextView titleView, subtitleView;
    private ImageView currentImage, nextImage;
    /**
     * Index in frameResIds of the frame switchFrame puts on top next. It starts at 1 and wraps to
     * 0 after the last entry, so with four frames it runs 1, 2, 3, 0, 1 and so on.
     */
    public int frameIndex = 1;
    private int[] frameResIds = new int[]{R.drawable.logo_frame_1, R.drawable.logo_frame_2, R.drawable.logo_frame_3, R.drawable.logo_frame_4};
    public Runnable tickRunnable;
    /**
     * Null means the ticker is stopped; startTicker only acts while it is null.
     */
    public Handler handler;

    public AnimatedLogoView(Context context, Activity activity) {
        super(context);
        initViews(context, activity);
    }


    /**
     * Puts frame frameIndex on the top image and the following frame on the image underneath, then
     * fades the top one out so the next frame shows through. Example: with frameIndex 3 and four
     * frames, the top gets index 3, the lower gets 0 because 3 + 1 equals the length, and
     * frameIndex then wraps to 0.
     */
    private void switchFrame() {
        currentImage.setImageResource(frameResIds[frameIndex]);
        nextImage.setImageResource(frameResIds[((frameIndex + 1) == frameResIds.length) ? 0 : (frameIndex + 1)]);
        AnimUtils.fadeOutSlow(currentImage);
        frameIndex++;
        if (frameIndex == frameResIds.length) {
            frameIndex = 0;
        }
    }

    private void initViews(Context context, final Activity activity) {
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_animated_logo, this, true);
        currentImage = (ImageView) findViewById(R.id.logo_current_image);
        nextImage = (ImageView) findViewById(R.id.logo_next_image);

        titleView = (TextView) findViewById(R.id.logo_title);
        subtitleView = (TextView) findViewById(R.id.logo_subtitle);

        // One known app name is shown under a fixed display title; every other app shows its own
        // name.
        String title = AppHelper.currentAppName.equals(AppHelper.appNameCollageMaker) ? "YouCollage" : AppHelper.currentAppName;
        titleView.setText(title);
        titleView.setTypeface(AppHelper.titleTypeface);
        subtitleView.setTypeface(AppHelper.bodyTypeface);

        String text = getResources().getString(R.string.logo_subtitle);
        // Drops the last character of the string resource; an empty string would make substring
        // throw, since the end index would be -1.
        subtitleView.setText(text.substring(0, text.length() - 1));
        startTicker(context, activity);


    }

    /**
     * A second call does nothing, because handler is already null after the first.
     */
    public void stopTicker() {
        if (handler != null) {
            handler.removeCallbacks(tickRunnable);
            handler = null;
        }
    }

    /**
     * Does nothing while a handler exists, so a repeated call cannot start a second loop.
     */
    private void startTicker(Context context, final Activity activity) {
        if (handler == null) {
            handler = new Handler();
            // The first switch happens at once, so the logo changes without waiting for the first
            // delay.
            switchFrame();
            tickRunnable = new Runnable() {
                @Override
                public void run() {
                    runTick();
                }

                private void runTick() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switchFrame();
                            // keeps re-posting itself until stopTicker() clears the handler
                            if (handler != null) {
                                // Here this is the inner UI-thread Runnable, so from the second
                                // tick on, that Runnable is reposted rather than tickRunnable.
                                handler.postDelayed(this, 1000);
                            }
                        }
                    });
                }
            };
            // The first scheduled tick fires after 1000 ms.
            handler.postDelayed(tickRunnable, 1000);
        }
    }
}
