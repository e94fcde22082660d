/*
 * Inflates the light_leak_adjust layout into itself and holds its hue SeekBarView plus two
 * SeekBars, handing them out through getters. The view attaches no listeners of its own, so
 * callers wire up the bars. The hue bar is put into special mode with the hue_bar drawable as its
 * bitmap.
 */
package mobi.alriro.suqarequicklite.LeakLight.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import midatix.github.com.base_libs.Utils.ViewEffectUtils;
import midatix.github.com.base_libs.view.adjustbar.SeekBarView;

import midatix.github.com.base_libs.crop.BitmapScaler;

import nocrop.photoeditor.squarequick.R;

/**
 * LightLeak页面调节组件
 */
public class LightLeakAdjustView extends RelativeLayout {
    private SeekBar saturationBar;
    private SeekBar brightnessBar;
    private SeekBarView hueView;

    public SeekBar getBaohe() {
        return saturationBar;
    }

    public SeekBar getLiangdu() {
        return brightnessBar;
    }

    public SeekBarView getSexiang() {
        return hueView;
    }


    /**
     * Only a Context constructor exists, so this view is created in code rather than inflated from
     * XML.
     */
    public LightLeakAdjustView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the inflated children its own, so the findViewById calls
        // below can reach them.
        inflater.inflate(R.layout.light_leak_adjust, this, true);

        hueView = (SeekBarView) findViewById(R.id.hueBar);
        saturationBar = (SeekBar) findViewById(R.id.saturationBar);
        brightnessBar = (SeekBar) findViewById(R.id.brightnessBar);

        // Runs after the children exist, so the effect can reach the inflated bars.
        ViewEffectUtils.apply(this);
        Bitmap bmp = BitmapScaler.getResBitmap(getResources(), R.drawable.hue_bar);
        hueView.setSpecialMode(true, bmp);
    }
}
