/*
 * Provides the four tabs of the sticker screen in a fixed order: history, online, sticker and
 * shop. Each tab has a normal and a selected drawable, and no image file. A single shared instance
 * is created lazily on first request and then reused. Positions match insertion order, so index 0
 * is history and index 3 is shop.
 */
package mobi.alriro.newsticker.source;

import android.content.Context;

import midatix.github.com.base_libs.res.BaseImageRes;
import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.base_libs.res.ResProvider;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.newsticker.R;

public class TabList implements ResProvider {
    private static TabList instance;
    private List<BaseRes> tabs = new ArrayList<>();

    /**
     * The context from the first call is stored in every tab; later contexts are ignored.
     */
    public static TabList getInstance(Context context) {

        if (instance == null) {
            instance = new TabList(context);
        }
        return instance;
    }

    private TabList(Context context) {
        tabs.add(createTab(context, "history", R.drawable.sticker_activity_history, R.drawable.sticker_activity_history_select, null));
        tabs.add(createTab(context, "online", R.drawable.sticker_activity_online, R.drawable.sticker_activity_online_select, null));
        tabs.add(createTab(context, "sticker", R.drawable.sticker_activity_sticker, R.drawable.sticker_activity_sticker_select, null));
        // The shop tab uses one drawable for both states, so it looks the same when selected.
        tabs.add(createTab(context, "shop", R.drawable.img_sticke_shop, R.drawable.img_sticke_shop, null));
    }

    /**
     * Icons come from drawable resource ids, so the asset types set here do not apply to them;
     * every caller passes a null file.
     */
    private BaseImageRes createTab(Context context, String name, int icon, int selectIcon, String file) {
        BaseImageRes dressItem = new BaseImageRes();
        dressItem.setContext(context);
        dressItem.setType(BaseRes.ResType.ASSERT);
        dressItem.setImageType(BaseRes.ResType.ASSERT);
        dressItem.setName(name);
        dressItem.setIconDraw(icon);
        dressItem.setSelectIconDraw(selectIcon);
        dressItem.setImageFileName(file);
        return dressItem;
    }


    @Override
    public BaseRes getResAt(int pos) {
        return tabs.get(pos);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }
}
