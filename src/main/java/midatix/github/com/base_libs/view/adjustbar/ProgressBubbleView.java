/*
 * Wraps a BubbleSeekBar and a clickable area inflated from a layout, and exposes progress get and
 * set plus listener hooks. Every constructor ends in the three-argument one, which inflates the
 * layout and sets the progress to 100. The (Context, int) constructor then replaces that value
 * with the one it is given.
 */
package midatix.github.com.base_libs.view.adjustbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import midatix.github.com.base_libs.view.bubbleSeekbar.BubbleSeekBar;
import midatix.github.com.base_libs.R;

import com.common.log.LogUtil;

public class ProgressBubbleView extends FrameLayout {
    private BubbleSeekBar seekBar;
    private FrameLayout clickArea;

    /**
     * Chains to the attribute constructor with null attrs, so the views exist before the requested
     * progress replaces the default of 100.
     */
    public ProgressBubbleView(Context context, int progress) {
        this(context, null);
        seekBar.setProgress(progress);
        LogUtil.log("progress  = " + progress);
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_progress_bubble, this, true);
        seekBar = (BubbleSeekBar) findViewById(R.id.bubble_seek_bar);
        clickArea = (FrameLayout) findViewById(R.id.bubble_click_area);
        // Default progress for every instance until a caller sets another.
        seekBar.setProgress(100);
    }

    public void setClickAreaListener(OnClickListener listener) {
        clickArea.setOnClickListener(listener);
    }

    /**
     * Reads the bubble bar's current progress directly, so it includes changes made by dragging.
     */
    public int getPrgress() {
        return seekBar.getProgress();
    }

    public void setOnProgressChangeListener(BubbleSeekBar.OnProgressChangedListener listener) {
        seekBar.setOnProgressChangedListener(listener);
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public ProgressBubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
