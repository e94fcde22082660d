package mobi.alriro.newsticker.activity.brush;

import android.content.Context;

import shared.base.lib.core.button.BannerItem;
import shared.base.lib.core.button.MakeupItemProvider;
import shared.base.lib.core.button.ItemTypes;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.newsticker.DrawableIds;
import mobi.alriro.newsticker.MakeupIds;

/**
 * Supplies a fixed list of three makeup buttons, in this order: alpha, clear, add brush sticker.
 */
public class MakeipManager implements MakeupItemProvider {
    private static MakeipManager instance;
    private List<ItemTypes> buttons;

    private MakeipManager(Context context) {
        buttons = new ArrayList<ItemTypes>();
        buttons.add(createButton(context, "btn_alpha", DrawableIds.btn_alpha_normal,
                DrawableIds.btn_alpha_pressed, null, MakeupIds.text_alpha));
        buttons.add(createButton(context, "btn_clear", DrawableIds.btn_clear_normal,
                DrawableIds.btn_clear_pressed, null, MakeupIds.text_clear));
        buttons.add(createButton(context, "btn_addbrushsticker", DrawableIds.btn_addbrushsticker_normal,
                DrawableIds.btn_addbrushsticker_pressed, null, MakeupIds.text_add_brush_sticker));
    }

    /**
     * Lazy and unsynchronized. The context from the first call is kept for the whole lifetime of
     * the instance; contexts passed in later calls are ignored.
     */
    public static MakeipManager getInstance(Context context) {
        if (instance == null) {
            instance = new MakeipManager(context);
        }
        return instance;
    }

    /**
     * Icon and image both use the ASSERT asset type. Every button built here passes a null config.
     */
    private BannerItem createButton(Context context, String filename,
                                    int defaultImage, int downImage, String config, int text) {
        BannerItem buttonItem = new BannerItem();
        buttonItem.setContext(context);
        ItemTypes.AssetType pngType = ItemTypes.AssetType.ASSERT;
        buttonItem.setIconType(pngType);
        buttonItem.setImageType(pngType);
        buttonItem.setName(filename);
        buttonItem.setIconID(defaultImage);
        buttonItem.setSelectedIconID(downImage);
        buttonItem.setConfig(config);
        buttonItem.setTextID(text);
        return buttonItem;

    }

    @Override
    public ItemTypes getItem(int index) {
        // An index outside 0 to 2 throws IndexOutOfBoundsException.
        ItemTypes button = buttons.get(index);
        return button;
    }

    @Override
    public int getCount() {
        return buttons.size();
    }


}
