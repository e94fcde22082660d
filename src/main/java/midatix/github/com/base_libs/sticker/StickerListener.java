/*
 * Declares a single callback that receives a NewBannerBean from its caller.
 */
package midatix.github.com.base_libs.sticker;

import midatix.github.com.base_libs.bean.NewBannerBean;

public interface StickerListener {

     void updateList(NewBannerBean bean);
}
