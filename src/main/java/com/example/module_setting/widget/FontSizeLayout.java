package com.example.module_setting.widget;

import android.widget.FrameLayout;

import com.example.module_setting.ModuleResources;

public class FontSizeLayout extends FrameLayout {


    /**
     * One listener is shared by this frame and six children, so it must tell clicks apart by view
     * id. All six children must already exist here, or findViewById returns null and this throws.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        findViewById(ModuleResources.id.radio_middle).setOnClickListener(onClickListener);
        findViewById(ModuleResources.id.radio_large).setOnClickListener(onClickListener);
        findViewById(ModuleResources.id.hightv).setOnClickListener(onClickListener);
        findViewById(ModuleResources.id.regulartv).setOnClickListener(onClickListener);
        findViewById(ModuleResources.id.radio_auto).setOnClickListener(onClickListener);
        findViewById(ModuleResources.id.autotv).setOnClickListener(onClickListener);
    }

    private int getSize() {
        return 0;
    }

    protected FontSizeLayout() {
        super(null);
    }
}
