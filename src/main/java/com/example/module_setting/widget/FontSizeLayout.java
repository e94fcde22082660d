/*
 * A FrameLayout that passes one click listener to itself and to six child views found by id, so a
 * tap on any of them reaches the same handler.
 */
package com.example.module_setting.widget;

import android.widget.FrameLayout;

import nocrop.photoeditor.squarequick.R;

public class FontSizeLayout extends FrameLayout {


    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // Each of the six ids must already exist among this layout's children. findViewById
        // returns null for a missing id, and the call on that null throws.
        super.setOnClickListener(onClickListener);
        findViewById(R.id.radio_middle).setOnClickListener(onClickListener);
        findViewById(R.id.radio_large).setOnClickListener(onClickListener);
        findViewById(R.id.hightv).setOnClickListener(onClickListener);
        findViewById(R.id.regulartv).setOnClickListener(onClickListener);
        findViewById(R.id.radio_auto).setOnClickListener(onClickListener);
        findViewById(R.id.autotv).setOnClickListener(onClickListener);
    }

    private int getSize() {
        return 0;
    }

    protected FontSizeLayout() {
        super(null);
    }
}
