package mobi.alriro.suqarequicklite.LeakLight.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import midatix.github.com.base_libs.Utils.ViewEffectUtils;
import midatix.github.com.base_libs.view.adjustbar.SeekBarView;

import photo.editor.core.common.bitmap.BitmapLoader2;

import square.lite.res.Drawables;
import square.lite.res.Ids;
import square.lite.res.Layouts;

/**
 * LightLeak页面调节组件
 */
public class LightLeakAdjustView extends RelativeLayout {
    private SeekBar saturationBar;
    private SeekBar brightnessBar;
    private SeekBarView hueView;

    /**
     * Returns the saturation bar so callers can attach their own change listeners.
     */
    public SeekBar getBaohe() {
        return saturationBar;
    }

    public SeekBar getLiangdu() {
        return brightnessBar;
    }

    public SeekBarView getSexiang() {
        return hueView;
    }


    public LightLeakAdjustView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this layout. This must
        // run before the findViewById lookups below.
        inflater.inflate(Layouts.lightLeakAdjust, this, true);

        hueView = (SeekBarView) findViewById(Ids.hueBar);
        saturationBar = (SeekBar) findViewById(Ids.saturationBar);
        brightnessBar = (SeekBar) findViewById(Ids.brightnessBar);

        ViewEffectUtils.apply(this);
        // The hue bar draws its track from this decoded bitmap.
        Bitmap bmp = BitmapLoader2.decodeResource(getResources(), Drawables.hueBar);
        hueView.setTrackBitmap(true, bmp);
    }
}
