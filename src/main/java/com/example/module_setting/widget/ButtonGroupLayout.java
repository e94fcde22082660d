/*
 * A frame layout that passes one click listener to itself and to six child buttons looked up by
 * id, so a tap on any of them reaches the same handler.
 */
package com.example.module_setting.widget;

import android.view.View;
import android.widget.FrameLayout;

import nocrop.photoeditor.squarequick.R;

public class ButtonGroupLayout extends FrameLayout {
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        // Each lookup is used directly, so if any of the six ids is missing from the inflated
        // children this throws a NullPointerException.
        findViewById(R.id.first_button).setOnClickListener(l);
        findViewById(R.id.second_button).setOnClickListener(l);
        findViewById(R.id.third_button).setOnClickListener(l);
        findViewById(R.id.fourth_button).setOnClickListener(l);
        findViewById(R.id.fifth_button).setOnClickListener(l);
        findViewById(R.id.sixth_button).setOnClickListener(l);
    }

    private int getSize() {
        return 0;
    }

    protected ButtonGroupLayout() {
        super(null);
    }
}
