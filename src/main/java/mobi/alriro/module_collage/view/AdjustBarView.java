/*
 * A border settings panel built entirely in code: a column of three label-and-slider rows fills
 * the width left over, and a dotted-lines toggle sits at its right. Slider moves made by the user
 * and toggle clicks go to one optional listener. Values set from code through the setters are not
 * reported back, so the editor can restore a template's state without an echo. setButtonsDisabled
 * locks the sliders, with padding tied to the margin flag.
 */
package mobi.alriro.module_collage.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import nocrop.photoeditor.squarequick.R;

/**
 * The collage border panel: outer margin, corner rounding, inner padding and dotted cell guides.
 */
public class AdjustBarView extends LinearLayout {

    /**
     * Callbacks get the raw slider progress (0..99 for margin and padding, 0..100 for rounding) or
     * the toggle's checked state.
     */
    public interface AdjustBarListener {
        void onMarginChanged(int margin);

        void onRoundChanged(int round);

        void onDottedLine(boolean isSelected);

        void onPaddingChanged(int padding);
    }

    private final SeekBar marginBar;
    private final SeekBar roundBar;
    private final SeekBar paddingBar;
    private final ToggleButton dottedButton;
    private AdjustBarListener listener;

    public AdjustBarView(Context context) {
        super(context);
        // it fills the panel the editor gives it (108 dp high): the three slider rows share the
        // height, the dotted-lines toggle stands at their right
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER_VERTICAL);
        // Four dp in pixels; at density 2 this is 8 px, giving 16 px left and right and 8 px top
        // and bottom.
        int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
        setPadding(2 * pad, pad, 2 * pad, pad);
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        // Zero width with weight 1 lets the slider column take all the width the toggle leaves
        // free.
        addView(rows, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        // The maximums set each callback's range: margin and padding run 0..99, rounding 0..100.
        marginBar = addRow(rows, R.string.border_margin, 99);
        roundBar = addRow(rows, R.string.border_round, 100);
        paddingBar = addRow(rows, R.string.border_padding, 99);
        // The views are built in code, so these ids are what let them be found by id and let the
        // framework save and restore their state.
        marginBar.setId(R.id.border_margin_bar);
        roundBar.setId(R.id.border_round_bar);
        paddingBar.setId(R.id.border_padding_bar);
        dottedButton = new ToggleButton(context);
        dottedButton.setId(R.id.border_dotted_button);
        dottedButton.setTextOn(context.getString(R.string.border_dotted));
        dottedButton.setTextOff(context.getString(R.string.border_dotted));
        // A ToggleButton flips its checked state before its click listener runs, so the handler
        // below reads the new state.
        dottedButton.setChecked(false);
        addView(dottedButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        marginBar.setOnSeekBarChangeListener(new Change() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check drops changes made through setProgress, so only finger moves
                // reach the listener.
                if (listener != null && fromUser) listener.onMarginChanged(progress);
            }
        });
        roundBar.setOnSeekBarChangeListener(new Change() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null && fromUser) listener.onRoundChanged(progress);
            }
        });
        paddingBar.setOnSeekBarChangeListener(new Change() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null && fromUser) listener.onPaddingChanged(progress);
            }
        });
        dottedButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onDottedLine(dottedButton.isChecked());
            }
        });
    }

    /**
     * Within a row the label takes a quarter of the width and the slider three quarters; every row
     * gets an equal share of the column's height.
     */
    private SeekBar addRow(LinearLayout rows, int labelRes, int max) {
        Context context = rows.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView label = new TextView(context);
        label.setText(labelRes);
        row.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        SeekBar bar = new SeekBar(context);
        bar.setMax(max);
        row.addView(bar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));
        rows.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        return bar;
    }

    /**
     * The listener may stay null; each callback checks before use.
     */
    public void setAdjustBarProgressListener(AdjustBarListener listener) {
        this.listener = listener;
    }

    /** The inner padding slider's position. */
    public void setSeekBarInProgress(int progress) {
        // Not reported to the listener, since fromUser is false here.
        paddingBar.setProgress(progress);
    }

    public void setSeekRoundBarProgress(int progress) {
        roundBar.setProgress(progress);
    }

    /** Templates may lock the corner rounding or the margin and padding. */
    public void setButtonsDisabled(boolean roundDisabled, boolean marginDisabled) {
        roundBar.setEnabled(!roundDisabled);
        marginBar.setEnabled(!marginDisabled);
        paddingBar.setEnabled(!marginDisabled);
    }

    /**
     * Leaves the two tracking callbacks empty so each slider only has to implement
     * onProgressChanged.
     */
    private abstract static class Change implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
