/*
 * Inflates a text adjustment panel, finds its five seek bars and seven radio buttons, and turns
 * each user change into one call on a single AdjustListener. Seek bars pass their raw progress
 * values, each case button has its own callback, and the alignment buttons send numeric codes.
 * resetDefaults sets every bar's range and starting value, and it also runs during construction
 * before any listener is attached. setGravity works the other way: it checks the alignment button
 * that matches a Gravity value and does not call the listener.
 */
package mobi.alriro.textsticker.newText.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.log.LogUtil;
import mobi.alriro.textsticker.R;

/**
 * Text adjustment view.
 */
public class AddTextAdjustView extends RelativeLayout {

    /**
     * These are public so callers can read or set progress directly; each bar's range and starting
     * value come from resetDefaults.
     */
    public AddTextSeekBarView shadowSizeBar;
    public AddTextSeekBarView shadowDirectionBar;
    public AddTextSeekBarView shadowColorBar;
    public AddTextSeekBarView spaceHBar;
    public AddTextSeekBarView spaceVBar;
    public RadioButton caseButton1;
    public RadioButton caseButton2;
    public RadioButton caseButton3;
    public RadioButton caseButton4;
    private RadioButton alignLeftButton;
    private RadioButton alignCenterButton;
    private RadioButton alignRightButton;
    private TextView title1View;
    private TextView title2View;

    public AddTextAdjustView(Context context) {
        super(context);
        init(context);
    }

    public AddTextAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The layout has to be inflated into this view before any findViewById call below, because
     * every child view comes from it.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.text_adjust_view, this);

        shadowSizeBar = (AddTextSeekBarView) findViewById(R.id.text_adjust_shadow_size);
        shadowDirectionBar = (AddTextSeekBarView) findViewById(R.id.text_adjust_shadow_direction);
        shadowColorBar = (AddTextSeekBarView) findViewById(R.id.text_adjust_shadow_color);
        spaceHBar = (AddTextSeekBarView) findViewById(R.id.text_adjust_space_horizontal);
        spaceVBar = (AddTextSeekBarView) findViewById(R.id.text_adjust_space_vertical);
        caseButton1 = (RadioButton) findViewById(R.id.add_text_case_1);
        caseButton2 = (RadioButton) findViewById(R.id.add_text_case_2);
        caseButton3 = (RadioButton) findViewById(R.id.add_text_case_3);
        caseButton4 = (RadioButton)findViewById(R.id.add_text_case_4);
        alignLeftButton = (RadioButton) findViewById(R.id.alignment_rb_left);
        alignCenterButton = (RadioButton) findViewById(R.id.alignment_rb_center);
        alignRightButton = (RadioButton) findViewById(R.id.alignment_rb_right);
        title1View = (TextView) findViewById(R.id.text_adjust_title_1);
        title2View = (TextView) findViewById(R.id.text_adjust_title_2);

        shadowSizeBar.setIcon(R.drawable.text_shadow_size);
        shadowDirectionBar.setIcon(R.drawable.text_shadow_direction);
        shadowColorBar.setIcon(R.drawable.opacity_select);
        spaceHBar.setIcon(R.drawable.text_space_h);
        spaceVBar.setIcon(R.drawable.text_space_v);

        // This runs before the alignment setup further down, which checks the left button
        // afterwards, so the center check made here is followed by that one during construction.
        resetDefaults();

        shadowSizeBar.setOnSeekBarChangeListener(new AddTextSeekBarView.SeekBarListener() {
            @Override
            public void onValueChanged(int value) {
                // A progress of 0 is dropped, so the listener keeps the last size it got, which is
                // 1 or more. For example, sliding the bar down to 0 leaves the listener's size at
                // whatever nonzero value it last received.
                if (value < 1) {
                    return;
                }
                // setonSeekBarChangeListener has to be called before the user touches any control,
                // because none of these handlers checks listener for null.
                listener.onShadowSizeChanged(value);
            }
        });

        shadowDirectionBar.setOnSeekBarChangeListener(new AddTextSeekBarView.SeekBarListener() {
            @Override
            public void onValueChanged(int value) {
                listener.onShadowDirectionChanged(value);
            }
        });

        shadowColorBar.setOnSeekBarChangeListener(new AddTextSeekBarView.SeekBarListener() {
            @Override
            public void onValueChanged(int value) {
                listener.onShadowColorChanged(value);
            }
        });


        spaceHBar.setOnSeekBarChangeListener(new AddTextSeekBarView.SeekBarListener() {
            @Override
            public void onValueChanged(int value) {
                listener.onSpaceHChanged(value);
            }
        });

        spaceVBar.setOnSeekBarChangeListener(new AddTextSeekBarView.SeekBarListener() {
            @Override
            public void onValueChanged(int value) {
                listener.onSpaceVChanged(value);
            }
        });

        // The four case buttons report through four separate callbacks rather than one shared
        // value.
        caseButton1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCase1Selected();
            }
        });

        caseButton2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCase2Selected();
            }
        });

        caseButton3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCase3Selected();
            }
        });

        caseButton4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCase4Selected();
            }
        });

        // alignment codes: 3 left, 2 center, 1 right
        alignLeftButton.setChecked(true);
        alignLeftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAlignmentChanged(3);
            }
        });

        alignCenterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAlignmentChanged(2);
            }
        });

        alignRightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAlignmentChanged(1);
            }
        });

    }

    /**
     * Shadow size starts at 0 of 100, direction at 0 of 50, color at 250 of 250 (the top of its
     * range), and both spacing bars at 0 of 100. The first case button and the center alignment
     * button are checked.
     */
    public void resetDefaults() {
        shadowSizeBar.setSeekbarMax(100);
        shadowSizeBar.setProgress(0);

        shadowDirectionBar.setSeekbarMax(50);
        shadowDirectionBar.setProgress(0);

        shadowColorBar.setSeekbarMax(250);
        shadowColorBar.setProgress(250);

        spaceHBar.setSeekbarMax(100);
        spaceHBar.setProgress(0);

        spaceVBar.setSeekbarMax(100);
        spaceVBar.setProgress(0);

        caseButton1.setChecked(true);
        alignCenterButton.setChecked(true);

    }


    /**
     * set the text gravity
     * @param type LEFT CENTER RIGHT
     */
    @Override
    public void setGravity(int type) {
        LogUtil.log("type   = " + type);
        // The match is on the whole value, not on bits. CENTER_VERTICAL|LEFT checks left,
        // Gravity.CENTER checks center and CENTER_VERTICAL|RIGHT checks right; any other value,
        // such as LEFT alone, leaves every button as it was. setChecked does not fire the click
        // listeners, so onAlignmentChanged is not called.
        if (type == (Gravity.CENTER_VERTICAL | Gravity.LEFT)) {
            alignLeftButton.setChecked(true);
        } else if (type == Gravity.CENTER) {
            alignCenterButton.setChecked(true);
        } else if (type == (Gravity.CENTER_VERTICAL | Gravity.RIGHT)) {
            alignRightButton.setChecked(true);
        }
    }

    /**
     * Receives every change made in the panel: four case callbacks, one for each of the five bars,
     * and one for alignment, whose value is 3, 2 or 1.
     */
    public interface AdjustListener {
        void onCase1Selected();

        void onCase2Selected();

        void onCase3Selected();

        void onCase4Selected();

        void onShadowSizeChanged(int value);

        void onShadowDirectionChanged(int value);

        void onShadowColorChanged(int value);

        void onSpaceHChanged(int value);

        void onSpaceVChanged(int value);

        void onAlignmentChanged(int value);
    }

    private AdjustListener listener;
    /**
     * This replaces any earlier listener; all controls in the panel report to this single one.
     */
    public void setonSeekBarChangeListener(AdjustListener listener) {
        this.listener = listener;
    }
}
