/*
 * Builds the brush menu's four fixed buttons once and serves them by index through ResProvider.
 * getInstance creates the instance with the first Context it receives and returns that same
 * instance afterwards, so Context arguments on later calls are ignored. Each label is resolved
 * from its string resource once, at construction.
 */
package mobi.alriro.newsticker.activity.brush;

import android.content.Context;

import midatix.github.com.base_libs.res.BaseImageRes;
import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.base_libs.res.ResProvider;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.newsticker.R;

/**
 * Supplies a fixed list of four makeup buttons, in this order: alpha, clear, add brush sticker, straighten.
 */
public class MakeipManager implements ResProvider {
    /**
     * Lazily created shared instance that keeps a reference to the first Context it was given.
     */
    private static MakeipManager instance;
    private List<BaseRes> buttons;

    private MakeipManager(Context context) {
        buttons = new ArrayList<BaseRes>();
        buttons.add(createButton(context, "btn_alpha", R.drawable.btn_alpha_normal,
                R.drawable.btn_alpha_pressed, null, R.string.text_alpha));
        buttons.add(createButton(context, "btn_clear", R.drawable.btn_clear_normal,
                R.drawable.btn_clear_pressed, null, R.string.text_clear));
        buttons.add(createButton(context, "btn_addbrushsticker", R.drawable.btn_addbrushsticker_normal,
                R.drawable.btn_addbrushsticker_pressed, null, R.string.text_add_brush_sticker));
        // The canvas menu has a fourth mode, straighten (corner handles).
        buttons.add(createButton(context, "btn_straighten", R.drawable.btn_straighten_normal,
                R.drawable.btn_straighten_pressed, null, R.string.text_straighten));
    }

    public static MakeipManager getInstance(Context context) {
        if (instance == null) {
            instance = new MakeipManager(context);
        }
        return instance;
    }

    /**
     * Sets both the resource type and the image type to ASSERT. defaultImage and downImage are
     * drawable ids for the normal and pressed icons. config becomes the image file name, and every
     * caller here passes null.
     */
    private BaseImageRes createButton(Context context, String name,
                                    int defaultImage, int downImage, String config, int text) {
        BaseImageRes buttonItem = new BaseImageRes();
        buttonItem.setContext(context);
        BaseRes.ResType pngType = BaseRes.ResType.ASSERT;
        buttonItem.setType(pngType);
        buttonItem.setImageType(pngType);
        buttonItem.setName(name);
        buttonItem.setIconDraw(defaultImage);
        buttonItem.setSelectIconDraw(downImage);
        buttonItem.setImageFileName(config);
        buttonItem.setShowText(context.getString(text));
        return buttonItem;

    }

    @Override
    public BaseRes getResAt(int index) {
        // An index outside 0 to 3 throws IndexOutOfBoundsException.
        return buttons.get(index);
    }

    @Override
    public int getCount() {
        // Returns 4, because the list is filled only in the constructor.
        return buttons.size();
    }


}
