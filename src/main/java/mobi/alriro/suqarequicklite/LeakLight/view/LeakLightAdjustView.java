/*
 * Inflates the light-leak adjustment layout, which holds a SeekBarView (sexiang) and two SeekBars
 * (baohe, liangdu). It gives the SeekBarView a bitmap and exposes all three controls through
 * getters, so the caller attaches listeners and reads values.
 */
package mobi.alriro.suqarequicklite.LeakLight.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import midatix.github.com.base_libs.Utils.FontHelper;
import midatix.github.com.base_libs.crop.BitmapScaler;
import midatix.github.com.base_libs.view.adjustbar.SeekBarView;

import mobi.alriro.suqarequicklite.AppResources;

public class LeakLightAdjustView extends RelativeLayout {
    private SeekBarView sexiangView;
    private SeekBar baoheBar;
    private SeekBar liangduBar;

    public LeakLightAdjustView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with this view as root and attached, so the findViewById calls below search the
        // children just added.
        inflater.inflate(AppResources.LayoutRes.leaklightadjustlayout, this, true);
        sexiangView=(SeekBarView)findViewById(AppResources.IdRes.sexiang);
        baoheBar=(SeekBar)findViewById(AppResources.IdRes.baohe);
        liangduBar=(SeekBar)findViewById(AppResources.IdRes.liangdu);
        // Runs after inflation so the font reaches the newly inflated children.
        FontHelper.applyFont(this);

        // The drawable is loaded once per view instance and passed to the SeekBarView with
        // setBitmap(true, ...).
        Bitmap bitmap= BitmapScaler.loadScaledBitmap(getResources(), AppResources.DrawableRes.leaklightsexiangbc3);
        sexiangView.setBitmap(true, bitmap);

    }

    /**
     * No listeners are attached in this class; callers wire up the bars they get here.
     */
    public SeekBar getBaohe() {
        return baoheBar;
    }

    public SeekBar getLiangdu() {
        return liangduBar;
    }

    public SeekBarView getSexiang(){
        return sexiangView;
    }

}
