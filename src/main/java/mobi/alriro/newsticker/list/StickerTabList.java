/*
 * Holds a fixed, process-wide list of four sticker tabs (history, online, sticker, shop) and
 * serves it through the ResProvider interface. The list is built once, on the first getInstance
 * call, from each tab's normal and selected drawables, and later calls return the same object.
 */
package mobi.alriro.newsticker.list;

import android.content.Context;

import midatix.github.com.base_libs.res.BaseImageRes;
import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.base_libs.res.ResProvider;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.newsticker.R;

public class StickerTabList implements ResProvider {

    private List<BaseRes> stickers;

    private static StickerTabList instance;

    /**
     * The order of the adds sets the tab index that getResAt returns. The names history and online
     * match the icon strings NewBannerStickerList checks for.
     */
    private StickerTabList(Context context) {

        stickers = new ArrayList<>();

        stickers.add(createTab(context, "history", R.drawable.sticker_activity_history, R.drawable
                .sticker_activity_history_select, null));

        stickers.add(createTab(context, "online", R.drawable.sticker_activity_online, R.drawable
                .sticker_activity_online_select, null));

        stickers.add(createTab(context, "sticker", R.drawable.sticker_activity_sticker, R.drawable
                .sticker_activity_sticker_select, null));
        // The shop tab uses one drawable for both its normal and its selected state.
        stickers.add(createTab(context, "shop", R.drawable.img_sticke_shop, R.drawable
                .img_sticke_shop, null));
    }

    private BaseImageRes createTab(Context context, String name, int iconDraw, int selectIconDraw, String
            imageFileName) {
        BaseImageRes sticker = new BaseImageRes();
        sticker.setContext(context);
        sticker.setType(BaseRes.ResType.ASSERT);
        sticker.setImageType(BaseRes.ResType.ASSERT);
        sticker.setName(name);
        sticker.setIconDraw(iconDraw);
        sticker.setSelectIconDraw(selectIconDraw);
        sticker.setImageFileName(imageFileName);
        return sticker;
    }


    /**
     * Only the context from the first call is kept; contexts passed in later calls are ignored.
     */
    public static StickerTabList getInstance(Context context) {
        if (instance == null) {
            instance = new StickerTabList(context);
        }
        return instance;
    }

    @Override
    public int getCount() {
        return stickers.size();
    }

    @Override
    public BaseRes getResAt(int index) {
        return stickers.get(index);
    }
}
