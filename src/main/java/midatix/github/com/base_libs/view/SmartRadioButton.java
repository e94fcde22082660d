/*
 * A checkable compound button that inflates an icon and a label into this layout, which extends
 * RCRelativeLayout. Colors and icon resources come from XML attributes. setCheck swaps the icon
 * and the label color between the checked and normal values, and the icon setters only store new
 * ids, which take effect on the next setCheck.
 */
package midatix.github.com.base_libs.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import midatix.github.com.base_libs.view.helper.RCRelativeLayout;
import midatix.github.com.base_libs.R;


public class SmartRadioButton extends RCRelativeLayout {

    public int labelRes;
    public int normalIconRes;
    public int checkedIconRes;
    public int checkedTextColor;
    public int normalTextColor;
    private ImageView iconView;
    private TextView labelView;

    public SmartRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context,attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // attachToRoot is true, so the icon and label become children of this layout and can be
        // found directly below.
        LayoutInflater.from(context).inflate(R.layout.view_smart_radio_button, this, true);

        iconView = (ImageView) findViewById(R.id.smart_radio_icon);
        labelView = (TextView) findViewById(R.id.smart_radio_text);

        TypedArray style = getContext().obtainStyledAttributes(attrs, R.styleable.SmartRadioButton, 0, 0);

        // read and set defaults
        boolean isRadioButton = style.getBoolean(R.styleable.SmartRadioButton_isRadioButton, false);
        checkedTextColor = style.getColor(R.styleable.SmartRadioButton_checkedTextColor, Color.WHITE);
        normalTextColor = style.getColor(R.styleable.SmartRadioButton_normalTextColor, Color.WHITE);
        // Icon and label ids fall back to -1 when their attributes are missing, and both colors
        // fall back to white.
        checkedIconRes = style.getResourceId(R.styleable.SmartRadioButton_checkedIconRes, -1);
        normalIconRes = style.getResourceId(R.styleable.SmartRadioButton_normalIconRes, -1);
        labelRes = style.getResourceId(R.styleable.SmartRadioButton_android_label, -1);
        style.recycle();

        // Only the label is applied here. The icons are applied by setCheck.
        if (labelRes != -1) {
            labelView.setText(labelRes);
        }
    }

    /**
     * Reads the stored fields each time, so values changed through the setters or the public
     * fields apply here.
     */
    public void setCheck(boolean isSelected) {
        if (isSelected) {
            iconView.setImageResource(checkedIconRes);
            labelView.setTextColor(checkedTextColor);
        } else {
            iconView.setImageResource(normalIconRes);
            labelView.setTextColor(normalTextColor);
        }
    }

    /**
     * Stores the id only. The icon changes on the next setCheck(true).
     */
    public void setCheckd_icon_res(int res) {
        this.checkedIconRes = res;
    }

    public void setNomal_icon_res(int res) {
        this.normalIconRes = res;
    }
}
