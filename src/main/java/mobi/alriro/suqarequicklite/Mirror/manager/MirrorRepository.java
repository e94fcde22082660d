package mobi.alriro.suqarequicklite.Mirror.manager;

import android.content.Context;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.FilterType;

import common.lib.base.util.res.ItemTypes;
import common.lib.base.util.res.MakeupItemProvider;

import photo.editor.filter.gpu.GpuFilterRes;
import photo.editor.resources.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton created on the first getInstance call; items are loaded once, in the constructor, and
 * never reloaded.
 */
public class MirrorRepository implements MakeupItemProvider {

    /**
     * Read when the instance is created, so AppConfig.context must be set before the first
     * getInstance.
     */
    private Context context = AppConfig.context;
    List<ItemTypes> items = new ArrayList<>();

    private static MirrorRepository instance;

    private MirrorRepository() {
        loadMirrors();
    }

    public static MirrorRepository getInstance() {
        if (instance == null) {
            instance = new MirrorRepository();
        }
        return instance;
    }

    @Override
    public ItemTypes getRes(int position) {
        return items.get(position);
    }

    protected GpuFilterRes createItem(Context context, String title, String assetPath, String thumbPath, FilterType filterType) {
        GpuFilterRes item = new GpuFilterRes();
        item.setContext(context);
        item.setTitle(title);
        item.setAssetPath(assetPath);
        item.setAssetType(ItemTypes.AssetType.ASSERT);
        item.setThumbPath(thumbPath);
        item.setThumbType(ItemTypes.AssetType.ASSERT);
        item.setFilterType(filterType);
        return item;
    }

    public void loadMirrors() {
        try {
            String[] mirrors = context.getAssets().list("mirror");
            for (int i = 0; i < mirrors.length; i++) {
                String title;
                if (i == 0) {
                    title = AppConfig.context.getResources().getString(R.string.screen);
                } else {
                    title = String.valueOf(i);
                }
                ItemTypes item = createItem(context, title, "mirror/" + mirrors[i], "mirror/" + mirrors[i], FilterType.BLEND_SCREEN);
                // Positions are one lower than the index: for three assets they are -1, 0, 1.
                item.setPosition(i - 1);
                items.add(item);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getCount() {
        return items.size();
    }

}
