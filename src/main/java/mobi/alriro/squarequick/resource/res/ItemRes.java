/*
 * A fixed entry describing one selectable item: a name, a title, a background resource id, a
 * drawable id, and whether it is a CAMERA or SQUARE item. All of these are set once in the
 * constructor and only read afterwards.
 */
package mobi.alriro.squarequick.resource.res;

import midatix.github.com.base_libs.res.BaseRes;

public class ItemRes extends BaseRes {

    private int bgRes;
    private int drawable;

    public enum Type{
        CAMERA,SQUARE
    }

    private Type itemType;
    private String title;

    public String getTitle() {
        return title;
    }

    private String name;

    @Override
    public String getName() {
        return name;
    }

    public ItemRes(String name,String title, int res, int drawable, Type type){
        this.bgRes = res;
        this.drawable=drawable;
        this.name = name;
        this.title = title;
        this.itemType = type;
    }

    /**
     * Never assigned in this class, so isAd() reports false.
     */
    private boolean isAd;

    public boolean isAd() {
        return isAd;
    }

    public int getDrawable() {
        return drawable;
    }

    public int getBgRes() {
        return bgRes;
    }

    public Type getItemType() {
        return itemType;
    }
}
