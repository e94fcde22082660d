/*
 * Supplies a fixed list of ten shape icons, S1 to S10, read from the app's assets. Each entry uses
 * the same file under shape/icon for both its icon and its full image, with asset types on both. A
 * single shared instance is created lazily on first request and then reused. Entries keep their
 * insertion order, so index 0 is S1 and index 9 is S10.
 */
package mobi.alriro.newsticker.icon.shape;

import android.content.Context;

import midatix.github.com.base_libs.res.BaseImageRes;
import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.base_libs.res.ResProvider;

import java.util.ArrayList;
import java.util.List;

public class ShapeIconList implements ResProvider {
    private static ShapeIconList instance;
    private List<BaseRes> stickers = new ArrayList<>();

    /**
     * The context passed on the first call is stored in every entry; contexts passed on later
     * calls are ignored.
     */
    public static ShapeIconList getInstance(Context context) {

        if (instance == null) {
            instance = new ShapeIconList(context);
        }
        return instance;
    }

    private ShapeIconList(Context context) {
        stickers.add(createSticker(context, "S1", "shape/icon/01.png", "shape/icon/01.png"));
        stickers.add(createSticker(context, "S2", "shape/icon/02.png", "shape/icon/02.png"));
        stickers.add(createSticker(context, "S3", "shape/icon/03.png", "shape/icon/03.png"));
        stickers.add(createSticker(context, "S4", "shape/icon/04.png", "shape/icon/04.png"));
        stickers.add(createSticker(context, "S5", "shape/icon/05.png", "shape/icon/05.png"));
        stickers.add(createSticker(context, "S6", "shape/icon/06.png", "shape/icon/06.png"));
        stickers.add(createSticker(context, "S7", "shape/icon/07.png", "shape/icon/07.png"));
        stickers.add(createSticker(context, "S8", "shape/icon/08.png", "shape/icon/08.png"));
        stickers.add(createSticker(context, "S9", "shape/icon/09.png", "shape/icon/09.png"));
        stickers.add(createSticker(context, "S10", "shape/icon/10.png", "shape/icon/10.png"));
    }

    /**
     * Marks both icon and image as asset files, so the paths are read relative to the assets
     * folder.
     */
    private BaseImageRes createSticker(Context context, String name, String iconFile, String imageFile) {
        BaseImageRes bannerItem = new BaseImageRes();
        bannerItem.setContext(context);
        bannerItem.setType(BaseRes.ResType.ASSERT);
        bannerItem.setImageType(BaseRes.ResType.ASSERT);
        bannerItem.setName(name);
        bannerItem.setIconFileName(iconFile);
        bannerItem.setImageFileName(imageFile);
        return bannerItem;
    }


    @Override
    public BaseRes getResAt(int pos) {
        return stickers.get(pos);
    }

    @Override
    public int getCount() {
        return stickers.size();
    }
}
