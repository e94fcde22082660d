/*
 * Builds a fixed list of three brush-panel entries as image resources and hands them out by index
 * through ResProvider. The list is filled once, when the single instance is created on the first
 * getInstance call, and later calls return that same instance.
 */
package midatix.github.com.diy_sticker.res;

import android.content.Context;

import midatix.github.com.base_libs.res.BaseImageRes;
import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.base_libs.res.ResProvider;
import midatix.github.com.diy_sticker.R;

import java.util.ArrayList;
import java.util.List;

public class BrushManager implements ResProvider {
    private List<BaseRes> items = new ArrayList<>();
    private BrushManager(Context hostContext) {
        items.add(createItem(hostContext,hostContext.getResources().getString(R.string.brushsticker_clear),R.drawable.eraser_select,0,null,hostContext.getResources().getString(R.string.brushsticker_clear)));
        items.add(createItem(hostContext,hostContext.getResources().getString(R.string.bottom_9brush),R.drawable.brush_select,0,null,hostContext.getResources().getString(R.string.bottom_9brush)));
        // The third entry takes the static modelType ("model") as its name instead of a string
        // resource, and it is the only one with a second drawable for its selected icon.
        items.add(createItem(hostContext,modelType,R.drawable.diy_brush_show,R.drawable.diy_brush_hide,null,hostContext.getResources().getString(R.string.brushsticker_hide)));

    }

    /**
     * Every entry is an ASSERT-type image whose image file name comes from the icon argument; all
     * three callers pass null, so brush entries carry only drawables and a show text.
     */
    private BaseImageRes createItem(Context hostContext,String name, int drawableRes,int selectIcon, String icon,String showName) {
        BaseImageRes ret = new BaseImageRes();
        ret.setContext(hostContext);
        ret.setType(BaseRes.ResType.ASSERT);
        ret.setImageType(BaseRes.ResType.ASSERT);
        ret.setName(name);
        ret.setIconDraw(drawableRes);
        ret.setSelectIconDraw(selectIcon);
        ret.setImageFileName(icon);
        ret.setShowText(showName);
        return ret;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BaseRes getResAt(int i) {
        return items.get(i);
    }

    private static BrushManager instance;
    /**
     * The context from the first call is kept by all items; later calls ignore their argument and
     * return the cached instance.
     */
    public static BrushManager getInstance(Context hostContext) {
        if(instance == null) {
            instance = new BrushManager(hostContext);
        }
        return instance;
    }
    public static String modelType = "model";
}
