/*
 * The main screen's tool bar. The constructors inflate one layout, then wire a left group of edit
 * buttons and a right group of crop and transform buttons. Both groups get the same sizing rule
 * for small screens and ripple backgrounds on API 21 and above. The rest of the class lets the
 * host attach one click listener per button and read or set the selected, enabled and visible
 * states used as toggles.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.os.Build;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.squarequick.activity.SysConfig;

import nocrop.photoeditor.squarequick.R;

/**
 * 主界面的工具条
 */

public class SquareToolBar extends FrameLayout {


    /**
     * Unused by the shown methods; the toolbar works only through the buttons and images looked up
     * by id.
     */
    private LinearLayout squareTool;


    private RecyclerView toolList;
    /**
     * Left group. Each of these receives its own listener from the host through one setter.
     */
    private FrameLayout adjustFilterButton, adjustStyleButton, adjustStickerButton,
     adjustTextButton,adjustadjustButton,adjustScaleButton;

    /**
     * Right group. Flip and mirror double as toggles through their selected state.
     */
    private FrameLayout adjustCropButton, adjustMirrorButton, adjustFlipButton,adjustRotateButton;

    private FrameLayout adjustSnapButton;

    /**
     * Icon views inside the buttons; only styleImg changes later, through setStyleIcon.
     */
    private ImageView styleImg,FilterImg,stickerImg,textImg;
    private ImageView cropImg,mirrorImg,snapImg,textSnap,rotateImg;

    /**
     * This field is only read in setTipVisisble. The tool bar layout has no tip view, so it stays null.
     */
    private ImageView img_tip;


    public SquareToolBar(Context context) {
        this(context, null);
    }

    public SquareToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors lead here, so every toolbar is inflated and wired before any setter can be
     * called.
     */
    public SquareToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        intiUI();
    }

    /**
     * Both init methods call findViewById, so they must run after inflate.
     */
    private void intiUI() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_square_tool_bar, this, true);
        initLeftView();
        initRightView();

    }

    /**
     * Resolves the left buttons and icons, then applies screen-size and API-level styling.
     * textSnap reads the same id as snapImg in initRightView.
     */
    private void initLeftView() {
        adjustFilterButton = (FrameLayout) findViewById(R.id.btn_adjust_filter);
        adjustStyleButton = (FrameLayout) findViewById(R.id.btn_adjust_style);
        adjustStickerButton = (FrameLayout) findViewById(R.id.btn_adjust_sticker);
        adjustTextButton = (FrameLayout) findViewById(R.id.btn_adjust_text);
        adjustScaleButton=(FrameLayout)findViewById(R.id.btn_adjust_scale);
        adjustadjustButton = (FrameLayout) findViewById(R.id.btn_adjust);
        textSnap=(ImageView)findViewById(R.id.img_adjust_snap);

        styleImg=(ImageView)findViewById(R.id.img_adjust_style);
        FilterImg=(ImageView)findViewById(R.id.img_adjust_filter);
        stickerImg=(ImageView)findViewById(R.id.img_adjust_sticker);
        textImg=(ImageView)findViewById(R.id.img_adjust_text);
        textImg.setScaleType(ImageView.ScaleType.CENTER_CROP);

//按钮适配
        if (SysConfig.isMinScreen()){
            // One params object, 60x40dp with weight 1, is shared by all six buttons, so they
            // split the row evenly. Changing it later would change all of them. The parent must be
            // a LinearLayout for these params to apply.
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ScreenInfoUtil.
                    dip2px(getContext(),60), ScreenInfoUtil.dip2px(getContext(),40));
            ll.weight = 1;
            adjustFilterButton.setLayoutParams(ll);
            adjustStyleButton.setLayoutParams(ll);
            adjustStickerButton.setLayoutParams(ll);
            adjustTextButton.setLayoutParams(ll);
            adjustScaleButton.setLayoutParams(ll);
            adjustadjustButton.setLayoutParams(ll);
        }

        // Ripple drawables need API 21, so older devices keep the backgrounds from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            adjustFilterButton.setBackgroundResource(R.drawable.ripple_bg);
            adjustStyleButton.setBackgroundResource(R.drawable.ripple_bg);
            adjustStickerButton.setBackgroundResource(R.drawable.ripple_bg);
            adjustTextButton.setBackgroundResource(R.drawable.ripple_bg);
            adjustScaleButton.setBackgroundResource(R.drawable.ripple_bg);
            adjustadjustButton.setBackgroundResource(R.drawable.ripple_bg);
        }

    }


    /**
     * Same lookup and styling steps as initLeftView, for the crop, flip, snap, mirror and rotate
     * buttons.
     */
    private void initRightView() {
        adjustCropButton = (FrameLayout) findViewById(R.id.btn_right_adjust_crop);
        adjustFlipButton = (FrameLayout) findViewById(R.id.btn_right_adjust_flip);
        adjustSnapButton=  (FrameLayout) findViewById(R.id.btn_adjust_snap);
        adjustMirrorButton = (FrameLayout) findViewById(R.id.btn_right_adjust_mirror);
        adjustRotateButton=  (FrameLayout) findViewById(R.id.btn_right_adjust_rotate);

        cropImg=(ImageView)findViewById(R.id.img_right_adjust_crop);
        mirrorImg=(ImageView)findViewById(R.id.img_right_adjust_mirror);
        rotateImg=(ImageView)findViewById(R.id.img_right_adjust_flip);
        snapImg=(ImageView)findViewById(R.id.img_adjust_snap);

//按钮适配
        if (SysConfig.isMinScreen()){
            // A separate params object with the same 60x40dp and weight 1, shared by the five
            // right buttons.
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ScreenInfoUtil.
                    dip2px(getContext(),60), ScreenInfoUtil.dip2px(getContext(),40));
            ll.weight = 1;
            adjustSnapButton.setLayoutParams(ll);
            adjustCropButton.setLayoutParams(ll);
            adjustFlipButton.setLayoutParams(ll);
            adjustMirrorButton.setLayoutParams(ll);
            adjustRotateButton.setLayoutParams(ll);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            adjustCropButton.setBackgroundResource(R.drawable.ripple_bg);
            adjustFlipButton.setBackgroundResource(R.drawable.ripple_bg);
            adjustSnapButton.setBackgroundResource(R.drawable.ripple_bg);
            adjustMirrorButton.setBackgroundResource(R.drawable.ripple_bg);
            adjustRotateButton.setBackgroundResource(R.drawable.ripple_bg);
        }
    }

    /**
     * Despite its name, this attaches the listener to the filter button; getBgSelected reads that
     * same button.
     */
    public void setAdjustBgButtonClickListener(View.OnClickListener adjustButtonListener) {
        adjustFilterButton.setOnClickListener(adjustButtonListener);

    }

    public void setAdjustStyleButtonClickListener(View.OnClickListener adjustButtonListener) {
        adjustStyleButton.setOnClickListener(adjustButtonListener);

    }

    public void setAdjustStickerButtonClickListener(View.OnClickListener adjustButtonListener) {
        adjustStickerButton.setOnClickListener(adjustButtonListener);

    }

    public void setAdjustSnapButtonCliclListener(View.OnClickListener adjustButtonListener) {
        adjustSnapButton.setOnClickListener(adjustButtonListener);
    }

    public void setAdjustTextButtonClickListener(View.OnClickListener adjustButtonListener) {
        adjustTextButton.setOnClickListener(adjustButtonListener);
    }

    public void setAdjustadjustButtonCliclListener(View.OnClickListener adjustButtonListener) {
        adjustadjustButton.setOnClickListener(adjustButtonListener);

    }

    public void setAdjustCropButtonCliclListener(View.OnClickListener adjustButtonListener) {
        adjustCropButton.setOnClickListener(adjustButtonListener);
    }

    public void setAdjustFlipButtonClickListener(View.OnClickListener adjustButtonListener) {
        adjustFlipButton.setOnClickListener(adjustButtonListener);
    }

    public void setAdjustMirrorButtonClickListener(View.OnClickListener adjustButtonListener) {
        adjustMirrorButton.setOnClickListener(adjustButtonListener);
    }

    public void setAdjustRotateButtonClickListener(View.OnClickListener adjustButtonListener){
        adjustRotateButton.setOnClickListener(adjustButtonListener);
    }

    public void setAdjustScaleButtonClickListener(View.OnClickListener adjustButtonListener) {
        adjustScaleButton.setOnClickListener(adjustButtonListener);
    }



    /**
     * Skips 0, because 0 is never a valid resource id; the current icon stays.
     */
    public void setStyleIcon(int icon) {
        if(icon!=0)
            styleImg.setImageResource(icon);
    }

    /**
     * Disables clicks on the style button but leaves its visibility unchanged; setBtnStyleVisible
     * handles that.
     */
    public void setStyleEnable(boolean enable) {
        adjustStyleButton.setEnabled(enable);
    }

    /**
     * Selected state is how the mirror toggle is stored; getMirrorSelected reads it back.
     */
    public void setMirrorSelected(boolean selected) {
        adjustMirrorButton.setSelected(selected);
    }

    /**
     * Same as the mirror toggle, read back by getFilpSelected.
     */
    public void setFlipSelected(boolean selected) {
        adjustFlipButton.setSelected(selected);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setBtnStyleVisible(int visible) {
        adjustStyleButton.setVisibility(visible);
    }

    /**
     * Returns the filter button's selected state; nothing in this class sets it.
     */
    public boolean getBgSelected() {
        return adjustFilterButton.isSelected();
    }

    public boolean getFilpSelected() {
        return adjustFlipButton.isSelected();
    }

    public boolean getMirrorSelected() {
        return adjustMirrorButton.isSelected();
    }

    /**
     * Only clears the flip button, so the mirror and filter buttons keep their selected state.
     */
    public void setAllSelectedFalse() {
        adjustFlipButton.setSelected(false);
    }

    /**
     * Ignored while img_tip is null.
     */
    public void setTipVisisble(int visisble){
        if (img_tip != null) img_tip.setVisibility(visisble);
    }



}
