package midatix.github.com.base_libs.bean;

/**
 * A saved sort entry: the icon name read from the "Sort" preferences and the banner it matched.
 */
public class LocalStickerBean {
    private NewBannerBean bean;
    private String icon;

    public NewBannerBean getBean() {
        return bean;
    }

    public void setBean(NewBannerBean bean) {
        this.bean = bean;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
