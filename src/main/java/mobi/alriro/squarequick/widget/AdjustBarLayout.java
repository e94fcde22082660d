/*
 * Builds a bottom-anchored adjustment bar. The constructor inflates layout_adjust into this frame,
 * looks up the progress label, seek bar, and cancel and enter buttons, and sizes the inner root to
 * a fixed share of screen height. Callers then wire behaviour through the setters, which only
 * forward listeners or values to those child views. Within this class, the label text changes only
 * through initTextProgress, separately from the seek bar position.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.screen.DensityUtils;

import nocrop.photoeditor.squarequick.R;

public class AdjustBarLayout extends FrameLayout {
    private FrameLayout btn_adjust_cancel;
    private FrameLayout btn_adjust_enter;
    private SeekBar adjust_seek_bar;
    private TextView txtProgress;

    public AdjustBarLayout(Context context) {
        super(context);
        initUI();
    }
    /**
     * The lookups must follow the inflate call, because findViewById searches the children that
     * inflate has just attached to this frame.
     */
    private void initUI(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_adjust,this,true);
        txtProgress=(TextView)findViewById(R.id.txtProgress);
        LinearLayout root_layout=(LinearLayout)findViewById(R.id.root_layout);
        adjust_seek_bar=(SeekBar)findViewById(R.id.adjust_seek_bar);
        btn_adjust_cancel=(FrameLayout)findViewById(R.id.btn_adjust_cancel);
        btn_adjust_enter=(FrameLayout)findViewById(R.id.btn_adjust_enter);
        //设置波纹效果
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
            btn_adjust_enter.setBackgroundResource(R.drawable.ripple_bg);
            btn_adjust_cancel.setBackgroundResource(R.drawable.ripple_bg);
        }

        // The cast to FrameLayout.LayoutParams relies on root_layout sitting directly inside this
        // FrameLayout. On a 2000 px tall screen the height becomes (int)(2000*0.257F) = 514 px,
        // pinned to the bottom edge.
        FrameLayout.LayoutParams lp=(FrameLayout.LayoutParams)root_layout.getLayoutParams();
        lp.height= (int) (DensityUtils.getScreenHeight(getContext())*0.257F);
        lp.gravity=Gravity.BOTTOM;
        root_layout.setLayoutParams(lp);
    }


    public void setBtn_adjust_cancel(OnClickListener listener){
        btn_adjust_cancel.setOnClickListener(listener);
    }
    public void setBtn_adjust_enter(OnClickListener listener){
        btn_adjust_enter.setOnClickListener(listener);
    }
    public void setAdjust_seek_bar( SeekBar.OnSeekBarChangeListener listener){
        adjust_seek_bar.setOnSeekBarChangeListener(listener);
    }

    public void setAdjust_seek_barProgress(int porgress){
        this.adjust_seek_bar.setProgress(porgress);
    }
    /**
     * Progress is shown as its plain decimal string, so 45 is displayed as 45.
     */
    public void initTextProgress(int progress){
        txtProgress.setText(progress+"");
    }


}
