package mobi.alriro.newsticker.source;

import android.content.Context;

import app.collage.base.lib.resource.BannerItem;
import app.collage.base.lib.resource.ItemTypes;
import app.collage.base.lib.resource.MakeupItemProvider;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.newsticker.DrawableIds;

/**
 * Four fixed tabs, history, online, sticker and shop, at positions 0 to 3. There is one shared
 * instance.
 */
public class TabList implements MakeupItemProvider {
    private static TabList instance;
    private List<ItemTypes> tabs = new ArrayList<>();

    /**
     * Not synchronized. Only the first caller's context is kept.
     */
    public static TabList getInstance(Context context) {

        if (instance == null) {
            instance = new TabList(context);
        }
        return instance;
    }

    private TabList(Context context) {
        tabs.add(createTab(context, "history", DrawableIds.historyIcon, DrawableIds.historyIconSelected, null));
        tabs.add(createTab(context, "online", DrawableIds.onlineIcon, DrawableIds.onlineIconSelected, null));
        tabs.add(createTab(context, "sticker", DrawableIds.stickerIcon, DrawableIds.stickerIconSelected, null));
        // Shop uses the same drawable for both states, so it shows no selected look.
        tabs.add(createTab(context, "shop", DrawableIds.shopIcon, DrawableIds.shopIcon, null));
    }

    private BannerItem createTab(Context context, String name, int icon, int selectIcon, String file) {
        BannerItem dressItem = new BannerItem();
        dressItem.setContext(context);
        dressItem.setIconType(ItemTypes.AssetType.ASSERT);
        dressItem.setImageType(ItemTypes.AssetType.ASSERT);
        dressItem.setName(name);
        dressItem.setIconId(icon);
        dressItem.setSelectedIconId(selectIcon);
        // Tabs are drawn from drawable ids; the image file is null for every tab.
        dressItem.setImageFileName(file);
        return dressItem;
    }


    @Override
    public ItemTypes getItem(int pos) {
        return tabs.get(pos);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }
}
