/*
 * Builds a fixed list of eleven cut shapes and serves them by index through ResProvider. Each
 * shape has a normal drawable, a selected drawable and a shape/res asset path, all set on the
 * item's BaseImageRes. The list is built once, when the single instance is created on the first
 * getInstance call.
 */
package midatix.github.com.diy_sticker.res;

import android.content.Context;

import midatix.github.com.base_libs.res.BaseImageRes;
import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.base_libs.res.ResProvider;
import midatix.github.com.diy_sticker.R;

import java.util.ArrayList;
import java.util.List;

public class ShapeManager implements ResProvider{
    private List<BaseRes> items = new ArrayList<>();
    private ShapeManager(Context hostContext) {
        // Names S0 to S10 and file numbers 00 to 10 follow list order, so getResAt(i) returns the
        // shape named "S"+i; for example, getResAt(3) is "S3" with shape/res/03.png.
        items.add(createItem(hostContext,"S0",R.drawable.diy_cut_0,R.drawable.diy_cut_selected_0,"shape/res/00.png"));
        items.add(createItem(hostContext,"S1",R.drawable.diy_cut_1,R.drawable.diy_cut_selected_1,"shape/res/01.png"));
        items.add(createItem(hostContext,"S2",R.drawable.diy_cut_2,R.drawable.diy_cut_selected_2,"shape/res/02.png"));
        items.add(createItem(hostContext,"S3",R.drawable.diy_cut_3,R.drawable.diy_cut_selected_3,"shape/res/03.png"));
        items.add(createItem(hostContext,"S4",R.drawable.diy_cut_4,R.drawable.diy_cut_selected_4,"shape/res/04.png"));
        items.add(createItem(hostContext,"S5",R.drawable.diy_cut_5,R.drawable.diy_cut_selected_5,"shape/res/05.png"));
        items.add(createItem(hostContext,"S6",R.drawable.diy_cut_6,R.drawable.diy_cut_selected_6,"shape/res/06.png"));
        items.add(createItem(hostContext,"S7",R.drawable.diy_cut_7,R.drawable.diy_cut_selected_7,"shape/res/07.png"));
        items.add(createItem(hostContext,"S8",R.drawable.diy_cut_8,R.drawable.diy_cut_selected_8,"shape/res/08.png"));
        items.add(createItem(hostContext,"S9",R.drawable.diy_cut_10,R.drawable.diy_cut_selected_10,"shape/res/09.png"));
        items.add(createItem(hostContext,"S10",R.drawable.diy_cut_9,R.drawable.diy_cut_selected_9,"shape/res/10.png"));

    }

    /**
     * Same as the brush factory but without a show text, so shape items have no label.
     */
    private BaseImageRes createItem(Context hostContext,String name, int drawableRes, int selectIcon, String icon) {
        BaseImageRes ret = new BaseImageRes();
        ret.setContext(hostContext);
        ret.setType(BaseRes.ResType.ASSERT);
        ret.setImageType(BaseRes.ResType.ASSERT);
        ret.setName(name);
        ret.setIconDraw(drawableRes);
        ret.setSelectIconDraw(selectIcon);
        ret.setImageFileName(icon);
        return ret;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BaseRes getResAt(int i) {
        // Valid indexes are 0 to getCount()-1, that is 0..10; any other index makes ArrayList
        // throw IndexOutOfBoundsException.
        return items.get(i);
    }

    private static ShapeManager instance;
    /**
     * The first caller's context is the one every item keeps; later arguments are ignored.
     */
    public static ShapeManager getInstance(Context hostContext) {
        if(instance == null) {
            instance = new ShapeManager(hostContext);
        }
        return instance;
    }


}
