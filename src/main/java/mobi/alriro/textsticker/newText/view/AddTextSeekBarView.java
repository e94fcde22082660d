/*
 * A seek bar with an icon, inflated from its layout, that forwards every progress change, from the
 * user or from setProgress, to one optional SeekBarListener.
 */
package mobi.alriro.textsticker.newText.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import mobi.alriro.textsticker.R;

public class AddTextSeekBarView extends RelativeLayout {
    private SeekBar seekBar;
    private ImageView iconView;
    SeekBarListener valueListener;
    public AddTextSeekBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.add_text_seekbar_view, this);
        iconView = (ImageView) findViewById(R.id.opacityIcon);
        seekBar = (SeekBar) findViewById(R.id.opacitySeek);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // A listener is optional; changes made before one is set are dropped.
                if (valueListener != null){
                    valueListener.onValueChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }
    /**
     * This reaches onValueChanged through the change handler only when the value differs from the
     * current progress.
     */
    public void setProgress(int value) {
        seekBar.setProgress(value);
    }
    public void setSeekbarMax(int max) {
        seekBar.setMax(max);
    }
    public void setProgressDrawable(int resId) {
        // Resources.getDrawable(int) resolves the drawable without applying a theme.
        seekBar.setProgressDrawable(getResources().getDrawable(resId));
    }

    public void setOnSeekBarChangeListener(SeekBarListener listener) {
        this.valueListener = listener;
    }
    /**
     * The interface is package-private, so only classes in this package can implement it and
     * register through setOnSeekBarChangeListener.
     */
    interface SeekBarListener {
        void onValueChanged(int progress);
}
}
