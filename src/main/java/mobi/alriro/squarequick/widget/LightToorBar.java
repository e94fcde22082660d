/*
 * A toolbar that inflates its own layout, turns seek bar progress into hue values and forwards
 * them, along with taps on an OK button, to one listener. Both callbacks skip the call while no
 * listener is set, so the bar works before setLightToorListener is called. A later call to
 * setLightToorListener replaces the earlier listener.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import nocrop.photoeditor.squarequick.R;

/**
 * 滤镜设置
 */
public class LightToorBar extends FrameLayout {

    private SeekBar seekBar;
    /**
     * Holds the last seek bar progress as a float. It starts at 0 and is overwritten on each
     * progress change.
     */
    private float huePos = 0;
    private float alphaPos = 100;
    private boolean seekFlag;
    private LightToorListener lightToorListener;
    private View btnsLayout;
    private View okBtn;
    private View sexiangBtn;
    private View minganBtn;

    public LightToorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Child views are looked up during construction, so setSeekBarVisibility can be called as
        // soon as the bar exists.
        iniView();
    }

    public void setSeekBarVisibility(int seekBarVisibility) {
        seekBar.setVisibility(seekBarVisibility);
    }

    private void iniView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_light_toor_bar, this, true);
        seekBar = (SeekBar) findViewById(R.id.light_toor_seekbar);
        okBtn = findViewById(R.id.light_toor_ok);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is stored unchanged, so progress 42 is passed on as hue 42.0. fromUser
                // is not checked, so changes set from code are forwarded as well.
                huePos = progress;
                if (lightToorListener != null) {
                    lightToorListener.changeHue(huePos);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        btnsLayout = findViewById(R.id.light_toor_btns);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lightToorListener != null) {
                    lightToorListener.clickOk();
                }
            }
        });
    }

    public LightToorListener getLightToorListener() {
        return lightToorListener;
    }

    public void setLightToorListener(LightToorListener lightToorListener) {
        this.lightToorListener = lightToorListener;
    }

    /**
     * The host implements this interface. The bar calls changeHue on each progress change and
     * clickOk on each OK tap.
     */
    public interface LightToorListener {
        void changeHue(float hue);

        void changeAlpha(float alpha);

        void clickOk();
    }
}
