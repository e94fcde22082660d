/*
 * Describes one selectable resource: its icon source, display text and flags. The icon is located
 * by type together with iconId or iconFileName. loadBitmap decodes it through BitmapScaler with
 * getResources, which falls back to the application context when no context was set. Subclasses
 * override loadBitmap to handle other types.
 */
package midatix.github.com.base_libs.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.crop.BitmapScaler;

public class BaseRes {
    protected Context context;
    /**
     * Chooses how loadBitmap reads the icon; it is separate from any image type a subclass keeps.
     */
    protected ResType type;
    protected Boolean asyncIcon = false;
    protected String selectIconFileName;
    protected int selectIconDraw;
    protected String iconFileName;
    protected int iconDraw;
    /**
     * -1 marks that no resource id is set; loadBitmap returns null straight away only when this
     * holds and iconFileName is also null.
     */
    protected int iconId = -1;
    protected boolean online = false;
    protected String onlineResName;
    private boolean isCircle = false;
    private boolean isNew = false;
    private boolean isShowText = false;
    private String managerName;
    /**
     * Starts empty, so getName gives a non-null value until setName is called with null.
     */
    private String name = "";
    private String showText;
    private int textColor = 0;
    private int textSize;

    /**
     * Sources a resource can come from; the base loader handles only RES and ASSERT, and
     * subclasses add handling for ONLINE and CACHE.
     */
    public enum ResType {
        RES,
        ASSERT,
        FILTERED,
        ONLINE,
        CACHE,
        COLOR,
        GRADIENT
    }

    public void setBitmapListener(OnBitmapLoadedListener mListener) {
    }

    public void setSelectIconDraw(int selectIconDraw) {
        this.selectIconDraw = selectIconDraw;
    }

    public int getSelectIconDraw() {
        return this.selectIconDraw;
    }

    public void setIconDraw(int iconDraw) {
        this.iconDraw = iconDraw;
    }

    public int getIconDraw() {
        return this.iconDraw;
    }

    public void setShowTextEnabled(boolean enabled) {
        this.isShowText = enabled;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public String getShowText() {
        return this.showText;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Without a context this reads AppHelper.appContext, which must already be set, or the call
     * throws NullPointerException.
     */
    public Resources getResources() {
        if (this.context != null) {
            return this.context.getResources();
        }
        return AppHelper.appContext.getResources();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setOnlineResName(String onlineResName) {
        this.onlineResName = onlineResName;
    }

    public String getName() {
        return this.name;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public String getIconFileName() {
        return this.iconFileName;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    /**
     * Example: type RES with iconId 12 decodes resource 12 even if iconFileName is also set, while
     * type ASSERT decodes the asset path in iconFileName. Any other type, or a null type, gives
     * null.
     */
    public Bitmap loadBitmap() {
        if (this.iconFileName == null && this.iconId == -1) {
            return null;
        }
        if (this.type == ResType.RES) {
            return BitmapScaler.getResBitmap(getResources(), this.iconId);
        }
        if (this.type == ResType.ASSERT) {
            return BitmapScaler.getAssetBitmap(getResources(), this.iconFileName);
        }
        return null;
    }

    public int getIconId() {
        return this.iconId;
    }

    public void setType(ResType type) {
        this.type = type;
    }

    public ResType getType() {
        return this.type;
    }

    public boolean isOnline() {
        return this.online;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextSize() {
        return this.textSize;
    }

    /**
     * Debug text labelled WBRes that lists every field, including the context's own toString.
     */
    public String toString() {
        return "WBRes{" +
                "name='" + this.name + '\'' +
                ", iconFileName='" + this.iconFileName + '\'' +
                ", iconDraw=" + this.iconDraw +
                ", selectIconFileName='" + this.selectIconFileName + '\'' +
                ", selecticonDraw=" + this.selectIconDraw +
                ", iconID=" + this.iconId +
                ", iconType=" + this.type +
                ", context=" + this.context +
                ", asyncIcon=" + this.asyncIcon +
                ", isNew=" + this.isNew +
                ", managerName='" + this.managerName + '\'' +
                ", isShowText=" + this.isShowText +
                ", showText='" + this.showText + '\'' +
                ", textColor=" + this.textColor +
                ", isCircle=" + this.isCircle +
                ", onlineResName='" + this.onlineResName + '\'' +
                ", isOnline=" + this.online +
                '}';
    }
}
