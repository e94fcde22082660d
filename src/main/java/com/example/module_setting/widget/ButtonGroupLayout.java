package com.example.module_setting.widget;

import android.view.View;
import android.widget.FrameLayout;

import com.example.module_setting.ResourceIds;

public class ButtonGroupLayout extends FrameLayout {
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        findViewById(ResourceIds.first_button).setOnClickListener(l);
        findViewById(ResourceIds.second_button).setOnClickListener(l);
        findViewById(ResourceIds.third_button).setOnClickListener(l);
        findViewById(ResourceIds.fourth_button).setOnClickListener(l);
        findViewById(ResourceIds.fifth_button).setOnClickListener(l);
        findViewById(ResourceIds.sixth_button).setOnClickListener(l);
    }

    private int getSize() {
        return 0;
    }

    protected ButtonGroupLayout() {
        super(null);
    }
}
