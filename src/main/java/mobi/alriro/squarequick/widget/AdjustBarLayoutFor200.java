/*
 * Builds the same kind of bottom adjustment bar as AdjustBarLayout, but from layout_adjust200,
 * around the library SeekBarView, and with screen height read through ScreenInfoUtil. The root is
 * resized to a fixed share of screen height and pinned to the bottom. The setters forward click
 * listeners and one CombinedListener to the children. Extra methods apply a progress bounded by
 * the bar's maximum and switch the bar's centered mode on or off.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import midatix.github.com.base_libs.view.adjustbar.SeekBarView;

import nocrop.photoeditor.squarequick.R;

public class AdjustBarLayoutFor200 extends FrameLayout {
    private FrameLayout btn_adjust_cancel;
    private FrameLayout btn_adjust_enter;
    private SeekBarView adjust_seek_bar;
    private TextView txtProgress;

    public AdjustBarLayoutFor200(Context context) {
        super(context);
        initUI();
    }
    private void initUI(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_adjust200,this,true);
        txtProgress=(TextView)findViewById(R.id.txtProgress);
        LinearLayout root_layout=(LinearLayout)findViewById(R.id.root_layout);
        adjust_seek_bar=(SeekBarView) findViewById(R.id.myseekbar);
        btn_adjust_cancel=(FrameLayout)findViewById(R.id.btn_adjust_cancel);
        btn_adjust_enter=(FrameLayout)findViewById(R.id.btn_adjust_enter);
        //设置波纹效果
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
            btn_adjust_enter.setBackgroundResource(R.drawable.ripple_bg);
            btn_adjust_cancel.setBackgroundResource(R.drawable.ripple_bg);
        }

        // On a 1920 px tall screen the root becomes (int)(1920*0.257F) = 493 px high.
        FrameLayout.LayoutParams lp=(FrameLayout.LayoutParams)root_layout.getLayoutParams();
        lp.height= (int) (ScreenInfoUtil.screenHeight(getContext())*0.257F);
        lp.gravity=Gravity.BOTTOM;
        root_layout.setLayoutParams(lp);
    }


    public void setBtn_adjust_cancel(OnClickListener listener){
        btn_adjust_cancel.setOnClickListener(listener);
    }
    public void setBtn_adjust_enter(OnClickListener listener){
        btn_adjust_enter.setOnClickListener(listener);
    }
    public void setAdjust_seek_bar( SeekBarView.CombinedListener listener){
        adjust_seek_bar.setFullListener(listener);
    }

    /**
     * Passes the value straight to the bar with no range check, unlike setProgress below.
     */
    public void setAdjust_seek_barProgress(int porgress){
        this.adjust_seek_bar.setProgress(porgress);
    }
    public void initTextProgress(int progress){
        txtProgress.setText(progress+"");
    }
    /**
     * Values above getmax() are dropped rather than clamped, so the bar keeps its current
     * position. With a maximum of 100, 120 is ignored while 100 is applied. Negative values are
     * not filtered here.
     */
    public void setProgress(int pro){
        if (pro<=adjust_seek_bar.getmax()){
            adjust_seek_bar.setProgress(pro);
        }
    }
    /**
     * Acts as setCentered(isshow): true turns centered mode on and false turns it off.
     */
    public void setRightdian(boolean isshow){
        if (isshow){
            adjust_seek_bar.setCentered(true);
        }else {
            adjust_seek_bar.setCentered(false);
        }
    }


}
