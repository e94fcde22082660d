/*
 * Builds one lazily created, shared list of light-leak resources from app assets. The constructor
 * fills it once: a fixed "none" entry first, then entries for lightleaks/images2, then for
 * lightleaks/images. Each entry is a FilterBitmapTask that reads its icon and image from assets
 * and uses the BLEND_SCREEN filter type. getResAt and getCount expose the list by index, which is
 * how the adapter maps row positions to entries. loadItems never clears the list, so calling it
 * again appends a second copy.
 */
package mobi.alriro.suqarequicklite.LeakLight.data;

import android.content.Context;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.GPUFilterType;

import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.base_libs.res.ResProvider;

import mobi.alriro.module_gpuimage.res.FilterBitmapTask;
import nocrop.photoeditor.squarequick.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LightLeakRepository implements ResProvider {
    @Override
    public BaseRes getResAt(int position) {
        return items.get(position);
    }

    List<BaseRes> items = new ArrayList<>();
    private Context context;

    private static LightLeakRepository instance = null;

    private LightLeakRepository() {
        context = AppHelper.appContext;
        loadItems();
    }

    /**
     * The first call builds and loads the list, and later calls return the same object.
     * AppHelper.appContext must already be set when the first call happens.
     */
    public static LightLeakRepository getInstance() {
        if (instance == null) {
            instance = new LightLeakRepository();
        }
        return instance;
    }


    /**
     * Icon and image are both marked as asset resources, so their names are paths inside the
     * assets folder.
     */
    protected FilterBitmapTask createItem(Context context, String filename, String thumbnail, String image, GPUFilterType filterType) {
        FilterBitmapTask item = new FilterBitmapTask();
        item.setContext(context);
        item.setName(filename);
        item.setIconFileName(thumbnail);
        item.setType(BaseRes.ResType.ASSERT);
        item.setImageFileName(image);
        item.setImageType(BaseRes.ResType.ASSERT);
        item.setFilterType(filterType);
        return item;
    }

    public void loadItems() {
        try {
            // Each image is paired with the icon at the same index in its folder listing. The icon
            // folder therefore needs at least as many names, in matching order.
            String[] maps2 = context.getAssets().list("lightleaks" + "/images2");
            String[] thumbs2 = context.getAssets().list("lightleaks" + "/icons2");
            int i = 0,j=0;
            // Index 0 is always this entry when loading succeeds; its name comes from a string
            // resource, not a file name.
            items.add(createItem(context,AppHelper.appContext.getResources().getString(R.string.lightLeakNone),"lightleaks/none/icon.jpg","lightleaks/none/img.jpg", GPUFilterType.BLEND_SCREEN));
            for (String map : maps2) {
                // Names run C0, C1, and so on, in the order the image files are listed.
                BaseRes node = createItem(context, "C" + i, "lightleaks/icons2/" + thumbs2[j++], "lightleaks/images2/" + map, GPUFilterType.BLEND_SCREEN);
                node.setIconId(i - 1);
                items.add(node);
                i++;
            }
            String[] maps = context.getAssets().list("lightleaks" + "/images");
            String[] thumbs = context.getAssets().list("lightleaks" + "/icons");
            // the second group is numbered from zero again
            i = 0;
            j = 0;
            for (String map : maps) {
                // Because i was post-incremented in the name, i - 1 below equals the number in
                // that name; the first entry is "L0" with icon id 0.
                BaseRes node = createItem(context, "L" + (i++), "lightleaks/icons/" + thumbs[j++], "lightleaks/images/" + map, GPUFilterType.BLEND_SCREEN);
                node.setIconId(i - 1);
                items.add(node);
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
