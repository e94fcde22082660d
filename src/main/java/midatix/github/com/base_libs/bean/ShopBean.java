package midatix.github.com.base_libs.bean;

import java.io.Serializable;

/**
 * Common base of the shop json beans (NewBannerBean for items, LanguageBean for names), so one
 * reader can hand back either kind in a List of ShopBean.
 */
public class ShopBean implements Serializable {
}
