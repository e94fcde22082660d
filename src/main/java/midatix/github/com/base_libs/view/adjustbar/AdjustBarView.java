/*
 * Builds an adjustment panel with a title text, a value text, cancel and confirm buttons, and two
 * alternative sliders: a SeekBarView and a BubbleSeekBar. Most public methods forward a listener
 * or a progress value to one of the two bars; names ending in 200 address the bubble bar.
 * showBubbleSeekBar hides the SeekBarView and shows the bubble bar but copies no progress between
 * them, so callers drive whichever bar is visible. All child views are looked up once in
 * initViews, called from the constructor.
 */
package midatix.github.com.base_libs.view.adjustbar;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.view.bubbleSeekbar.BubbleSeekBar;
import midatix.github.com.base_libs.R;

import com.common.log.LogUtil;

public class AdjustBarView extends FrameLayout {


    private FrameLayout enterButton, cancelButton;

    public TextView valueText;
    private TextView titleText;

    private SeekBarView seekBar;
    private BubbleSeekBar bubbleSeekBar;


    /**
     * Shows the number as plain decimal text, e.g. 42 becomes "42".
     */
    public void setValueText(int value) {
        valueText.setText(value + "");
    }

    public void showBubbleSeekBar() {
        bubbleSeekBar.setVisibility(VISIBLE);
        seekBar.setVisibility(GONE);
    }

    public SeekBarView getAdjust_seek_bar() {
        return seekBar;
    }

    public BubbleSeekBar getAdjust_seek_bar200() {
        return bubbleSeekBar;
    }

    public void setAdjust_seek_bar(SeekBarView.CombinedListener listener) {
        seekBar.setFullListener(listener);
    }

    public void setAdjust_seek_bar200(BubbleSeekBar.OnProgressChangedListener listener) {
        bubbleSeekBar.setOnProgressChangedListener(listener);
    }

    /**
     * Unlike setProgress, there is no max check here; range handling is left to
     * SeekBarView.setProgress.
     */
    public void setAdjust_seek_barProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public void setAdjust_seek_barProgress200(int progress) {
        bubbleSeekBar.setProgress(progress);
    }

    public void setBtn_adjust_cancel(OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setBtn_adjust_enter(OnClickListener listener) {
        enterButton.setOnClickListener(listener);
    }

    public void setCentertv(String content) {
        titleText.setText(content);
    }

    /**
     * Values above the bar's max are ignored and leave the bar as it was; with max 100,
     * setProgress(150) changes nothing. Values below the minimum still reach
     * SeekBarView.setProgress, which resets them to its minimum.
     */
    public void setProgress(int progress) {
        LogUtil.log("progress  =" + progress);
        if (progress > seekBar.getmax()) {
            return;
        }
        seekBar.setProgress(progress);
    }

    /**
     * Same guard as setProgress, but against the bubble bar's own getMax.
     */
    public void setProgress200(int progress) {
        LogUtil.log("progress  =" + progress);
        if (progress > bubbleSeekBar.getMax()) {
            return;
        }
        bubbleSeekBar.setProgress(progress);
    }

    /**
     * true switches the SeekBarView to centered mode, where progress runs negative to positive
     * around the middle of the track.
     */
    public void setRightdian(boolean isRightDian) {
        if (isRightDian) {
            seekBar.setCentered(true);
        } else {
            seekBar.setCentered(false);
        }
    }

    /**
     * Only the SeekBarView's maximum changes; the bubble bar keeps its own.
     */
    public void setmax(int max) {
        seekBar.setMaxProgress(max);
    }

    public AdjustBarView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this FrameLayout before
        // the lookups below.
        inflater.inflate(R.layout.view_adjust_bar, this, true);

        valueText = (TextView) findViewById(R.id.adjust_value_text);
        valueText.setTypeface(AppHelper.bodyTypeface);
        titleText = (TextView) findViewById(R.id.adjust_center_text);
        LinearLayout frameDecor = (LinearLayout) findViewById(R.id.adjust_layout);
        seekBar = (SeekBarView) findViewById(R.id.adjust_seek_bar);
        bubbleSeekBar = (BubbleSeekBar) findViewById(R.id.adjust_seek_bar200);
        cancelButton = (FrameLayout) findViewById(R.id.btn_adjust_cancel);
        enterButton = (FrameLayout) findViewById(R.id.btn_adjust_enter);
        // Ripple backgrounds are set only on Lollipop and later; older versions keep the
        // backgrounds from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cancelButton.setBackgroundResource(R.drawable.button_ripple);
            enterButton.setBackgroundResource(R.drawable.button_ripple);
        }
    }

}
