/*
 * FrameAdapter reports the chosen frame and its row here, and sets locked for unbought pro frames.
 */
package mobi.alriro.newsticker.frame.callback;

import midatix.github.com.base_libs.bean.NewFrameItemBean;

/**
 * 封装和外部的交互接口
 */
public interface FrameSelectListener {
    public void onFrameSelected(NewFrameItemBean newFrameItemBean, int position);

    public void setLocked(boolean isLocked);
}
