/*
 * Holds a lazily created singleton that, on first use, lists each file under the assets folder
 * "mirror" and wraps it as a FilterBitmapTask with the BLEND_SCREEN filter. The file's index sets
 * its title: index 0 gets the localized "screen" string and the rest get their number. The adapter
 * reads these items through getResAt and getCount.
 */
package mobi.alriro.suqarequicklite.Mirror.manager;

import android.content.Context;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.GPUFilterType;

import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.base_libs.res.ResProvider;

import mobi.alriro.module_gpuimage.res.FilterBitmapTask;
import photo.editor.resources.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MirrorRepository implements ResProvider {

    /**
     * Read when the field is initialised, so AppHelper.appContext must be set before the first
     * getInstance call.
     */
    private Context context = AppHelper.appContext;
    List<BaseRes> items = new ArrayList<>();

    private static MirrorRepository instance;

    private MirrorRepository() {
        loadMirrors();
    }

    /**
     * The first call builds the instance, and that constructor call is where loadMirrors scans the
     * assets.
     */
    public static MirrorRepository getInstance() {
        if (instance == null) {
            instance = new MirrorRepository();
        }
        return instance;
    }

    @Override
    public BaseRes getResAt(int position) {
        // A position outside 0 to getCount() - 1 makes ArrayList throw IndexOutOfBoundsException.
        return items.get(position);
    }

    protected FilterBitmapTask createItem(Context context, String title, String assetPath, String thumbPath, GPUFilterType filterType) {
        FilterBitmapTask item = new FilterBitmapTask();
        item.setContext(context);
        item.setName(title);
        item.setImageFileName(assetPath);
        // Both the image and the icon are marked as asset-backed, so both paths are resolved
        // relative to the assets folder.
        item.setImageType(BaseRes.ResType.ASSERT);
        item.setIconFileName(thumbPath);
        item.setType(BaseRes.ResType.ASSERT);
        item.setFilterType(filterType);
        return item;
    }

    public void loadMirrors() {
        try {
            // The position of each file in the returned array decides its title and icon id.
            String[] mirrors = context.getAssets().list("mirror");
            for (int i = 0; i < mirrors.length; i++) {
                String title;
                if (i == 0) {
                    title = AppHelper.appContext.getResources().getString(R.string.screen);
                } else {
                    // For example, the third file (i = 2) is titled "2".
                    title = String.valueOf(i);
                }
                BaseRes item = createItem(context, title, "mirror/" + mirrors[i], "mirror/" + mirrors[i], GPUFilterType.BLEND_SCREEN);
                // The icon id is shifted down by one, so the first file gets -1 and the second
                // gets 0.
                item.setIconId(i - 1);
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
